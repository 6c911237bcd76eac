/*
 * Plain mutable entity for one stored favorite, with a getter and setter per field and no
 * validation. The full constructor fills every column; the empty one leaves all fields null.
 */
package com.jalveDex.bean;

/**
 * 收藏记录，表FAVORITE_BEAN。key为标题加图标地址，唯一
 */
public class FavoriteBean {
    /**
     * A boxed Long, so unlike a primitive long it can hold null.
     */
    private Long id;
    private String key;
    private String title;
    private String iconUrl;
    /**
     * Date and URL are kept as plain strings; no format is checked here.
     */
    private String dateString;
    private String urlString;

    /**
     * Takes values in the order id, key, title, iconUrl, dateString, urlString; swapping two
     * string arguments still compiles.
     */
    public FavoriteBean(Long id, String key, String title, String iconUrl, String dateString, String urlString) {
        this.id = id;
        this.key = key;
        this.title = title;
        this.iconUrl = iconUrl;
        this.dateString = dateString;
        this.urlString = urlString;
    }

    public FavoriteBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDateString() {
        return this.dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getUrlString() {
        return this.urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }
}
