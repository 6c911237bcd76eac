/*
 * Holds the parsed audio assemble reply, filled by the request's loadResponse: a code, a request
 * id, and a result whose items list carries AudioTab entries.
 */
package com.ralrazo.request.XiMaLaYaAssembleRequest;

import com.ralrazo.UI.audio.bean.AudioTab;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class XiMaLaYaAssembleResult extends RequestResult {
    public Response response;

    public static class Response{
        public int code;
        public String reqid;
        public Result result;

        public static class Result{
            public ArrayList<AudioTab> items;
        }
    }
}
