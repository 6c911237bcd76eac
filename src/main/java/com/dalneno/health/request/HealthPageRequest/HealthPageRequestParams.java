/*
 * Adds no fields and no required parameters beyond those of RequestParams.
 */
package com.dalneno.health.request.HealthPageRequest;

import com.dalneno.health.request.RequestParams;

public class HealthPageRequestParams extends RequestParams {
}
