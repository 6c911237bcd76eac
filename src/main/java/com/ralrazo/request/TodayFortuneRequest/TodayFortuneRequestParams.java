/*
 * Parameters for today's fortune request, sent as a JSON body. The constructor turns on postByJson
 * and creates jsonPostParams, and getPostParams returns that same instance, so personal data set
 * on it later is what gets sent.
 */
package com.ralrazo.request.TodayFortuneRequest;

import com.ralrazo.request.RequestParams;

/**
 * 今日运势：个人信息以 json 提交
 */
public class TodayFortuneRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public TodayFortuneRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        /**
         * Null until the caller creates and fills it.
         */
        public Personal personal;

        public static class Personal {
            public String name;
            public String birthday; // 公历生日 yyyy-MM-dd
            public String birthdayNL; // 农历生日 yyyy-MM-dd
            public boolean cmpSurname; // 复姓
            public String sex;
            public String timezone; // 如 GMT+08:00
            public boolean leapYear;
            public boolean leapMonth;
            public int hour;
            public String hourNL; // 时辰
            public String job;
            public String love; // 婚恋状态
            public String birthplace;
        }
    }
}
