/*
 * Configures BaseCardDataTransformProcessor with class pairs through addMapping, each call giving
 * a source response type first and a target type second for the base class to use. The three 600
 * types from the almanac, weather page and life service responses all target BannerAdCardData. The
 * three 601 types all target BusinessCardData.
 */
package com.ralrazo.card.dataProcess.common;

import com.ralrazo.card.dataProcess.BaseCardDataTransformProcessor;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1313;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1341;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1360;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_204;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_600;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_601;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_800;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_1313;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_1341;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_1360;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_204;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_600;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_601;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_800;
import com.jalveDex.card.normal.BannerAdCardData;
import com.jalveDex.card.normal.BusinessCardData;

public class SimpleCardTransformProcessor extends BaseCardDataTransformProcessor {
    public SimpleCardTransformProcessor() {
        addMapping(Almanacitems_Type_600.class, BannerAdCardData.class);
        addMapping(Items_Type_600.class, BannerAdCardData.class);
        addMapping(com.ralrazo.request.LifeServiceRequest.LifeServiceResult.Response.Result.Items_Type_600.class, BannerAdCardData.class);
        addMapping(Almanacitems_Type_601.class, BusinessCardData.class);
        addMapping(Items_Type_601.class, BusinessCardData.class);
        addMapping(com.ralrazo.request.LifeServiceRequest.LifeServiceResult.Response.Result.Items_Type_601.class, BusinessCardData.class);
        // The 1313 and 1341 pairs go from the weather page types to the almanac types, while the
        // 1360, 800 and 204 pairs below go the other way, toward the weather page types.
        addMapping(Items_Type_1313.class, Almanacitems_Type_1313.class);
        addMapping(Items_Type_1341.class, Almanacitems_Type_1341.class);
        addMapping(Almanacitems_Type_1360.class, Items_Type_1360.class);
        // Both the almanac and the life service 800 types target the weather page Items_Type_800,
        // which is the type AudioRecommendCardProcessor checks for its history rule.
        addMapping(Almanacitems_Type_800.class, Items_Type_800.class);
        addMapping(com.ralrazo.request.LifeServiceRequest.LifeServiceResult.Response.Result.Items_Type_800.class, Items_Type_800.class);
        // The target Items_Type_204 is the type that WeatherIndexDataTransformProcessor recognises
        // and stamps with type 204.
        addMapping(Almanacitems_Type_204.class, Items_Type_204.class);
    }
}
