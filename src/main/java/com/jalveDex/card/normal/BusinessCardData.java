/*
 * Settings for a carousel card of native ads: the ad pid, how many ads to request, carousel
 * timing, image scale type, optional size and optional padding. The constructor sets the operation
 * banner type code, and BusinessCard reads these fields in setData, prepare and its layout
 * helpers.
 */
package com.jalveDex.card.normal;

import android.graphics.Rect;
import android.support.annotation.Keep;

@Keep
public class BusinessCardData extends BaseCommonCardData {

    public static final String SCALE_TYPE_FIT_XY = "FIT_XY";
    public static final String SCALE_TYPE_CENTER_CROP = "CENTER_CROP";

    public static final int DEFAULT_REQUEST_AD_COUNT = 3;

    public String dalnenoAdPid;
    /**
     * Values of zero or below are not used directly: getRequestAdCount turns them into 3, so -1
     * gives 3 and 5 gives 5.
     */
    public int requestAdCount = DEFAULT_REQUEST_AD_COUNT;

    /**
     * 是否启用轮播
     */
    public boolean carousel = true;
    /**
     * 轮播时间间隔
     */
    public int carouselDelayTime = 4000;

    /**
     * BusinessCard matches this string without regard to case. An unknown value gives CENTER_CROP,
     * and null or empty keeps the card's current scale type.
     */
    public String scaleType;
    /**
     * Null leaves the layout width as inflated. A value is written straight into LayoutParams,
     * together with height.
     */
    public Integer width;
    public Integer height;

    public Rect padding;

    public BusinessCardData() {
        super();
        this.type = BANNER_OPERATION_CARD_TYPE;
    }

    public int getRequestAdCount() {
        return requestAdCount <= 0 ? DEFAULT_REQUEST_AD_COUNT : requestAdCount;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding = new Rect(left, top, right, bottom);
    }

    public BusinessCardData(String dalnenoAdPid) {
        this();
        this.dalnenoAdPid = dalnenoAdPid;
    }
}
