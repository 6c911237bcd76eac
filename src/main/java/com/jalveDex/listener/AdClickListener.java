/*
 * Single-method callback that receives the wrapped ad item that was clicked.
 */
package com.jalveDex.listener;

import com.jalveDex.bean.AdWapper;

/** 广告点击回调 */
public interface AdClickListener {
    void onAdClick(AdWapper adWapper);
}
