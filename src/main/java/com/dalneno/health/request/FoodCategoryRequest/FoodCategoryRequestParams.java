package com.dalneno.health.request.FoodCategoryRequest;

import com.dalneno.health.request.RequestParams;

/**
 * 一级分类列表不带参数
 */
public class FoodCategoryRequestParams extends RequestParams {
}
