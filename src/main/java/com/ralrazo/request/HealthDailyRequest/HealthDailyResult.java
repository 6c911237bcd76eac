/*
 * Maps the daily health JSON: Response carries code, error and reqid beside a nested Result with
 * title, subtitle, broadcast text, description and fetchUrl.
 */
package com.ralrazo.request.HealthDailyRequest;

import com.ralrazo.request.RequestResult;

public class HealthDailyResult extends RequestResult {

    /**
     * response是从json映射过来的成员变量直接子级
     */
    public Response response;

    public static class Response{
        public int code;
        public String error;
        public String reqid;
        public Result result;

        /**
         * A plain data class, unrelated to RequestResult despite the shared word in its name.
         */
        public static class Result{

            /**
             * 标题
             */
            public String title;

            /**
             * 副标题
             */
            public String subTitle;

            //广播，通告
            public String broadcast;

            /**
             * 描述
             */
            public String description;
            public String fetchUrl;

        }
    }
}
