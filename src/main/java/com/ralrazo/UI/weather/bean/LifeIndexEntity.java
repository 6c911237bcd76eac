/*
 * Life-index card entity: a page item whose constructor fixes its type to 90002. It holds index
 * sub-items, a title and a minimum display count that defaults to 12.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import java.util.ArrayList;

public class LifeIndexEntity extends CityWeatherPageResult.Response.Result.Items {
    // 生活指数 list
    public ArrayList<CityWeatherDetailResult.Response.Result.Indices.Items.SubItems> lifeIndexItems;
    public String title;

    public int minNeedShowCount = 12;

    public LifeIndexEntity() {
        type = 90002;
    }

}
