/*
 * Builds a multipart upload. Width and height go into the request map as strings, and the file
 * string goes into a separate file map. The constructor marks all three as required and limits
 * checking to the common params.
 */
package com.ralrazo.request.CommunityFileUploadRequest;

import com.ralrazo.request.CommunityBaseRequestParams;
import com.ralrazo.request.RequestParams;

public class CommunityFileUploadRequestParams extends CommunityBaseRequestParams {

    public CommunityFileUploadRequestParams setWidth(int width) {
        requestParamsMap.put("width", width+"");
        return this;
    }

    public CommunityFileUploadRequestParams setHeight(int height) {
        requestParamsMap.put("height", height+"");
        return this;
    }

    public CommunityFileUploadRequestParams setFile(String file) {
        fileParamsMap.put("file", file);
        return this;
    }

    /**
     * Holds no fields, so getPostParams returns an empty object even though postByJson is set.
     */
    public JsonPostParams jsonPostParams;

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public CommunityFileUploadRequestParams() {
        setCheckOnlyCommonParams(true);//仅需要检查CommonParams
        setRequestBodyType(RequestParams.REQUEST_BODY_MULTI);
        needParamsList.add("width");
        needParamsList.add("height");
        needParamsList.add("file");//上传文件添加的Key

        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    public static class JsonPostParams {
    }

}
