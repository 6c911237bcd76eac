/*
 * Card data for a single native ad; the constructor presets its type code.
 */
package com.jalveDex.card.normal;

public class NativeAdCardData extends BaseCommonCardData {

    public boolean clicked;//是否被点击（广告已被点掉）

    public String dalnenoAdPid;
    public NativeAdCardData() {
        this.type = NATIVE_BANNER_AD_CARD;
    }
}
