/*
 * Adds native ad data to an audio list entry; getItemType gives 2 only when nativeAdItem is set
 * and adLoadFailed is false, otherwise 1.
 */
package com.ralrazo.UI.audio.bean;

import android.view.View;

import com.ralrazo.UI.AD.nativead.NativeAdCard;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

public class AudioAdItem extends AudioItem {

    public View adView;
    public NativeAdCard adCard;
    public NativeAdItem nativeAdItem;

    public boolean adLoadFailed = false;

    @Override
    public int getItemType() {
        if (nativeAdItem == null) {
            // 广告资源位的广告数据没有加载到，也放置原来占位的信息流卡片数据
            return 1;
        } else if (adLoadFailed) {
            return 1;
        } else {
            return 2;
        }
    }
}
