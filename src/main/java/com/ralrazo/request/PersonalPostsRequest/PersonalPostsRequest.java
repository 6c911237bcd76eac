/*
 * Fetches a user's posts page by page: the constructor fixes the URL, a PersonalPostsResult and
 * requestMethod 0, and loadResponse parses the body into that result's response. Callers fill
 * PersonalPostsRequestParams with userId and lastId. They then call request for the cast result or
 * requestBackground, which checks params before handing the listener to BaseRequest.
 */
package com.ralrazo.request.PersonalPostsRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PersonalPostsRequest extends BaseRequest {
    public PersonalPostsRequest() {
        super();

        this.url = URL;
        this.result = new PersonalPostsResult();
        this.requestMethod = 0;
        this.urlHasInit = true;
    }


    @Override
    public void loadResponse(String res) {
        PersonalPostsResult result = (PersonalPostsResult) this.result;
        result.response = fromJson(res, PersonalPostsResult.Response.class);
    }

    public PersonalPostsResult request(com.ralrazo.request.PersonalPostsRequest.PersonalPostsRequestParams params) {
        return (com.ralrazo.request.PersonalPostsRequest.PersonalPostsResult) super.request(params);
    }

    public boolean requestBackground(com.ralrazo.request.PersonalPostsRequest.PersonalPostsRequestParams params, final PersonalPostsOnResponseListener onResponseListener) {
        // If checkParams rejects the params, false is returned and the listener is never called.
        if (!params.checkParams())
            return false;

        return super.requestBackground(params, onResponseListener);
    }


    public static final String URL = "https://weatherapi.calendar.example/api/scene/personal/status";



    public abstract static class PersonalPostsOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            // The casts hold only while the base class passes back the PersonalPostsResult from
            // the constructor.
            if (success)
                onRequestSuccess((PersonalPostsResult) result);
            else
                onRequestFail((PersonalPostsResult) result);
        }

        public abstract void onRequestSuccess(PersonalPostsResult result);

        public abstract void onRequestFail(PersonalPostsResult result);

    }

}
