/*
 * Summary card payload; its constructor tags it as type 202, and its subItem list holds an icon, a
 * click target and two text lines per entry.
 */
package com.ralrazo.dataServer.fortyDaysWeather.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * 40日预报汇总信息卡数据结构
 */
@Keep
public class FortyDays202CardData extends BaseFortyDaysCardData {
    public ArrayList<SubItem> subItem;

    public FortyDays202CardData() {
        this.type = 202;
    }

    @Keep
    public static class SubItem {
        public String icon;
        public String act;
        public Content content;
    }
}
