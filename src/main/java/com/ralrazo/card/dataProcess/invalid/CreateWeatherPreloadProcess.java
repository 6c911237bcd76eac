/*
 * Ignores its input and returns a new list of five empty placeholder cards for the weather detail
 * page, always in the order of types 111, 300, 130, 200 and 120.
 */
package com.ralrazo.card.dataProcess.invalid;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * 天气详情页预加载
 *
 */

public class CreateWeatherPreloadProcess implements CardDataProcessor {

	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {

		// A raw list lets the different item classes share one list. Each card has only its type
		// set, and every other field stays at its default value.
		ArrayList cardList = new ArrayList();

		CityWeatherPageResult.Response.Result.Items_Type_111 topCard = new CityWeatherPageResult.Response.Result.Items_Type_111();
		topCard.type = 111;
		cardList.add(topCard);

		CityWeatherPageResult.Response.Result.Items_Type_300 adCard = new CityWeatherPageResult.Response.Result.Items_Type_300();
		adCard.type = 300;
		cardList.add(adCard);

		CityWeatherPageResult.Response.Result.Items_Type_130 airQualityCard = new CityWeatherPageResult.Response.Result.Items_Type_130();
		airQualityCard.type = 130;
		cardList.add(airQualityCard);

		CityWeatherPageResult.Response.Result.Items_Type_200 dailyCard = new CityWeatherPageResult.Response.Result.Items_Type_200();
		dailyCard.type = 200;
		cardList.add(dailyCard);

		CityWeatherPageResult.Response.Result.Items_Type_120 trendCard = new CityWeatherPageResult.Response.Result.Items_Type_120();
		trendCard.type = 120;
		cardList.add(trendCard);
		
		return cardList;
	}

}
