/*
 * Collects the query values for the hot-scene request: the constructor lists timestamp,
 * startIndex, size and chkcode in needParamsList, and each setter stores its value under the
 * matching key and returns this for chaining.
 */
package com.ralrazo.request.HotSceneRequest;

import com.ralrazo.request.RequestParams;

public class HotSceneRequestParams extends RequestParams {

    public HotSceneRequestParams() {
        needParamsList.add("timestamp");
        needParamsList.add("startIndex");
        needParamsList.add("size");
        needParamsList.add("chkcode");
    }

    /**
     * Numeric setters store decimal strings, so setTimestamp(1000L) puts "1000".
     */
    public HotSceneRequestParams setTimestamp(long timestamp) {
        requestParamsMap.put("timestamp", timestamp + "");
        return this;
    }

    public HotSceneRequestParams setStartIndex(int start) {
        requestParamsMap.put("startIndex", start + "");
        return this;
    }

    public HotSceneRequestParams setSize(int size) {
        requestParamsMap.put("size", size + "");
        return this;
    }

    public HotSceneRequestParams setChkcode(String chkcode) {
        requestParamsMap.put("chkcode", chkcode);
        return this;
    }

}
