/*
 * Holiday info request parameters; nothing beyond the inherited RequestParams.
 */
package com.ralrazo.request.HolidayInfoRequest;

import com.ralrazo.request.RequestParams;

public class HolidayInfoRequestParams extends RequestParams {

    public HolidayInfoRequestParams() {
    }
}
