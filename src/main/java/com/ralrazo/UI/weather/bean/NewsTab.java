/*
 * Describes one news channel tab: its sources, ad settings and display flags. Equality and hash
 * use the same four fields, channelId, fetchUrl, xmlyParam and audioTab, so the equals/hashCode
 * contract holds. Tabs that differ only in title, url, video, ad fields or flags count as equal.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.UI.audio.bean.AudioTab;
import com.ralrazo.UI.audio.data.XmlyParam;

import java.util.Objects;

public class NewsTab {
    public String channelId;
    public String title;
    public AudioTab audioTab;
    public boolean default_item = false;

    public XmlyParam xmlyParam;

    public String url;

    public String fetchUrl;

    public int adReqCount;

    public String videoUrl;

    public boolean useWebView = false;

    public String souhuApi;

    public String dalnenoAdPid;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewsTab)) return false;
        NewsTab newsTab = (NewsTab) o;
        // Objects.equals treats two null fields as equal, so tabs with matching nulls still match.
        return Objects.equals(channelId, newsTab.channelId)
                && Objects.equals(fetchUrl, newsTab.fetchUrl)
                && Objects.equals(xmlyParam, newsTab.xmlyParam)
                && Objects.equals(audioTab, newsTab.audioTab);
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelId, fetchUrl, xmlyParam, audioTab);
    }
}
