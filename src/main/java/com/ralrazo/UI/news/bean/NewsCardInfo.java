/*
 * Holds one news-feed card and the data needed to show and report it: text, images, a footer
 * strip, ad fields, and an optional video or audio item. fetchSrc selects the card kind through
 * the four is...Card checks, which lower-case it and compare it with the lowercase SRC_ constants.
 * clone returns a copy whose more, bottom, ad, webView and ext objects are their own clones, so
 * changes to those on the copy leave the source card alone. reportLabel and reportStatistics send
 * the card's stat label to Analytics and its statistics URLs to UrlExposureTool.
 */
package com.ralrazo.UI.news.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.bean.BaseWeatherEntity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;

import java.io.Serializable;
import java.util.List;

public class NewsCardInfo extends BaseWeatherEntity implements Cloneable {
    public static final String SRC_KNOWLEDGESDK = "knowledgesdk";
    public static final String SRC_SOHU = "souhuapi";
    public static final String SRC_AD = "felinkad";
    public static final String SRC_VIDEO = "video";
    public static final String SRC_XMLY = "xmaudio";

    public String image;
    public List<String> imageExtra;
    public int imageCount;
    public int style;

    public String title;
    public String link;
    public String logo;

    public String uuid;

    public String body;
    // 底部信息条
    public BottomInfo bottom;

    /**
     * Source tag that decides the card kind. It is lower-cased before comparison, so "Video" and
     * "video" both make isVideoCard true. An empty value makes every check false except isAdCard,
     * which then falls back to whether ad is set.
     */
    public String fetchSrc;

    public AdInfo ad;
    public MyWebView webView;
    public boolean isAdClosed;
    public String tagId;
    public String text;
    public String act;//进入内容二级页时的action
    public long sohuNewsId;
    public int duration;//语音新闻时长
    public String fetchUrl;//抓取链接
    public MoreInfo more;

    public String ctaText;//button text
    public String navColor;//header color

    /**
     * Exposure URLs that reportStatistics sends one by one; null and empty entries are skipped.
     */
    public List<String> statistics;

    // 广告上报url
    public String onShow;
    public String onClick;
    public String onInstalled;
    public String onDownloaded;




    public boolean isShow;
    /**
     * Its label is the analytics label used by reportLabel; a null stat reports an empty label
     * instead.
     */
    public StatInfo stat;
    public boolean isClick;

    public String dalnenoAdPid;

    public GetVideoListRequestResult.Response.Data.List_Style_7 videoItem;
    public AudioItem audioItem;
    public int types;
    public int adIndex;

    public Ext ext;
    public static class Ext implements Cloneable{
        public int width;
        public int height;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class MoreInfo implements Serializable, Cloneable {
        public String color;
        public String logo;
        public String title;
        public String act;
        public boolean isCenter;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class BottomInfo implements Serializable, Cloneable {
        public String left;
        public String right;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class AdInfo implements Serializable, Cloneable {
        public String source;
        public String corner;
        public String logo;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class MyWebView implements Cloneable{
        public String html;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class StatInfo implements Serializable, Cloneable {
        public String label;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The steps below replace each non-null nested object with its own clone, so the copy and
        // the source stop sharing them. Other reference fields, such as the lists, stat, videoItem
        // and audioItem, are kept as super.clone() returned them.
        NewsCardInfo newsCardInfo = (NewsCardInfo) super.clone();
        if (more != null) {
            newsCardInfo.more = (MoreInfo) more.clone();
        }
        if (newsCardInfo.bottom != null){
            newsCardInfo.bottom = (BottomInfo) bottom.clone();
        }
        if (newsCardInfo.ad != null){
            newsCardInfo.ad = (AdInfo) ad.clone();
        }
        if (newsCardInfo.webView != null){
            newsCardInfo.webView = (MyWebView) webView.clone();
        }
        if (newsCardInfo.ext != null){
            newsCardInfo.ext = (Ext) ext.clone();
        }

        return newsCardInfo;
    }


    public boolean isSohuCard() {
        if (TextUtils.isEmpty(fetchSrc)) {
            return false;
        } else {
            return fetchSrc.toLowerCase().equals(SRC_SOHU);
        }
    }

    /**
     * Unlike the other checks, an empty fetchSrc does not mean false here: a card with no source
     * but with an ad object counts as an ad card. With a source set, only "felinkad" in any case
     * counts, even when ad is non-null.
     */
    public boolean isAdCard() {
        if (TextUtils.isEmpty(fetchSrc)) {
            return ad != null;
        }
        return fetchSrc.toLowerCase().equals(SRC_AD);
    }

    public boolean isVideoCard() {
        if (TextUtils.isEmpty(fetchSrc)) {
            return false;
        }
        return fetchSrc.toLowerCase().equals(SRC_VIDEO);
    }

    public boolean isXmlyAudioCard() {
        if (TextUtils.isEmpty(fetchSrc)) {
            return false;
        }
        return fetchSrc.toLowerCase().equals(SRC_XMLY);
    }

    public void reportLabel(Context context, int id) {
        Analytics.submitEvent(context, id, stat != null ? stat.label : "");
    }

    /**
     * Sends the fixed event id 470001 with the card's stat label.
     */
    public void reportClickLabel(Context context) {
        reportLabel(context, 470001);
    }

    /**
     * 转发到UrlExposureTool上报
     */
    public void reportStatistics() {
        // A null or empty list returns without sending anything.
        if (statistics == null || statistics.size() == 0) {
            return ;
        }
        for (String url:statistics) {
            if (!TextUtils.isEmpty(url)) {
                UrlExposureTool.reportExposure(url);
            }
        }
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }
}
