/*
 * Plain data holder for one item of a news feed, with adType telling an ordinary article from an
 * advertisement.
 */
package com.ralrazo.UI.news.bean;

import java.util.List;

/**
 * 搜狐资讯接口返回的文章
 */
public class SohuNewsList {

    public static class SohuNewsBean {
        public long newsId;
        public String title;
        public String link;
        public String media;
        public List<String> pics;
        /**
         * 0 为普通文章，其它为广告
         */
        public int adType;
    }
}
