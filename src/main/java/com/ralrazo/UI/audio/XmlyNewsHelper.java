/*
 * Turns audio tabs into news tabs and places them in a tab list right after the "推荐" tab, or at
 * the second position if that tab is missing. It can also attach a set of XMLY query parameters to
 * a news tab.
 */
package com.ralrazo.UI.audio;

import android.text.TextUtils;

import com.ralrazo.UI.audio.bean.AudioTab;
import com.ralrazo.UI.audio.data.XmlyParam;
import com.ralrazo.UI.audio.helper.AudioAdConfigHelper;
import com.ralrazo.UI.weather.bean.NewsTab;

import java.util.ArrayList;
import java.util.List;

public class XmlyNewsHelper {

    public static List<NewsTab> toNewsTabs(List<AudioTab> mTabs) {
        if (mTabs == null || mTabs.isEmpty()) {
            return new ArrayList<>();
        }
        List<NewsTab> newsTabs = new ArrayList<>();
        for (AudioTab tab : mTabs) {
            // Writes the current ad id into each input tab, so the caller's AudioTab objects are
            // changed.
            tab.dalnenoAdPid = AudioAdConfigHelper.getCurrentAdPid();
            NewsTab newTab = new NewsTab();
            newTab.title = tab.title;
            newTab.audioTab = tab;
            newsTabs.add(newTab);
        }

        return newsTabs;
    }

    public static void insertTabsAfterRecommend(ArrayList<NewsTab> fragmentList, List<NewsTab> newsTabs) {
        if (fragmentList == null || newsTabs == null || newsTabs.isEmpty()) {
            return;
        }
        // If "推荐" sits at index 2, insertIndex becomes 3; if it is missing, insertIndex stays 1.
        int insertIndex = 1; // 默认插入到第二个位置
        for (NewsTab tab : fragmentList) {
            final boolean recommend = TextUtils.equals(tab.title, "推荐");
            if (recommend) {
                // indexOf returns the first element that equals tab, which is the same tab the
                // loop found.
                insertIndex += fragmentList.indexOf(tab);
                break;
            }
        }

        // When the list has one element or none, the tabs are added at the end instead.
        if (fragmentList.size() > insertIndex) {
            fragmentList.addAll(insertIndex, newsTabs);
        } else {
            fragmentList.addAll(newsTabs);
        }

    }

    public static void setXmlyParam(NewsTab newsTab, String xmlyApitype, long xmlyId, int xmlyValBackups, int xmlyType) {
        // With no API type the tab is left without an XmlyParam.
        if (newsTab == null || TextUtils.isEmpty(xmlyApitype)) {
            return;
        }
        XmlyParam xmlyParam = new XmlyParam();
        newsTab.xmlyParam = xmlyParam;
        xmlyParam.xmApiType = xmlyApitype;
        xmlyParam.xmColumnId = (xmlyId);
        xmlyParam.calcDimension = (xmlyValBackups);
        xmlyParam.xmAlbumTitleRule = (xmlyType);
    }
}
