/*
 * Holds the reply's comment switch state, mirroring the json object comment_switch and its status.
 */
package com.ralrazo.request.CommandSwitchRequest;

import com.ralrazo.request.RequestResult;

public class CommandSwitchResult extends RequestResult {
    public Response response;

    public static class Response {
        public Comment_switch comment_switch;

        /**
         * 0 为评论已关闭
         */
        public static class Comment_switch {
            public int status;
        }
    }
}
