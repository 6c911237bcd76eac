/*
 * Shared base for the card data classes here, holding the type codes that subclass constructors
 * store in the inherited type field.
 */
package com.jalveDex.card.normal;

import android.support.annotation.Keep;

import com.ralrazo.card.BaseCardData;

@Keep
public class BaseCommonCardData extends BaseCardData {
    /**
     * 注意避免值冲突
     */
    public static final int BANNER_AD_CARD_TYPE = 600;
    public static final int NATIVE_BANNER_AD_CARD = 90603;

    /**
     * 运营 banner 类型
     */
    public static final int BANNER_OPERATION_CARD_TYPE = 601;
}
