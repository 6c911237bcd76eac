/*
 * Holds the parsed body of the weather plugin endpoint. Response.result gives current conditions:
 * code, text, temperature as both text and tempValue, humidity, wind and uv. It also carries sun
 * times, an air-quality block, a list of daily forecasts and a list of warnings. Each daily entry
 * nests its temperature range, climate and wind.
 */
package com.ralrazo.request.CityWeatherInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class CityWeatherInfoResult extends RequestResult{
	public Response response;

	public static class Response{
		public Result result;
		public static class Result{

			public int weatherCode;
			public long requestTime;
			public String windDesc;
			public String cityCode;
			public String text;
			public String temperature;
			public String publishTime;
			public int tempValue;
			public int uv;
			public Sun sun;
			public String humidity;
			public String warningAct;
			public Aqi aqi;
			public ArrayList<Daily> daily;
			public ArrayList<Warning> warning;

			public static class Warning {
				public String title;
				public String icon;
				public String type;
				/**
				 * Several colour strings per warning, kept in JSON order, next to a separate
				 * gradientIcon.
				 */
				public ArrayList<String> gradientColors;
				public String gradientIcon;
			}

			public static class Daily{
				public String aqiText;
				public Winds winds;
				public String dateType2;
				public String dateStr;
				public String act;
				public String dateType1;
				public String dateName;
				public Climate climate;
				public String aqiColor;
				public Temp temp;


				public static class Temp{
					public int low;
					public int height;
				};
				public static class Climate{
					public int id;
					public String name;
					public String shortName;
				};
				public static class Winds{
					public String grade;
					public String direction;
				};
			};
			public static class Sun{
				public String sunset;
				public String sunrise;
			};
			public static class Aqi{
				public int aqi;
				public int pm25;
				public String text;
				public String act;
				public String color;
				public String icon;
			};
		};
	};

}
