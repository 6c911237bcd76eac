/*
 * Wraps the weekly fortune endpoint in the shared request base, using method code 1 where the
 * other requests here set 0. Parsed replies land in the WeekFortuneResult created by the
 * constructor. The typed request and requestBackground overloads hand off to the base class. The
 * nested listener casts the generic completion result and splits it into success and failure
 * handlers.
 */
package com.ralrazo.request.WeekFortuneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class WeekFortuneRequest extends BaseRequest {
    public static final String URL = "https://api.calendar.example/api/yunshi/week";

    public WeekFortuneRequest(){
        url=URL;
        result=new WeekFortuneResult();
        requestMethod=1;
        urlHasInit=true;
    }

    @Override
    public void loadResponse(String data) {
        ((WeekFortuneResult)result).response= fromJson(data,WeekFortuneResult.Response.class);
    }

    public WeekFortuneResult request(WeekFortuneRequestParams params){
        return (WeekFortuneResult)super.request(params);
    }

    /**
     * A failed checkParams returns false at once, so no background work starts and the listener is
     * never called.
     */
    public boolean requestBackground(WeekFortuneRequestParams params, WeekFortuneOnResponseListener listener){
        if(!params.checkParams()){
            return false;
        }
        return super.requestBackground(params,listener);
    }

    /**
     * onComplete casts the result to WeekFortuneResult, so pair this listener only with this
     * request; otherwise the cast throws ClassCastException.
     */
    public static abstract class WeekFortuneOnResponseListener extends OnResponseListener{
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if(success){
                onRequestSuccess((WeekFortuneResult)result);
            }else {
                onRequestFail((WeekFortuneResult)result);
            }
        }

        public abstract void onRequestSuccess(WeekFortuneResult result);
        public abstract void onRequestFail(WeekFortuneResult result);
    }
}
