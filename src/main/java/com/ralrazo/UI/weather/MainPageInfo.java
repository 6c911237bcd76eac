/*
 * Holds one city's main-page data: its key and name, weather cards, news tabs and ad lists. The
 * tab and ad lists start empty and are never null, while cards stays null until assigned.
 * clearLists empties the tab and ad lists and leaves cards as they are.
 */
package com.ralrazo.UI.weather;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.weather.bean.AdsList;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.card.BaseCardData;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.List;

public class MainPageInfo {

    public String cityKey;
    public String cityName;
    public ArrayList<BaseCardData> cards;

    public ArrayList<NewsTab> newsTabs;
    public ArrayList<AdsList> adsList;

    public MainPageInfo() {
        DateInfo dateInfo = new DateInfo();
        newsTabs = new ArrayList<>();
        adsList = new ArrayList<>();
    }

    public List<AdsList> getAdsList() {
        return adsList;
    }

    public List<NewsTab> getNewsTabs() {
        return newsTabs;
    }

    public final boolean hasCards() {
        // Returns false both when cards is unset and when it is empty.
        return cards != null && cards.size() > 0;
    }

    public void clearLists() {
        newsTabs.clear();
        adsList.clear();
    }

    public void checkDateInfo(DateInfo dateInfo) {
        if (dateInfo == null) {
            CalendarInfo.now();
        }
    }
}
