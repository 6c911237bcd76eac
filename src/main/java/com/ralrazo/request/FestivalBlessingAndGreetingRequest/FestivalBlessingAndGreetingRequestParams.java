/*
 * Adds no fields, so checkParams and any other behavior come from RequestParams.
 */
package com.ralrazo.request.FestivalBlessingAndGreetingRequest;

import com.ralrazo.request.RequestParams;

public class FestivalBlessingAndGreetingRequestParams extends RequestParams {

}
