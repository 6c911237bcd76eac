/*
 * One page of news cards plus the next page's address, both set directly.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.UI.news.bean.NewsCardInfo;

import java.util.ArrayList;

/**
 * 资讯列表接口返回：本页卡片及下一页地址
 */
public class NewsEntity {
    public ArrayList<NewsCardInfo> items;
    public String nextPage;
}
