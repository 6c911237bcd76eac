/*
 * Sends the switch as a json body, which BaseRequest builds with Gson from getPostParams.
 */
package com.ralrazo.request.CommandSwitchRequest;

import com.ralrazo.request.RequestParams;

/**
 * 打开或关闭照片的评论，status 1 为打开，0 为关闭
 */
public class CommandSwitchRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public CommandSwitchRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        /**
         * Null until assigned; Gson drops null fields by default, so an unset switch posts {}.
         */
        public Comment_switch comment_switch;

        public static class Comment_switch {
            public int status;
        }
    }
}
