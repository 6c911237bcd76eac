/*
 * Plain holder for one recommended audio entry: cover, title, category, play info and an untyped
 * payload.
 */
package com.ralrazo.UI.weather.bean;

public class AudioRecommendItem {
    public String act;
    public String coverUrl;
    public String itemCategory;
    public Object xmlyData;
    public String playInfo;
    public String title;
    //更多推荐，需要顶部title
    public String topTitleTagName;
}
