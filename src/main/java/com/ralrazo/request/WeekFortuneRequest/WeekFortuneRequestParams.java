/*
 * Makes the weekly fortune request send a JSON object body instead of key-value pairs. The
 * constructor sets postByJson and creates an empty JsonPostParams, and getPostParams returns that
 * same object so the caller's edits to it are what gets posted.
 */
package com.ralrazo.request.WeekFortuneRequest;

import com.ralrazo.request.RequestParams;

public class WeekFortuneRequestParams extends RequestParams {
    public WeekFortuneRequestParams() {
        postByJson=true;
        jsonPostParams=new JsonPostParams();
    }

    public static class JsonPostParams{
        /**
         * Starts null and nothing here creates it, so callers assign a Personal before sending.
         */
        public Personal personal;
        public static class Personal{
            public String birthday;
            public String birthdayNL;
            public int hour;
            public String hourNL;
            public boolean cmpSurname;
            public String name;
            public boolean leapYear;
            public boolean leapMonth;
            public String job;
            public String love;
            public String timezone;
            public String birthplace;
            public String sex;
        }
    }

    public JsonPostParams jsonPostParams;

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }
}
