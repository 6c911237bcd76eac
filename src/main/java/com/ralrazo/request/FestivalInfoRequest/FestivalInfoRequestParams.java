/*
 * Adds nothing to RequestParams, so checking follows the base class.
 */
package com.ralrazo.request.FestivalInfoRequest;

import com.ralrazo.request.RequestParams;

public class FestivalInfoRequestParams extends RequestParams {

}
