package com.dalneno.audioxm;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest;
import com.ximalaya.ting.android.opensdk.model.column.DeveloperColumnList;

public final class XmlySdk$13 implements BaseRequest.IRequestCallBack<DeveloperColumnList>
{
    @Override
    public DeveloperColumnList success(String response)
    {
        Gson gson = new Gson();
        // Gson maps the whole response body onto DeveloperColumnList; the anonymous TypeToken
        // gives the same type as the class literal.
        DeveloperColumnList columnList = (DeveloperColumnList)gson.fromJson(response, new TypeToken<DeveloperColumnList>() {
        }.getType());
        return columnList;
    }
}
