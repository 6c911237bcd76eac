/*
 * Collects the query parameters for the homepage weather request as string values in
 * requestParamsMap. The constructor registers five required keys in needParamsList. Each setter
 * stores one value and returns this, so calls can be chained before the params are passed to the
 * request.
 */
package com.ralrazo.request.CityWeatherPageRequest;

import com.ralrazo.request.RequestParams;

public class CityWeatherPageRequestParams extends RequestParams {
    
    public CityWeatherPageRequestParams() {
        needParamsList.add("marsLng");
        needParamsList.add("marsLat");
        needParamsList.add("hideNil");
        needParamsList.add("city");
        needParamsList.add("cardVer");
    }

    public CityWeatherPageRequestParams setCardVer(int cardVer) {
        // Non-string values become text through string concatenation: cardVer 3 is stored as "3",
        // and hideNil true is stored as "true".
        requestParamsMap.put("cardVer", "" + cardVer);
        return this;
    }
    
    public CityWeatherPageRequestParams setCity(String city) {
        requestParamsMap.put("city", city);
        return this;
    }
    
    public CityWeatherPageRequestParams setHideNil(boolean hideNil) {
        requestParamsMap.put("hideNil", "" + hideNil);
        return this;
    }
    
    public CityWeatherPageRequestParams setMarsLat(String marsLat) {
        requestParamsMap.put("marsLat", marsLat);
        return this;
    }
    
    public CityWeatherPageRequestParams setMarsLng(String marsLng) {
        requestParamsMap.put("marsLng", marsLng);
        return this;
    }
}
