/*
 * Has no fields or setters, so only base-class parameters are sent.
 */
package com.ralrazo.request.CityInfoByLocationRequest;

import com.ralrazo.request.RequestParams;

public class CityInfoByLocationRequestParams extends RequestParams {

    public CityInfoByLocationRequestParams() {
    }
}
