/*
 * Describes the parsed body of the weather detail endpoint: Response.result carries the place
 * name, current weather, daily codes, felt-weather notes and grouped indices. scene, cityRanking
 * and xianxing reuse nested types from CommunityChannelsResult and CityWeatherPageResult, so
 * changing those classes changes how this response is read.
 */
package com.ralrazo.request.CityWeatherDetailRequest;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsResult;
import com.ralrazo.request.RequestResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityWeatherDetailResult extends RequestResult{
	public Response response;

	public static class Response{
		public Result result;
		public static class Result{

			public String situsName;
			public CommunityChannelsResult.Response.Result.Items scene;
			public Indices indices;
			public Daily daily;
			public CityWeatherPageResult.Response.Result.Items_Type_203 cityRanking;
			public ArrayList<Feels> feels;
			public CityWeatherPageResult.Response.Result.Items_Type_204 xianxing;
			public Weather weather;

			public static class Weather{
				public int code;
				public String temperature;
				public String publish;
				public String text;
				public String publisher;
				public String pubTime;
			};
			public static class Feels{
				public String title;
				public String text;
			};
			public static class Daily{
				public ArrayList<Items> items;
				public static class Items{
					public int code;
					public String date;
				};
			};
			public static class Indices{
				public ArrayList<Items> items;
				public static class Items{
					public String title;
					public boolean isFavorite;
					/**
					 * The JSON key here is items, the same key Daily uses, but it fills subItems,
					 * which keeps it apart from the outer items list of Indices. The field can be
					 * renamed safely only while this annotation keeps the key.
					 */
					@SerializedName("items")
					public ArrayList<SubItems> subItems;
					public static class SubItems{
						public String id;
						public String name;
						public String value;
						public String desc;
						public boolean favorite;
						public String level;
						public int icon;
						public String color;
					}
				}
			}

		};
	};

}
