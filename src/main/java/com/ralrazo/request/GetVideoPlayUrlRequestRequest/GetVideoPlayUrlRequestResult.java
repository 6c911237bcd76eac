/*
 * Holds the parsed play-url reply, which reports status through errno and errmsg rather than the
 * code field that the other results use.
 */
package com.ralrazo.request.GetVideoPlayUrlRequestRequest;

import com.ralrazo.request.RequestResult;

/**
 * Field names are the json keys, so renaming one breaks the mapping.
 */
public class GetVideoPlayUrlRequestResult extends RequestResult {

    public Response response;

    public static class Response {

        public int errno;

        public String errmsg;

        public Data data;

        public static class Data {
            /**
             * 视频播放地址
             */
            public String cdn_url;
        }
    }
}
