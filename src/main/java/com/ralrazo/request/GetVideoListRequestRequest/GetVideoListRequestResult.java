/*
 * Mirrors the video list JSON as public fields. Response carries errno, errmsg, ver and data, and
 * Data holds the raw list, paging values and a separate listList of typed entries. Every typed
 * entry extends List, so each one has a style field, and that value decides which subclass the
 * entry belongs to.
 */
package com.ralrazo.request.GetVideoListRequestRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class GetVideoListRequestResult extends RequestResult {

    /**
     * response是从json映射过来的成员变量直接子级
     */
    public Response response;

    public static class Response{

        public int errno;

        public String errmsg;

        /**
         * 版本号
         */
        public String ver;

        public Data data;

        /**
         * Inside Data the simple name List means the nested List class, so the raw list field
         * spells out java.util.List in full.
         */
        public static class Data{

            /**
             * 按 style 解析后的列表，不参与 json 映射
             */
            public transient ArrayList<List> listList = new ArrayList<>();

            /**
            * style ：以下列表内容根据style确定实际属于的类
            */
            public java.util.List list;

            public String nextPage;

            public String backdata;

            /**
            * 视频
            */
            public static class List_Style_7 extends List{
                /**
                 * Adds the video fields on top of the style value it inherits from List.
                 */
                public String id;
                public String title;
                public String catNames;
                public String cover;
                public String duration;
                public int playCnt; // 播放次数

                /**
                 * 视频url
                 */
                public String playUrl;
                public String fetchUrl;
                public long publicTime;
                public ArrayList<String> statistics;
                public Author author;
                public String recommendUrl;

                /**
                 * Author record of a video entry with uid, name and avatar address.
                 */
                public static class Author{
                    public String uid;
                    public String name;
                    /**
                     * 头像地址
                     */
                    public String avatar;
                }
                public String extData;
            }

            /**
             * Base type for typed list entries; subclasses such as List_Style_7 inherit style from
             * it.
             */
            public static class List{
                /**
                * style 与服务器约定好的样式，分别对应不同的class
                */
                public int style;
            }
        }
    }
}
