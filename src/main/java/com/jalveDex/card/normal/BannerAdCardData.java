/*
 * Card data whose type is set to BANNER_AD_CARD_TYPE by its only constructor; dalnenoAdPid starts
 * out null.
 */
package com.jalveDex.card.normal;

import android.support.annotation.Keep;

/**
 * 横幅广告卡片数据
 */
@Keep
public class BannerAdCardData extends BaseCommonCardData {

    public String dalnenoAdPid;

    public BannerAdCardData() {
        this.type = BANNER_AD_CARD_TYPE;
    }
}
