/*
 * Declares nothing beyond RequestParams, so the config request has no parameters of its own.
 */
package com.ralrazo.request.CommunityConfigRequest;

import com.ralrazo.request.RequestParams;

public class CommunityConfigRequestParams extends RequestParams {

}
