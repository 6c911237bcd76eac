package com.dalneno.health.request.FoodRankConfigRequest;

import com.dalneno.health.request.RequestParams;

/**
 * 排行配置不带参数
 */
public class FoodRankConfigRequestParams extends RequestParams {
}
