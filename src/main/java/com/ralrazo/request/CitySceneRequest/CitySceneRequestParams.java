/*
 * Collects the query values a CitySceneRequest needs. The constructor names timestamp, size and
 * chkcode as required keys, and each chained setter stores one of them as text, for example
 * setSize(20) stores "20".
 */
package com.ralrazo.request.CitySceneRequest;

import com.ralrazo.request.RequestParams;

public class CitySceneRequestParams extends RequestParams {

	public CitySceneRequestParams() {
		needParamsList.add("timestamp");
		needParamsList.add("size");
		needParamsList.add("chkcode");

	}

	public CitySceneRequestParams setChkcode(String val) {
		requestParamsMap.put("chkcode", val);
		return this;
	}
	public CitySceneRequestParams setSize(int val) {
		requestParamsMap.put("size", val + "");
		return this;
	}
	public CitySceneRequestParams setTimestamp(long val) {
		requestParamsMap.put("timestamp", val + "");
		return this;
	}

}
