/*
 * Holds one row of the hour list. The setters use the raw field names, while the getters expose
 * the same values under display names: getLunarName, getTitleMiddle, getTitleEnd and getContent.
 * Each setter therefore pairs with a differently named getter.
 */
package com.peltaren.calendar.UI.huangli.bean;

/**
 * 时辰吉凶的一行：时辰名、吉凶、吉凶说明、时间段，以及是否为当前时辰
 */
public class LunarHourDetailItemEntity {
    private String shiChen;
    private boolean lucky;
    private String jiXiong;
    private String jiXiongDetail;
    private String shiChenDate;
    /**
     * Set by the caller; nothing in this class works out which hour is current.
     */
    private boolean current;

    public void setShiChen(String shiChen) {
        this.shiChen = shiChen;
    }

    /** 时辰名，如"甲子" */
    public String getLunarName() {
        return shiChen;
    }

    public void setLucky(boolean lucky) {
        this.lucky = lucky;
    }

    /**
     * Returns the flag stored by setLucky; no other state affects it.
     */
    public boolean isJi() {
        return lucky;
    }

    public void setJiXiong(String jiXiong) {
        this.jiXiong = jiXiong;
    }

    /** 标题中间部分：吉凶 */
    public String getTitleMiddle() {
        return jiXiong;
    }

    public void setShiChenDate(String shiChenDate) {
        this.shiChenDate = shiChenDate;
    }

    /** 标题末尾：时间段 */
    public String getTitleEnd() {
        return shiChenDate;
    }

    public void setJiXiongDetail(String jiXiongDetail) {
        this.jiXiongDetail = jiXiongDetail;
    }

    /**
     * Returns the text given to setJiXiongDetail.
     */
    public String getContent() {
        return jiXiongDetail;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isCurrent() {
        return current;
    }
}
