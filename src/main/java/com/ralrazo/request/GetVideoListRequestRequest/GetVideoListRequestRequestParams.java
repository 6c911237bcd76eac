/*
 * Collects the video list query values under fixed keys through chainable setters, and the
 * constructor registers the same three key names in needParamsList.
 */
package com.ralrazo.request.GetVideoListRequestRequest;

import com.ralrazo.request.RequestParams;

public class GetVideoListRequestRequestParams extends RequestParams{

    public GetVideoListRequestRequestParams setVi(String vi){
        requestParamsMap.put("vi", vi);
        return this;
    }
    public GetVideoListRequestRequestParams setSerialNo(String serialNo){
        requestParamsMap.put("serialNo", serialNo);
        return this;
    }
    public GetVideoListRequestRequestParams setBackdata(String backdata){
        // String concatenation turns a null backdata into the text "null" instead of storing null.
        requestParamsMap.put("backdata", ""+backdata);
        return this;
    }
    public GetVideoListRequestRequestParams(){
        needParamsList.add("vi");
        needParamsList.add("serialNo");
        needParamsList.add("backdata");
    }
}
