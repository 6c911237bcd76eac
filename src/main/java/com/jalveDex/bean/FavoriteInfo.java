/*
 * Serializable pair of title and icon strings, so it can be placed in an Intent as an extra; both
 * stay null until set.
 */
package com.jalveDex.bean;

import java.io.Serializable;

/**
 * 随Intent的"favorite"传给网页页面的收藏标题和图标
 */
public class FavoriteInfo implements Serializable {
    private String title;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
