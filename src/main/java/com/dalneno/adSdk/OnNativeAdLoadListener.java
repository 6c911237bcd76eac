/*
 * Receives the loaded feed ad items, or a message when loading fails.
 */
package com.dalneno.adSdk;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.List;

/** 信息流广告加载回调 */
public interface OnNativeAdLoadListener {
    void onAdLoad(List<? extends NativeAdItem> list);

    void onAdLoadFail(String msg);
}
