/*
 * Temperature trend card payload, pre-tagged with type 94001, with one Content for its text.
 */
package com.ralrazo.dataServer.fortyDaysWeather.bean;

import android.support.annotation.Keep;

/**
 * 40日温度预报卡片数据结构
 */
@Keep
public class FortyDays4001CardData extends BaseFortyDaysCardData {
    public Content content;//内容区，卡片的文本区域


    public FortyDays4001CardData() {
        this.type = 94001;
    }
}
