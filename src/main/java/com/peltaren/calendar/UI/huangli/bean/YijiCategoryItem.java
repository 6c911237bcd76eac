/*
 * Groups a category name with its YijiItem list and an optional AdWapper. setItems stores the list
 * reference itself, so later changes to that list show through getItems.
 */
package com.peltaren.calendar.UI.huangli.bean;

import com.jalveDex.bean.AdWapper;

import java.util.List;

/**
 * 宜忌分类：分类名、其下的事项，以及分类中展示的广告(可为空)
 */
public class YijiCategoryItem {
    private String name;
    private List<YijiItem> items;
    /**
     * Stays null until setAd is called; null is how a category without an ad is represented.
     */
    private AdWapper ad;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<YijiItem> getItems() {
        return items;
    }

    public void setItems(List<YijiItem> items) {
        this.items = items;
    }

    public AdWapper getAd() {
        return ad;
    }

    public void setAd(AdWapper ad) {
        this.ad = ad;
    }
}
