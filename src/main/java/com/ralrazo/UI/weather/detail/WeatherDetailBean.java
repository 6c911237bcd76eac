/*
 * Only wraps the nested DetailBottomItem holder; the outer class declares no fields.
 */
package com.ralrazo.UI.weather.detail;

/**
 * 天气详情页数据
 */
public class WeatherDetailBean {

    /**
     * 底部一项：标题和值
     */
    public static class DetailBottomItem {
        public String title;
        public String text;
    }
}
