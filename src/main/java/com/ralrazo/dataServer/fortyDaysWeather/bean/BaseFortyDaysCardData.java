/*
 * Shared card payload that every 40-day card type extends, holding the city code, a title area and
 * the daily list that creators fill in. The nested Content holds two text lines and TitleArea
 * holds header settings.
 */
package com.ralrazo.dataServer.fortyDaysWeather.bean;

import android.support.annotation.Keep;

import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

import java.util.ArrayList;

/**
 * 40日预报卡片数据结构基类
 */
@Keep
public class BaseFortyDaysCardData extends BaseCardData {
    public String act;
    public String cityCode;

    /**
     * Defaults to true; the 202 creator switches it off.
     */
    public boolean leftRightPaddingEnable = true;//左右padding，是否有

    public TitleArea titleArea;
    public ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> dailyItems;//每日的天气列表数据

    @Keep
    public static class Content {
        public String contentLine1;
        public String contentLine2;
    }

    @Keep
    public static class TitleArea {
        public String title;
        public boolean hasMore;//是否有查看更多
        public String moreText;//更多文本
        public String act;//act点击地址
    }
}
