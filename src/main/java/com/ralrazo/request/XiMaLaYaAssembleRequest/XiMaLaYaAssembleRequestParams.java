/*
 * The constructor declares cardVer as a needed parameter, and a chained setter stores the integer
 * as a decimal string, so setCardVer(3) puts "3" under "cardVer".
 */
package com.ralrazo.request.XiMaLaYaAssembleRequest;

import com.ralrazo.request.RequestParams;

public class XiMaLaYaAssembleRequestParams extends RequestParams {
    public XiMaLaYaAssembleRequestParams(){
        needParamsList.add("cardVer");
    }

    public XiMaLaYaAssembleRequestParams setCardVer(int cardVer){
        requestParamsMap.put("cardVer",""+cardVer);
        return this;
    }
}
