/*
 * Carries the user-info body as one object rather than name-value pairs: the constructor sets
 * postByJson, and getPostParams returns jsonPostParams in place of the inherited value. Callers
 * fill userId and the nested Personal record directly, since no name is put in needParamsList.
 */
package com.ralrazo.request.ReportUserInfoRequest;

import com.ralrazo.request.RequestParams;

public class ReportUserInfoRequestParams extends RequestParams {

    public JsonPostParams jsonPostParams;

    public ReportUserInfoRequestParams() {
        postByJson = true;
        // Created here so userId can be set at once; personal still starts null and needs a new
        // Personal before its fields are set.
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public String userId;

        public Personal personal;

        public static class Personal {
            public String name    ;
            public String sex     ;
            public String job     ;
            public String birthday;
            public String birthdayNL;
            public int    hour    ;
            public String hourNL  ;
            public boolean leapMonth ;
            public boolean leapYear  ;
            public String birthplace;
            public String timezone;
            public boolean cmpSurname;
            public String love;
        }
    }
}
