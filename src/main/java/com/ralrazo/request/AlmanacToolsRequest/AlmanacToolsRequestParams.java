/*
 * Declares no parameters of its own and relies entirely on the RequestParams defaults.
 */
package com.ralrazo.request.AlmanacToolsRequest;

import com.ralrazo.request.RequestParams;

public class AlmanacToolsRequestParams extends RequestParams {

    public AlmanacToolsRequestParams() {
    }
}
