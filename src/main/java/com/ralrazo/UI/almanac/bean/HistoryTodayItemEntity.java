/*
 * Immutable row of the history-today list. All three values are fixed at construction and only
 * read through getters.
 */
package com.ralrazo.UI.almanac.bean;

/**
 * 历史上的今天列表的一行：年份（同一年只有第一行带年份）、内容、点击跳转地址
 */
public class HistoryTodayItemEntity {
    private final String year;
    private final String content;
    private final String url;

    public HistoryTodayItemEntity(String year, String content, String url) {
        this.year = year;
        this.content = content;
        this.url = url;
    }

    public String getYear() {
        return year;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
