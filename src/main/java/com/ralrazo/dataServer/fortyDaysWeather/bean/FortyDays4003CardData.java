/*
 * Weather calendar card payload with no fields of its own, pre-tagged with type 94003.
 */
package com.ralrazo.dataServer.fortyDaysWeather.bean;

import android.support.annotation.Keep;

/**
 * 40日天气日历卡片数据结构
 */
@Keep
public class FortyDays4003CardData extends BaseFortyDaysCardData {


    public FortyDays4003CardData() {
        this.type = 94003;
    }
}
