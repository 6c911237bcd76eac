/*
 * Empty subclass, so parameter checking is left to RequestParams.
 */
package com.ralrazo.request.FestivalThemeRequest;

import com.ralrazo.request.RequestParams;

public class FestivalThemeRequestParams extends RequestParams {

}
