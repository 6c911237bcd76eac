package com.dalneno.health.request.SearchFoodRequest;

import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryResult;

/**
 * 搜索结果与分类列表同一结构(response.result.items)
 */
public class SearchFoodResult extends FoodListByCategoryResult {
}
