/*
 * Builds the play-address query with chainable setters that write serialNo and extData into
 * requestParamsMap; the constructor lists both keys in needParamsList.
 */
package com.ralrazo.request.GetVideoPlayUrlRequestRequest;

import com.ralrazo.request.RequestParams;

public class GetVideoPlayUrlRequestRequestParams extends RequestParams{
    /**
     * Unlike setBackdata in the video list params, this setter puts a null value into the map as
     * is.
     */
    public GetVideoPlayUrlRequestRequestParams setSerialNo(String serialNo){
        requestParamsMap.put("serialNo", serialNo);
        return this;
    }
    public GetVideoPlayUrlRequestRequestParams setExtData(String extData){
        requestParamsMap.put("extData", extData);
        return this;
    }

    public GetVideoPlayUrlRequestRequestParams(){
        needParamsList.add("serialNo");
        needParamsList.add("extData");
    }
}
