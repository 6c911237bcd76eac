/*
 * Maps the health reminder JSON: Response holds code, reqid and a nested Result with title, act
 * and text fields.
 */
package com.ralrazo.request.HealthReminderRequest;

import com.ralrazo.request.RequestResult;

public class HealthReminderResult extends RequestResult {

    /**
     * response是从json映射过来的成员变量直接子级
     */
    public Response response;

    public static class Response{
        public int code;
        public String reqid;
        public Result result;

        /**
         * A plain data holder that shares only part of its name with the RequestResult base.
         */
        public static class Result{

            /**
             * 标题
             */
            public String title;

            public String act;

            /**
             * 文字内容
             */
            public String text;

        }
    }
}
