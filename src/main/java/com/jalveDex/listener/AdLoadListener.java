/*
 * Receives the loaded ads in one call, as a list of AdWapper wrappers.
 */
package com.jalveDex.listener;

import com.jalveDex.bean.AdWapper;

import java.util.List;

/** 广告加载回调，失败时为null */
public interface AdLoadListener {
    void onAdLoaded(List<AdWapper> adWappers);
}
