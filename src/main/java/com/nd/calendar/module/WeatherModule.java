/*
 * Turns a weather code or a weather-type string into display resources: drawable and mipmap ids,
 * icon file names, display names, hex colours, and card and widget backgrounds. Each kind sits in
 * a static table whose row is picked by the code and whose column is picked by a day/night flag.
 * The static getters check the index and fall back to row 0, except the widget getter, which
 * clamps, and two getters that first ask WeatherUtil.indexOfWeather to turn a type string into an
 * index. The instance side is separate: init stores the user and weather stores, then
 * loadCityWeather rebuilds a caller's list of CityWeatherInfo from stored city weather JSON, and
 * hasWeatherChanged compares stored JSON with a copy the caller holds. Both of those dereference
 * userInfo, so init must run first on the same instance.
 */
package com.nd.calendar.module;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.utils.image.palette.PaletteCacheUtil;
import com.nd.calendar.R;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.IUserInfo;
import com.nd.calendar.dbrepoist.IWeatherReslt;
import com.nd.calendar.dbrepoist.UserInfo;
import com.nd.calendar.dbrepoist.WeatherReslt;
import com.nd.calendar.util.WeatherUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds static lookup tables plus two store references; the static getters need no instance, while
 * the instance methods depend on init having run on that instance.
 */
public class WeatherModule {
	/**
	 * Stays null until init runs. getDatabaseRef checks for that, but loadCityWeather and
	 * hasWeatherChanged call through it directly and throw NullPointerException if init was
	 * skipped.
	 */
	public IUserInfo userInfo = null;
	/**
	 * Set by init from WeatherReslt.getInstance with the weather database reference; being public,
	 * other code can reach the weather store through this field.
	 */
	public IWeatherReslt weatherResult;
	
	/**
	 * Image addresses that isBackgroundUrl matches with exact, case-sensitive String.equals, so an
	 * address that differs only by a trailing slash, letter case or query part is not a match. The
	 * array is public and not final, so an element written elsewhere changes what isBackgroundUrl
	 * accepts for every caller.
	 */
	public static String[] backgroundUrls= {
		"https://images.weather.example/static/images/weather/bg_v6/99.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/1.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/n-1.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/2.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/n-2.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/3.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/4.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/5.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/6.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/7.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/8.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/9.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/10.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/11.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/12.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/13.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/n-13.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/14.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/15.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/16.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/17.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/18.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/19.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/20.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/21.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/22.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/23.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/n-23.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/24.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/25.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/26.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/27.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/28.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/29.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/30.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/31.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/32.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/33.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/34.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/35.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/36.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/37.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/38.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/39.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/40.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/41.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/42.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/43.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/44.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/45.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/46.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/47.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/48.jpg",
		"https://images.weather.example/static/images/weather/bg_v6/49.jpg"
	};

	/**
	 * Resource ids per weather code, read by getMipmapIcon. Column 0 is the day id and column 1
	 * the night id; most rows repeat one id in both columns, so day and night show the same icon
	 * there. Row 0 is the fallback for any code below 0 or past the last row. Rows are matched to
	 * codes only by position, so inserting or removing a row moves every later code onto a
	 * different icon.
	 */
	public static final int[][] mipmapIconIds = new int[][] {
	{R.drawable.wip_unkown,R.drawable.wip_unkown},
	{com.ralrazo.UI.R.mipmap.wip_00_d, com.ralrazo.UI.R.mipmap.wip_00_n},
	{com.ralrazo.UI.R.mipmap.wip_01_d, com.ralrazo.UI.R.mipmap.wip_01_n},
	{com.ralrazo.UI.R.mipmap.wip_02, com.ralrazo.UI.R.mipmap.wip_02},
	{com.ralrazo.UI.R.mipmap.wip_18, com.ralrazo.UI.R.mipmap.wip_18 },
	{com.ralrazo.UI.R.mipmap.wip_35,com.ralrazo.UI.R.mipmap.wip_35},
	{com.ralrazo.UI.R.mipmap.wip_36,com.ralrazo.UI.R.mipmap.wip_36},
	{com.ralrazo.UI.R.mipmap.wip_07, com.ralrazo.UI.R.mipmap.wip_07},
	{com.ralrazo.UI.R.mipmap.wip_08, com.ralrazo.UI.R.mipmap.wip_08 },
	{com.ralrazo.UI.R.mipmap.wip_09, com.ralrazo.UI.R.mipmap.wip_09 },
	{com.ralrazo.UI.R.mipmap.wip_10, com.ralrazo.UI.R.mipmap.wip_10 },
	{com.ralrazo.UI.R.mipmap.wip_11, com.ralrazo.UI.R.mipmap.wip_11 },
	{com.ralrazo.UI.R.mipmap.wip_12, com.ralrazo.UI.R.mipmap.wip_12 },
	{com.ralrazo.UI.R.mipmap.wip_03, com.ralrazo.UI.R.mipmap.wip_03_n },
	{com.ralrazo.UI.R.mipmap.wip_19, com.ralrazo.UI.R.mipmap.wip_19 },
	{com.ralrazo.UI.R.mipmap.wip_04, com.ralrazo.UI.R.mipmap.wip_04 },
	{com.ralrazo.UI.R.mipmap.wip_05, com.ralrazo.UI.R.mipmap.wip_05 },
	{com.ralrazo.UI.R.mipmap.wip_37, com.ralrazo.UI.R.mipmap.wip_37 },
	{com.ralrazo.UI.R.mipmap.wip_06, com.ralrazo.UI.R.mipmap.wip_06 },
	{com.ralrazo.UI.R.mipmap.wip_14, com.ralrazo.UI.R.mipmap.wip_14 },
	{com.ralrazo.UI.R.mipmap.wip_15, com.ralrazo.UI.R.mipmap.wip_15 },
	{com.ralrazo.UI.R.mipmap.wip_16, com.ralrazo.UI.R.mipmap.wip_16 },
	{com.ralrazo.UI.R.mipmap.wip_17, com.ralrazo.UI.R.mipmap.wip_17 },
	{com.ralrazo.UI.R.mipmap.wip_13_d, com.ralrazo.UI.R.mipmap.wip_13_d },
	{com.ralrazo.UI.R.mipmap.wip_32,com.ralrazo.UI.R.mipmap.wip_32},
	{com.ralrazo.UI.R.mipmap.wip_33,com.ralrazo.UI.R.mipmap.wip_33},
	{ com.ralrazo.UI.R.mipmap.wip_20,com.ralrazo.UI.R.mipmap.wip_20},
	{com.ralrazo.UI.R.mipmap.wip_34,com.ralrazo.UI.R.mipmap.wip_34},
	{com.ralrazo.UI.R.mipmap.wip_08,com.ralrazo.UI.R.mipmap.wip_08},
	{com.ralrazo.UI.R.mipmap.wip_09,com.ralrazo.UI.R.mipmap.wip_09},
	{com.ralrazo.UI.R.mipmap.wip_10,com.ralrazo.UI.R.mipmap.wip_10},
	{com.ralrazo.UI.R.mipmap.wip_11,com.ralrazo.UI.R.mipmap.wip_11},
	{com.ralrazo.UI.R.mipmap.wip_12,com.ralrazo.UI.R.mipmap.wip_12},
	{com.ralrazo.UI.R.mipmap.wip_15,com.ralrazo.UI.R.mipmap.wip_15},
	{com.ralrazo.UI.R.mipmap.wip_16,com.ralrazo.UI.R.mipmap.wip_16},
	{com.ralrazo.UI.R.mipmap.wip_17,com.ralrazo.UI.R.mipmap.wip_17},
	{com.ralrazo.UI.R.mipmap.wip_38,com.ralrazo.UI.R.mipmap.wip_38},
	{com.ralrazo.UI.R.mipmap.wip_39,com.ralrazo.UI.R.mipmap.wip_39},
	{com.ralrazo.UI.R.mipmap.wip_41,com.ralrazo.UI.R.mipmap.wip_41},
	{com.ralrazo.UI.R.mipmap.wip_11,com.ralrazo.UI.R.mipmap.wip_11},
	{com.ralrazo.UI.R.mipmap.wip_40,com.ralrazo.UI.R.mipmap.wip_40},
	{com.ralrazo.UI.R.mipmap.wip_00_d,com.ralrazo.UI.R.mipmap.wip_00_n},
	{com.ralrazo.UI.R.mipmap.wip_03,com.ralrazo.UI.R.mipmap.wip_03_n},
	{com.ralrazo.UI.R.mipmap.wip_03,com.ralrazo.UI.R.mipmap.wip_03_n},
	{com.ralrazo.UI.R.mipmap.wip_04,com.ralrazo.UI.R.mipmap.wip_04},
	{com.ralrazo.UI.R.mipmap.wip_07,com.ralrazo.UI.R.mipmap.wip_07},
	{com.ralrazo.UI.R.mipmap.wip_08,com.ralrazo.UI.R.mipmap.wip_08},
	{com.ralrazo.UI.R.mipmap.wip_09,com.ralrazo.UI.R.mipmap.wip_09},
	{com.ralrazo.UI.R.mipmap.wip_10,com.ralrazo.UI.R.mipmap.wip_10},
	{com.ralrazo.UI.R.mipmap.wip_00_d,com.ralrazo.UI.R.mipmap.wip_00_n},
	{com.ralrazo.UI.R.mipmap.wip_02,com.ralrazo.UI.R.mipmap.wip_02},
	{R.drawable.wip_14,R.drawable.wip_14},
	{com.ralrazo.UI.R.mipmap.wip_18,com.ralrazo.UI.R.mipmap.wip_18},
	{com.ralrazo.UI.R.mipmap.wip_35,com.ralrazo.UI.R.mipmap.wip_35},
	{com.ralrazo.UI.R.mipmap.wip_35,com.ralrazo.UI.R.mipmap.wip_35},
	{com.ralrazo.UI.R.mipmap.wip_36,com.ralrazo.UI.R.mipmap.wip_36},
	{com.ralrazo.UI.R.mipmap.wip_36,com.ralrazo.UI.R.mipmap.wip_36},
	{com.ralrazo.UI.R.mipmap.wip_36,com.ralrazo.UI.R.mipmap.wip_36}
	};
	
	/**
	 * Day/night drawable ids per weather code, read by getDrawableIcon under the same
	 * clamp-to-row-0 rule as mipmapIconIds. The rows do not all match mipmapIconIds row for row
	 * (row 38 holds a different icon in each table), and this table has 50 rows against 58 there,
	 * so the two are not interchangeable.
	 */
	public static final int[][] drawableIconIds = new int[][] {
	{R.drawable.wip_unkown,R.drawable.wip_unkown},
	{R.drawable.wip_00_d, R.drawable.wip_00_n},
	{R.drawable.wip_01_d, R.drawable.wip_01_n},
	{R.drawable.wip_02, R.drawable.wip_02},
	{R.drawable.wip_18, R.drawable.wip_18 },
	{R.drawable.wip_35,R.drawable.wip_35},
	{R.drawable.wip_36, R.drawable.wip_36},
	{R.drawable.wip_07, R.drawable.wip_07},
	{R.drawable.wip_08, R.drawable.wip_08 },
	{R.drawable.wip_09, R.drawable.wip_09 },
	{R.drawable.wip_10, R.drawable.wip_10 },
	{R.drawable.wip_11, R.drawable.wip_11 },
	{R.drawable.wip_12, R.drawable.wip_12 },
	{R.drawable.wip_03, R.drawable.wip_03 },
	{R.drawable.wip_19, R.drawable.wip_19 },
	{R.drawable.wip_04, R.drawable.wip_04 },
	{R.drawable.wip_05, R.drawable.wip_05 },
	{R.drawable.wip_37, R.drawable.wip_37 },
	{R.drawable.wip_06, R.drawable.wip_06 },
	{R.drawable.wip_14, R.drawable.wip_14 },
	{R.drawable.wip_15, R.drawable.wip_15 },
	{R.drawable.wip_16, R.drawable.wip_16 },
	{R.drawable.wip_17, R.drawable.wip_17 },
	{R.drawable.wip_13_d, R.drawable.wip_13_n },
	{R.drawable.wip_32, R.drawable.wip_32 },
	{R.drawable.wip_33, R.drawable.wip_33 },
	{R.drawable.wip_20, R.drawable.wip_20} ,
	{R.drawable.wip_34, R.drawable.wip_34 },
	{R.drawable.wip_08, R.drawable.wip_08 },
	{R.drawable.wip_09, R.drawable.wip_09 },
	{R.drawable.wip_10, R.drawable.wip_10 },
	{R.drawable.wip_11, R.drawable.wip_11 },
	{R.drawable.wip_12, R.drawable.wip_12 },
	{R.drawable.wip_15, R.drawable.wip_15 },
	{R.drawable.wip_16, R.drawable.wip_16 },
	{R.drawable.wip_17, R.drawable.wip_17 },
	{R.drawable.wip_38, R.drawable.wip_38 },
	{R.drawable.wip_39, R.drawable.wip_39 },
	{R.drawable.wip_11, R.drawable.wip_11 },
	{R.drawable.wip_11, R.drawable.wip_11 },
 	{R.drawable.wip_40, R.drawable.wip_40},
	{R.drawable.wip_00_d, R.drawable.wip_00_n},
	{R.drawable.wip_02, R.drawable.wip_02},
 	{R.drawable.wip_14, R.drawable.wip_14},
	{R.drawable.wip_18, R.drawable.wip_18},
	{R.drawable.wip_35, R.drawable.wip_35},
	{R.drawable.wip_35, R.drawable.wip_35},
	{R.drawable.wip_36, R.drawable.wip_36},
	{R.drawable.wip_36, R.drawable.wip_36},
	{R.drawable.wip_36, R.drawable.wip_36}
	};

	/**
	 * Card background drawable per index, read by getCardBackground. Column 0 is used when bDay is
	 * true and column 1 otherwise. Rows 1, 2, 13, 23 and 41 carry a separate night drawable; every
	 * other row repeats the day one. Any index outside the table gets row 0, column 0, whatever
	 * the flag.
	 */
	public static int[][] cardBackgroundIds = new int[][] {
	{com.ralrazo.UI.R.drawable.weather_card_bg_unknow,com.ralrazo.UI.R.drawable.weather_card_bg_unknow},
	{com.ralrazo.UI.R.drawable.weather_card_bg_1, com.ralrazo.UI.R.drawable.weather_card_bg_1_n},
	{com.ralrazo.UI.R.drawable.weather_card_bg_2, com.ralrazo.UI.R.drawable.weather_card_bg_2_n},
	{com.ralrazo.UI.R.drawable.weather_card_bg_3, com.ralrazo.UI.R.drawable.weather_card_bg_3},
	{com.ralrazo.UI.R.drawable.weather_card_bg_4, com.ralrazo.UI.R.drawable.weather_card_bg_4 },
	{com.ralrazo.UI.R.drawable.weather_card_bg_5,com.ralrazo.UI.R.drawable.weather_card_bg_5},
	{com.ralrazo.UI.R.drawable.weather_card_bg_6,com.ralrazo.UI.R.drawable.weather_card_bg_6},
 	{com.ralrazo.UI.R.drawable.weather_card_bg_7, com.ralrazo.UI.R.drawable.weather_card_bg_7},
	{com.ralrazo.UI.R.drawable.weather_card_bg_8, com.ralrazo.UI.R.drawable.weather_card_bg_8 },
	{com.ralrazo.UI.R.drawable.weather_card_bg_9, com.ralrazo.UI.R.drawable.weather_card_bg_9 },
	{com.ralrazo.UI.R.drawable.weather_card_bg_10, com.ralrazo.UI.R.drawable.weather_card_bg_10 },
	{com.ralrazo.UI.R.drawable.weather_card_bg_11, com.ralrazo.UI.R.drawable.weather_card_bg_11 },
	{com.ralrazo.UI.R.drawable.weather_card_bg_12, com.ralrazo.UI.R.drawable.weather_card_bg_12 },
	{com.ralrazo.UI.R.drawable.weather_card_bg_13, com.ralrazo.UI.R.drawable.weather_card_bg_13_n },
	{com.ralrazo.UI.R.drawable.weather_card_bg_14, com.ralrazo.UI.R.drawable.weather_card_bg_14 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_15, com.ralrazo.UI.R.drawable.weather_card_bg_15 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_16, com.ralrazo.UI.R.drawable.weather_card_bg_16 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_17, com.ralrazo.UI.R.drawable.weather_card_bg_17 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_18, com.ralrazo.UI.R.drawable.weather_card_bg_18 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_19, com.ralrazo.UI.R.drawable.weather_card_bg_19 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_20, com.ralrazo.UI.R.drawable.weather_card_bg_20 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_21, com.ralrazo.UI.R.drawable.weather_card_bg_21 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_22, com.ralrazo.UI.R.drawable.weather_card_bg_22 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_23, com.ralrazo.UI.R.drawable.weather_card_bg_23_n },
   	{com.ralrazo.UI.R.drawable.weather_card_bg_24, com.ralrazo.UI.R.drawable.weather_card_bg_24 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_25, com.ralrazo.UI.R.drawable.weather_card_bg_25 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_26, com.ralrazo.UI.R.drawable.weather_card_bg_26} ,
  	{com.ralrazo.UI.R.drawable.weather_card_bg_27, com.ralrazo.UI.R.drawable.weather_card_bg_27 },
   	{com.ralrazo.UI.R.drawable.weather_card_bg_8, com.ralrazo.UI.R.drawable.weather_card_bg_8 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_9, com.ralrazo.UI.R.drawable.weather_card_bg_9 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_10, com.ralrazo.UI.R.drawable.weather_card_bg_10 },
 	{com.ralrazo.UI.R.drawable.weather_card_bg_11, com.ralrazo.UI.R.drawable.weather_card_bg_11 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_12, com.ralrazo.UI.R.drawable.weather_card_bg_12 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_20, com.ralrazo.UI.R.drawable.weather_card_bg_20 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_21, com.ralrazo.UI.R.drawable.weather_card_bg_21 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_22, com.ralrazo.UI.R.drawable.weather_card_bg_22 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_36, com.ralrazo.UI.R.drawable.weather_card_bg_36 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_37, com.ralrazo.UI.R.drawable.weather_card_bg_37 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_38, com.ralrazo.UI.R.drawable.weather_card_bg_38 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_39, com.ralrazo.UI.R.drawable.weather_card_bg_39 },
  	{com.ralrazo.UI.R.drawable.weather_card_bg_40, com.ralrazo.UI.R.drawable.weather_card_bg_40},
 	{com.ralrazo.UI.R.drawable.weather_card_bg_2, com.ralrazo.UI.R.drawable.weather_card_bg_2_n},
 	{com.ralrazo.UI.R.drawable.weather_card_bg_3, com.ralrazo.UI.R.drawable.weather_card_bg_3},
 	{com.ralrazo.UI.R.drawable.weather_card_bg_19, com.ralrazo.UI.R.drawable.weather_card_bg_19},
	{com.ralrazo.UI.R.drawable.weather_card_bg_4, com.ralrazo.UI.R.drawable.weather_card_bg_4},
	{com.ralrazo.UI.R.drawable.weather_card_bg_5, com.ralrazo.UI.R.drawable.weather_card_bg_5},
	{com.ralrazo.UI.R.drawable.weather_card_bg_5, com.ralrazo.UI.R.drawable.weather_card_bg_5},
	{com.ralrazo.UI.R.drawable.weather_card_bg_6, com.ralrazo.UI.R.drawable.weather_card_bg_6},
	{com.ralrazo.UI.R.drawable.weather_card_bg_6, com.ralrazo.UI.R.drawable.weather_card_bg_6},
	{com.ralrazo.UI.R.drawable.weather_card_bg_6, com.ralrazo.UI.R.drawable.weather_card_bg_6}
	};
	
	/**
	 * Colour strings in "#rrggbb" form for getBackgroundColor, with the day colour in column 0 and
	 * the night colour in column 1. For example, row 1 yields "#5090d8" by day and "#304068" by
	 * night. Every entry must stay parseable by Color.parseColor, or the getter throws
	 * IllegalArgumentException when that row is requested. The trailing comma after the last row
	 * is legal Java and adds no row.
	 */
	public static String[][] backgroundColors = new String[][] {
	{"#3070c0", "#3070c0"},
	{"#5090d8", "#304068"},
	{"#4088d0", "#506080"},
	{"#707880", "#707880"},
	{"#403820", "#403820" },
	{"#403820","#403820"},
	{"#504848","#504848"},
 	{"#486880", "#486880"},
	{"#486880", "#486880" },
	{"#486880", "#486880" },
	{"#283040", "#283040" },
	{"#283040", "#283040" },
	{"#283040", "#283040" },
	{"#707880", "#506080" },
	{"#283040", "#283040" },
  	{"#384048", "#384048" },
  	{"#384048", "#384048" },
	{"#283040", "#283040" },
  	{"#283040", "#283040" },
	{"#c0c8d0", "#c0c8d0" },
	{"#c0c8d0", "#c0c8d0" },
	{"#c0c8d0", "#c0c8d0" },
	{"#b0b0b0", "#b0b0b0" },
	{"#a0a8b0", "#506080" },
	{"#b8b8b8", "#b8b8b8" },
	{"#b8a078", "#b8a078" },
	{"#e0d8c8", "#e0d8c8"} ,
	{"#d0c0a0", "#d0c0a0" },
	{"#486880", "#486880" },
	{"#486880", "#486880" },
	{"#283040", "#283040" },
	{"#283040", "#283040" },
	{"#283040", "#283040" },
	{"#c0c8d0", "#c0c8d0" },
	{"#c0c8d0", "#c0c8d0" },
	{"#b0b0b0", "#b0b0b0" },
	{"#808848", "#808848" },
	{"#808848", "#808848" },
	{"#607890", "#607890" },
	{"#607890", "#607890" },
	{"#385060", "#385060"},
 	{"#5880c0", "#506080"},
 	{"#707880", "#303848"},
 	{"#c0c8d0", "#c0c8d0"},
	{"#403820", "#403820"},
	{"#403820", "#403820"},
	{"#403820", "#403820"},
	{"#504848", "#504848"},
	{"#504848", "#504848"},
	{"#504848", "#504848"},
	};
	
	/**
	 * Day/night app-style icon ids per weather code, read by getWeatherAppIcon and also used by
	 * getWeatherTypeIcon when the type string is not recognised. Row 0 holds the no-data icon,
	 * which both getters return in its day column for any code outside the table.
	 */
	public static int[][] weatherAppIconIds = new int[][] {
			{com.ralrazo.UI.R.drawable.wip_nodata, com.ralrazo.UI.R.drawable.wip_nodata},
			{com.ralrazo.UI.R.drawable.wip_app_00_d, com.ralrazo.UI.R.drawable.wip_app_00_n},
			{com.ralrazo.UI.R.drawable.wip_app_01_d, com.ralrazo.UI.R.drawable.wip_app_01_n},
			{com.ralrazo.UI.R.drawable.wip_app_02, com.ralrazo.UI.R.drawable.wip_app_02},
			{com.ralrazo.UI.R.drawable.wip_app_18, com.ralrazo.UI.R.drawable.wip_app_18 },
			{com.ralrazo.UI.R.drawable.wip_app_35,com.ralrazo.UI.R.drawable.wip_app_35},
			{com.ralrazo.UI.R.drawable.wip_app_36,com.ralrazo.UI.R.drawable.wip_app_36},
		 	{com.ralrazo.UI.R.drawable.wip_app_07, com.ralrazo.UI.R.drawable.wip_app_07},
			{com.ralrazo.UI.R.drawable.wip_app_08, com.ralrazo.UI.R.drawable.wip_app_08 },
			{com.ralrazo.UI.R.drawable.wip_app_09, com.ralrazo.UI.R.drawable.wip_app_09 },
			{com.ralrazo.UI.R.drawable.wip_app_10, com.ralrazo.UI.R.drawable.wip_app_10 },
			{com.ralrazo.UI.R.drawable.wip_app_11, com.ralrazo.UI.R.drawable.wip_app_11 },
			{com.ralrazo.UI.R.drawable.wip_app_12, com.ralrazo.UI.R.drawable.wip_app_12 },
			{com.ralrazo.UI.R.drawable.wip_app_03, com.ralrazo.UI.R.drawable.wip_app_03_n },
			{com.ralrazo.UI.R.drawable.wip_app_19, com.ralrazo.UI.R.drawable.wip_app_19 },
		  	{com.ralrazo.UI.R.drawable.wip_app_04, com.ralrazo.UI.R.drawable.wip_app_04 },
		  	{com.ralrazo.UI.R.drawable.wip_app_05, com.ralrazo.UI.R.drawable.wip_app_05 },
		  	{com.ralrazo.UI.R.drawable.wip_app_47, com.ralrazo.UI.R.drawable.wip_app_47 },
		  	{com.ralrazo.UI.R.drawable.wip_app_06, com.ralrazo.UI.R.drawable.wip_app_06 },
		  	{com.ralrazo.UI.R.drawable.wip_app_14, com.ralrazo.UI.R.drawable.wip_app_14 },
		  	{com.ralrazo.UI.R.drawable.wip_app_15, com.ralrazo.UI.R.drawable.wip_app_15 },
		  	{com.ralrazo.UI.R.drawable.wip_app_16, com.ralrazo.UI.R.drawable.wip_app_16 },
		  	{com.ralrazo.UI.R.drawable.wip_app_17, com.ralrazo.UI.R.drawable.wip_app_17 },
		  	{com.ralrazo.UI.R.drawable.wip_app_13, com.ralrazo.UI.R.drawable.wip_app_13_n },
		   	{com.ralrazo.UI.R.drawable.wip_app_32, com.ralrazo.UI.R.drawable.wip_app_32 },
		  	{com.ralrazo.UI.R.drawable.wip_app_33, com.ralrazo.UI.R.drawable.wip_app_33 },
		  	{com.ralrazo.UI.R.drawable.wip_app_20, com.ralrazo.UI.R.drawable.wip_app_20},
		  	{com.ralrazo.UI.R.drawable.wip_app_34, com.ralrazo.UI.R.drawable.wip_app_34 },
		   	{com.ralrazo.UI.R.drawable.wip_app_08, com.ralrazo.UI.R.drawable.wip_app_08 },
		  	{com.ralrazo.UI.R.drawable.wip_app_09, com.ralrazo.UI.R.drawable.wip_app_09 },
		  	{com.ralrazo.UI.R.drawable.wip_app_10, com.ralrazo.UI.R.drawable.wip_app_10 },
		 	{com.ralrazo.UI.R.drawable.wip_app_11, com.ralrazo.UI.R.drawable.wip_app_11 },
		  	{com.ralrazo.UI.R.drawable.wip_app_12, com.ralrazo.UI.R.drawable.wip_app_12 },
		  	{com.ralrazo.UI.R.drawable.wip_app_15, com.ralrazo.UI.R.drawable.wip_app_15 },
		  	{com.ralrazo.UI.R.drawable.wip_app_16, com.ralrazo.UI.R.drawable.wip_app_16 },
		  	{com.ralrazo.UI.R.drawable.wip_app_17, com.ralrazo.UI.R.drawable.wip_app_17 },
		  	{com.ralrazo.UI.R.drawable.wip_app_42, com.ralrazo.UI.R.drawable.wip_app_42 },
		  	{com.ralrazo.UI.R.drawable.wip_app_43, com.ralrazo.UI.R.drawable.wip_app_43 },
		  	{com.ralrazo.UI.R.drawable.wip_app_44, com.ralrazo.UI.R.drawable.wip_app_44 },
		  	{com.ralrazo.UI.R.drawable.wip_app_45, com.ralrazo.UI.R.drawable.wip_app_45 },
		  	{com.ralrazo.UI.R.drawable.wip_app_46, com.ralrazo.UI.R.drawable.wip_app_46 },
			{com.ralrazo.UI.R.drawable.wip_app_00_d, com.ralrazo.UI.R.drawable.wip_app_00_n},
		 	{com.ralrazo.UI.R.drawable.wip_app_02, com.ralrazo.UI.R.drawable.wip_app_02},
		 	{com.ralrazo.UI.R.drawable.wip_app_14, com.ralrazo.UI.R.drawable.wip_app_14},
		 	{com.ralrazo.UI.R.drawable.wip_app_18, com.ralrazo.UI.R.drawable.wip_app_18},
			{com.ralrazo.UI.R.drawable.wip_app_35, com.ralrazo.UI.R.drawable.wip_app_35},
			{com.ralrazo.UI.R.drawable.wip_app_35, com.ralrazo.UI.R.drawable.wip_app_35},
			{com.ralrazo.UI.R.drawable.wip_app_36, com.ralrazo.UI.R.drawable.wip_app_36},
			{com.ralrazo.UI.R.drawable.wip_app_36, com.ralrazo.UI.R.drawable.wip_app_36},
			{com.ralrazo.UI.R.drawable.wip_app_36, com.ralrazo.UI.R.drawable.wip_app_36}
		};
	
	/**
	 * Display names read by getWeatherName purely by position; index 0 is returned for any code
	 * out of range. Reordering the entries changes the name every caller gets for a given code.
	 */
	public static String[] weatherNames = {
		"未知", "晴天", "多云", "阴", "雾", "大雾", "霾",
		"小雨", "中雨","大雨", "暴雨", "大暴雨", "特大暴雨",
		"阵雨", "冻雨",
		"雷阵雨", "雷阵雨伴有冰雹",
		"冰雹",
		"雨夹雪",
		"小雪", "中雪", "大雪", "暴雪", "阵雪",
		"浮尘", "扬沙", "沙尘暴", "强沙尘暴",
		"小到中雨", "中到大雨", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨",
		"小到中雪", "中到大雪", "大到暴雪",
		"风", "大风", "飓风", "热带风暴","龙卷风", "热",
		"冷", "雪天", "浓雾", "强浓雾", "特强浓雾", "中度霾", "重度霾", "严重霾"
	};
	
	/**
	 * Icon ids indexed by the position WeatherUtil.indexOfWeather returns for a type string, read
	 * by getWeatherTypeIcon without a range check. Every index that method can return must
	 * therefore have a row here. The row order differs from weatherAppIconIds: row 4 here holds
	 * the pair that weatherAppIconIds keeps at row 13, so an index into one table is not valid for
	 * the other.
	 */
	public static final int[][] weatherTypeIconIds = new int[][] {
	{com.ralrazo.UI.R.drawable.wip_nodata, com.ralrazo.UI.R.drawable.wip_nodata},
	{com.ralrazo.UI.R.drawable.wip_app_00_d, com.ralrazo.UI.R.drawable.wip_app_00_n},
	{com.ralrazo.UI.R.drawable.wip_app_01_d, com.ralrazo.UI.R.drawable.wip_app_01_n},
	{com.ralrazo.UI.R.drawable.wip_app_02, com.ralrazo.UI.R.drawable.wip_app_02},
	{com.ralrazo.UI.R.drawable.wip_app_03, com.ralrazo.UI.R.drawable.wip_app_03_n },
	{com.ralrazo.UI.R.drawable.wip_app_04,com.ralrazo.UI.R.drawable.wip_app_04},
	{com.ralrazo.UI.R.drawable.wip_app_05, com.ralrazo.UI.R.drawable.wip_app_05},
 	{com.ralrazo.UI.R.drawable.wip_app_47, com.ralrazo.UI.R.drawable.wip_app_47},
	{com.ralrazo.UI.R.drawable.wip_app_06, com.ralrazo.UI.R.drawable.wip_app_06 },
	{com.ralrazo.UI.R.drawable.wip_app_07, com.ralrazo.UI.R.drawable.wip_app_07 },
	{com.ralrazo.UI.R.drawable.wip_app_08, com.ralrazo.UI.R.drawable.wip_app_08 },
	{com.ralrazo.UI.R.drawable.wip_app_09, com.ralrazo.UI.R.drawable.wip_app_09 },
	{com.ralrazo.UI.R.drawable.wip_app_10, com.ralrazo.UI.R.drawable.wip_app_10 },
	{com.ralrazo.UI.R.drawable.wip_app_11, com.ralrazo.UI.R.drawable.wip_app_11 },
	{com.ralrazo.UI.R.drawable.wip_app_12, com.ralrazo.UI.R.drawable.wip_app_12 },
  	{com.ralrazo.UI.R.drawable.wip_app_13, com.ralrazo.UI.R.drawable.wip_app_13 },
  	{com.ralrazo.UI.R.drawable.wip_app_14, com.ralrazo.UI.R.drawable.wip_app_14 },
	{com.ralrazo.UI.R.drawable.wip_app_15, com.ralrazo.UI.R.drawable.wip_app_15 },
  	{com.ralrazo.UI.R.drawable.wip_app_16, com.ralrazo.UI.R.drawable.wip_app_16 },
  	{com.ralrazo.UI.R.drawable.wip_app_17, com.ralrazo.UI.R.drawable.wip_app_17 },
  	{com.ralrazo.UI.R.drawable.wip_app_18, com.ralrazo.UI.R.drawable.wip_app_18 },
  	{com.ralrazo.UI.R.drawable.wip_app_19, com.ralrazo.UI.R.drawable.wip_app_19 },
  	{com.ralrazo.UI.R.drawable.wip_app_20, com.ralrazo.UI.R.drawable.wip_app_20 },
  	{com.ralrazo.UI.R.drawable.wip_app_08, com.ralrazo.UI.R.drawable.wip_app_08 },
	{com.ralrazo.UI.R.drawable.wip_app_09, com.ralrazo.UI.R.drawable.wip_app_09 },
	{com.ralrazo.UI.R.drawable.wip_app_10, com.ralrazo.UI.R.drawable.wip_app_10 },
	{com.ralrazo.UI.R.drawable.wip_app_11, com.ralrazo.UI.R.drawable.wip_app_11},
	{com.ralrazo.UI.R.drawable.wip_app_12, com.ralrazo.UI.R.drawable.wip_app_12 },
	{com.ralrazo.UI.R.drawable.wip_app_15, com.ralrazo.UI.R.drawable.wip_app_15 },
	{com.ralrazo.UI.R.drawable.wip_app_16, com.ralrazo.UI.R.drawable.wip_app_16 },
	{com.ralrazo.UI.R.drawable.wip_app_17, com.ralrazo.UI.R.drawable.wip_app_17 },
	{com.ralrazo.UI.R.drawable.wip_app_15, com.ralrazo.UI.R.drawable.wip_app_15 },
	{com.ralrazo.UI.R.drawable.wip_app_16, com.ralrazo.UI.R.drawable.wip_app_16 },
	{com.ralrazo.UI.R.drawable.wip_app_17, com.ralrazo.UI.R.drawable.wip_app_17 },
	{com.ralrazo.UI.R.drawable.wip_app_32, com.ralrazo.UI.R.drawable.wip_app_32 },
	{com.ralrazo.UI.R.drawable.wip_app_33, com.ralrazo.UI.R.drawable.wip_app_33 },
	{com.ralrazo.UI.R.drawable.wip_app_34, com.ralrazo.UI.R.drawable.wip_app_34 },
	{com.ralrazo.UI.R.drawable.wip_app_35, com.ralrazo.UI.R.drawable.wip_app_35 },
	{com.ralrazo.UI.R.drawable.wip_app_36, com.ralrazo.UI.R.drawable.wip_app_36},
	{com.ralrazo.UI.R.drawable.wip_app_00_d, com.ralrazo.UI.R.drawable.wip_app_00_n},
	{com.ralrazo.UI.R.drawable.wip_app_03, com.ralrazo.UI.R.drawable.wip_app_03},
	{com.ralrazo.UI.R.drawable.wip_app_03, com.ralrazo.UI.R.drawable.wip_app_03},
	{com.ralrazo.UI.R.drawable.wip_app_04, com.ralrazo.UI.R.drawable.wip_app_04},
	{com.ralrazo.UI.R.drawable.wip_app_07, com.ralrazo.UI.R.drawable.wip_app_07},
	{com.ralrazo.UI.R.drawable.wip_app_08, com.ralrazo.UI.R.drawable.wip_app_08 },
	{com.ralrazo.UI.R.drawable.wip_app_09, com.ralrazo.UI.R.drawable.wip_app_09},
	{com.ralrazo.UI.R.drawable.wip_app_10, com.ralrazo.UI.R.drawable.wip_app_10},
	{com.ralrazo.UI.R.drawable.wip_app_42, com.ralrazo.UI.R.drawable.wip_app_42},
	{com.ralrazo.UI.R.drawable.wip_app_43, com.ralrazo.UI.R.drawable.wip_app_43},
	{com.ralrazo.UI.R.drawable.wip_app_44, com.ralrazo.UI.R.drawable.wip_app_44},
	{com.ralrazo.UI.R.drawable.wip_app_45, com.ralrazo.UI.R.drawable.wip_app_45},
			{com.ralrazo.UI.R.drawable.wip_app_46, com.ralrazo.UI.R.drawable.wip_app_46},
			{com.ralrazo.UI.R.drawable.wip_nodata, com.ralrazo.UI.R.drawable.wip_nodata},
			{com.ralrazo.UI.R.drawable.wip_app_18, com.ralrazo.UI.R.drawable.wip_app_18},
			{com.ralrazo.UI.R.drawable.wip_app_35, com.ralrazo.UI.R.drawable.wip_app_35},
			{com.ralrazo.UI.R.drawable.wip_app_35, com.ralrazo.UI.R.drawable.wip_app_35},
			{com.ralrazo.UI.R.drawable.wip_app_36, com.ralrazo.UI.R.drawable.wip_app_36},
			{com.ralrazo.UI.R.drawable.wip_app_36, com.ralrazo.UI.R.drawable.wip_app_36},
			{com.ralrazo.UI.R.drawable.wip_app_36, com.ralrazo.UI.R.drawable.wip_app_36},
	};
	

	/**
	 * Base names of icon image files, day name first and night name second, read by
	 * getIconFileName, which appends ".png". Because that getter subtracts one from any index
	 * above 6, row k here serves index k+1 for every k of 6 or more, and row 6 serves both index 6
	 * and index 7. Adding a row before row 6 would shift the meaning of every later index.
	 */
	public static final String[][] iconFileNames = new String[][] {
		{"unknown", "unknown"},
		{"sunny", "sunny_n"},
		{"cloudy", "cloudy_n"},
		{"overcast", "overcast"},
		{"showers", "showers_n"},
		{"thunderstorm", "thunderstorm"},
		{"sleet", "sleet"},
		{"snow_rain", "snow_rain"},
		{"cn_lightrain", "cn_lightrain"},
		{"rain", "rain"},
		{"cn_heavyrain", "cn_heavyrain"},
		{"cn_heavyrain", "cn_heavyrain"},
		{"storm", "storm"},
		{"storm", "storm"},
		{"chance_of_snow", "chance_of_snow_n"},
		{"snow", "snow"},
		{"snow", "snow"},
		{"heavysnow", "heavysnow"},
		{"heavysnow", "heavysnow"},
		{"fog", "fog_n"},
		{"icy", "icy"},
		{"dust", "dust_n"},
		{"rain", "rain"},
		{"cn_heavyrain", "cn_heavyrain"},
		{"cn_heavyrain", "cn_heavyrain"},
		{"storm", "storm"},
		{"storm", "storm"},
		{"snow", "snow"},
		{"heavysnow", "heavysnow"},
		{"heavysnow", "heavysnow"},
		{"snow", "snow"},
		{"heavysnow", "heavysnow"},
		{"heavysnow", "heavysnow"},
		{"dust", "dust_n"},
		{"dust", "dust_n"},
		{"dust", "dust_n"},
		{"fog", "fog_n"},
		{"fog", "fog_n"},
	};

	/**
	 * Widget background ids, one per position from 0 to 100 inclusive, 101 entries in all.
	 * getWidgetBackground clamps its argument into 0..100, so the array must keep at least 101
	 * entries for that clamp to hold.
	 */
	public static int[] widgetBackgroundIds = new int[] {
		com.ralrazo.UI.R.drawable.widgetbg_0,
		com.ralrazo.UI.R.drawable.widgetbg_1,
		com.ralrazo.UI.R.drawable.widgetbg_2,
		com.ralrazo.UI.R.drawable.widgetbg_3,
		com.ralrazo.UI.R.drawable.widgetbg_4,
		com.ralrazo.UI.R.drawable.widgetbg_5,
		com.ralrazo.UI.R.drawable.widgetbg_6,
		com.ralrazo.UI.R.drawable.widgetbg_7,
		com.ralrazo.UI.R.drawable.widgetbg_8,
		com.ralrazo.UI.R.drawable.widgetbg_9,
		com.ralrazo.UI.R.drawable.widgetbg_10,
		com.ralrazo.UI.R.drawable.widgetbg_11,
		com.ralrazo.UI.R.drawable.widgetbg_12,
		com.ralrazo.UI.R.drawable.widgetbg_13,
		com.ralrazo.UI.R.drawable.widgetbg_14,
		com.ralrazo.UI.R.drawable.widgetbg_15,
		com.ralrazo.UI.R.drawable.widgetbg_16,
		com.ralrazo.UI.R.drawable.widgetbg_17,
		com.ralrazo.UI.R.drawable.widgetbg_18,
		com.ralrazo.UI.R.drawable.widgetbg_19,
		com.ralrazo.UI.R.drawable.widgetbg_20,
		com.ralrazo.UI.R.drawable.widgetbg_21,
		com.ralrazo.UI.R.drawable.widgetbg_22,
		com.ralrazo.UI.R.drawable.widgetbg_23,
		com.ralrazo.UI.R.drawable.widgetbg_24,
		com.ralrazo.UI.R.drawable.widgetbg_25,
		com.ralrazo.UI.R.drawable.widgetbg_26,
		com.ralrazo.UI.R.drawable.widgetbg_27,
		com.ralrazo.UI.R.drawable.widgetbg_28,
		com.ralrazo.UI.R.drawable.widgetbg_29,
		com.ralrazo.UI.R.drawable.widgetbg_30,
		com.ralrazo.UI.R.drawable.widgetbg_31,
		com.ralrazo.UI.R.drawable.widgetbg_32,
		com.ralrazo.UI.R.drawable.widgetbg_33,
		com.ralrazo.UI.R.drawable.widgetbg_34,
		com.ralrazo.UI.R.drawable.widgetbg_35,
		com.ralrazo.UI.R.drawable.widgetbg_36,
		com.ralrazo.UI.R.drawable.widgetbg_37,
		com.ralrazo.UI.R.drawable.widgetbg_38,
		com.ralrazo.UI.R.drawable.widgetbg_39,
		com.ralrazo.UI.R.drawable.widgetbg_40,
		com.ralrazo.UI.R.drawable.widgetbg_41,
		com.ralrazo.UI.R.drawable.widgetbg_42,
		com.ralrazo.UI.R.drawable.widgetbg_43,
		com.ralrazo.UI.R.drawable.widgetbg_44,
		com.ralrazo.UI.R.drawable.widgetbg_45,
		com.ralrazo.UI.R.drawable.widgetbg_46,
		com.ralrazo.UI.R.drawable.widgetbg_47,
		com.ralrazo.UI.R.drawable.widgetbg_48,
		com.ralrazo.UI.R.drawable.widgetbg_49,
		com.ralrazo.UI.R.drawable.widgetbg_50,
		com.ralrazo.UI.R.drawable.widgetbg_51,
		com.ralrazo.UI.R.drawable.widgetbg_52,
		com.ralrazo.UI.R.drawable.widgetbg_53,
		com.ralrazo.UI.R.drawable.widgetbg_54,
		com.ralrazo.UI.R.drawable.widgetbg_55,
		com.ralrazo.UI.R.drawable.widgetbg_56,
		com.ralrazo.UI.R.drawable.widgetbg_57,
		com.ralrazo.UI.R.drawable.widgetbg_58,
		com.ralrazo.UI.R.drawable.widgetbg_59,
		com.ralrazo.UI.R.drawable.widgetbg_60,
		com.ralrazo.UI.R.drawable.widgetbg_61,
		com.ralrazo.UI.R.drawable.widgetbg_62,
		com.ralrazo.UI.R.drawable.widgetbg_63,
		com.ralrazo.UI.R.drawable.widgetbg_64,
		com.ralrazo.UI.R.drawable.widgetbg_65,
		com.ralrazo.UI.R.drawable.widgetbg_66,
		com.ralrazo.UI.R.drawable.widgetbg_67,
		com.ralrazo.UI.R.drawable.widgetbg_68,
		com.ralrazo.UI.R.drawable.widgetbg_69,
		com.ralrazo.UI.R.drawable.widgetbg_70,
		com.ralrazo.UI.R.drawable.widgetbg_71,
		com.ralrazo.UI.R.drawable.widgetbg_72,
		com.ralrazo.UI.R.drawable.widgetbg_73,
		com.ralrazo.UI.R.drawable.widgetbg_74,
		com.ralrazo.UI.R.drawable.widgetbg_75,
		com.ralrazo.UI.R.drawable.widgetbg_76,
		com.ralrazo.UI.R.drawable.widgetbg_77,
		com.ralrazo.UI.R.drawable.widgetbg_78,
		com.ralrazo.UI.R.drawable.widgetbg_79,
		com.ralrazo.UI.R.drawable.widgetbg_80,
		com.ralrazo.UI.R.drawable.widgetbg_81,
		com.ralrazo.UI.R.drawable.widgetbg_82,
		com.ralrazo.UI.R.drawable.widgetbg_83,
		com.ralrazo.UI.R.drawable.widgetbg_84,
		com.ralrazo.UI.R.drawable.widgetbg_85,
		com.ralrazo.UI.R.drawable.widgetbg_86,
		com.ralrazo.UI.R.drawable.widgetbg_87,
		com.ralrazo.UI.R.drawable.widgetbg_88,
		com.ralrazo.UI.R.drawable.widgetbg_89,
		com.ralrazo.UI.R.drawable.widgetbg_90,
		com.ralrazo.UI.R.drawable.widgetbg_91,
		com.ralrazo.UI.R.drawable.widgetbg_92,
		com.ralrazo.UI.R.drawable.widgetbg_93,
		com.ralrazo.UI.R.drawable.widgetbg_94,
		com.ralrazo.UI.R.drawable.widgetbg_95,
		com.ralrazo.UI.R.drawable.widgetbg_96,
		com.ralrazo.UI.R.drawable.widgetbg_97,
		com.ralrazo.UI.R.drawable.widgetbg_98,
		com.ralrazo.UI.R.drawable.widgetbg_99,
		com.ralrazo.UI.R.drawable.widgetbg_100
	};

	/**
	 * Returns the day or night id from weatherAppIconIds for a weather code. For example, wicon 2
	 * with bNight true gives row 2's night id. A negative code, or one equal to or past the row
	 * count, gives row 0's day id whatever the flag.
	 */
	public static int getWeatherAppIcon(int wicon, boolean bNight) {
		if (wicon > -1 && wicon < weatherAppIconIds.length) {
			int[] ids = weatherAppIconIds[wicon];
			return ids[bNight ? 1 : 0];
		}
		return weatherAppIconIds[0][0];
	}
	
	/**
	 * Resolves an icon by type string first and by numeric code second, so a recognised string
	 * always wins over the code.
	 */
	public static int getWeatherTypeIcon(String weatherType, int wicon, boolean bNight) {
		// indexOfWeather returns -1 for no match; any other value is treated as a row of
		// weatherTypeIconIds.
		int typeIndex = WeatherUtil.indexOfWeather(weatherType);
		if (typeIndex == -1) {
			// Fallback by code against weatherAppIconIds, not weatherTypeIconIds, with the same
			// bounds and row-0 default as getWeatherAppIcon.
			if (wicon > -1 && wicon < weatherAppIconIds.length) {
				int[] ids = weatherAppIconIds[wicon];
				return ids[bNight ? 1 : 0];
			}
			
			return weatherAppIconIds[0][0];
		}
		// A non-(-1) index is used without a range check, so a value below -1 or past the last row
		// of weatherTypeIconIds throws ArrayIndexOutOfBoundsException.
		return weatherTypeIconIds[typeIndex][bNight ? 1 : 0];
	}
	
	/**
	 * Builds an icon file name from a type string, falling back to the code and then to row 0.
	 * Trace: if indexOfWeather returns 10, the shift below makes it 9, and the result is
	 * "rain.png". If it returns -1 and wicon is 1 with bNight true, the result is "sunny_n.png".
	 * If neither gives a usable index, the result is "unknown.png".
	 */
	public static String getIconFileName(String weatherType, int wicon, boolean bNight) {
		int index = WeatherUtil.indexOfWeather(weatherType);
		
		// -1, or an index past the rows iconFileNames can serve after the shift, counts as "no
		// match". Any other result from indexOfWeather is used as is.
		if (index == -1 || index > iconFileNames.length) {
			// The code fallback accepts 0 to 37, the 38 rows of iconFileNames, and then goes
			// through the same shift, so wicon 37 ends on row 36, "fog", and wicon 7 ends on row
			// 6, "sleet".
			if (wicon > -1 && wicon < iconFileNames.length) {
				index = wicon;
			} else {
				index = 0;
			}
		}
		
		// Rows 0 to 6 are used as they are, and every higher index moves down one. So index 6 and
		// index 7 both give "sleet", and index 38, which equals the row count and passes the check
		// above, becomes 37, the last row.
		if (index > 6) {
			index--;
		}
		return iconFileNames[index][bNight ? 1 : 0] + ".png";
	}
	
	/**
	 * Returns the name at wType, or weatherNames[0] for a negative code or one at or past the
	 * array's length; for example, wType 1 returns the second entry.
	 */
	public static String getWeatherName(int wType) {
		if (wType > -1 && wType < weatherNames.length)
			return weatherNames[wType];
		
		return weatherNames[0];
	}

	/**
	 * Moves any code outside 0..length-1 to row 0, then picks column 1 when bNight is true and
	 * column 0 otherwise. For example, wicon 58, one past the last row, returns row 0's day id.
	 */
	public static int getMipmapIcon(String weatherNameLabel, int wicon, boolean bNight) {
		if (wicon<0 || wicon>mipmapIconIds.length-1)
			wicon = 0;
		
		return mipmapIconIds[wicon][bNight ? 1 : 0];
	}
	
	/**
	 * Same clamp as getMipmapIcon but over drawableIconIds, which has fewer rows. Codes 50 to 57
	 * therefore give the row-0 fallback here, though they have rows of their own in mipmapIconIds.
	 */
	public static int getDrawableIcon(int wicon, boolean bNight) {
		if (wicon<0 || wicon>drawableIconIds.length-1)
			wicon = 0;
		
		return drawableIconIds[wicon][bNight ? 1 : 0];
	}
	
	/**
	 * Passes the image address to PaletteCacheUtil.getCachedColor and returns its string
	 * unchanged; what comes back for an address the cache has not seen is decided by that cache.
	 */
	public static String getPaletteColor(String imageUrl) {
		return PaletteCacheUtil.getCachedColor(imageUrl);
	}
	
	/**
	 * Clamps the position into 0..100 before indexing, so 150 returns the id at position 100 and
	 * -5 returns the id at position 0; no int can index outside the array while it keeps its 101
	 * entries.
	 */
	public static int getWidgetBackground(int posWidget) {
		if (posWidget > 100)
			posWidget = 100;
		else if (posWidget < 0)
			posWidget = 0;
		
		return widgetBackgroundIds[posWidget];
	}
	
	/**
	 * The flag here is bDay, so true picks column 0. getCardBackground follows the same
	 * convention, while the icon getters take bNight and pick column 1 on true. Color.parseColor
	 * turns the chosen "#rrggbb" string into an opaque ARGB int.
	 */
	public static int getBackgroundColor(boolean bDay, int bgIndex) {
		// The default is row 0's day colour, used even for night requests when bgIndex is out of
		// range.
		String defaultColor = backgroundColors[0][0];
		// For example, bgIndex 13 with bDay false reads "#506080", while bgIndex 60 with either
		// flag reads the default.
		String colorString = (bgIndex>=0 && bgIndex<backgroundColors.length) ? backgroundColors[bgIndex][bDay ? 0 : 1] : defaultColor;
		return Color.parseColor(colorString);
	}
	
	/**
	 * Uses the same index and flag rules as getBackgroundColor but returns a drawable id. For
	 * example, bgIndex 13 with bDay false gives row 13's night card drawable, and any out-of-range
	 * index gives row 0's day drawable.
	 */
	public static int getCardBackground(boolean bDay, int bgIndex) {
		return (bgIndex>=0 && bgIndex<cardBackgroundIds.length) ? cardBackgroundIds[bgIndex][bDay ? 0 : 1] : cardBackgroundIds[0][0];
	}

	/**
	 * Returns true only when url equals one entry of backgroundUrls exactly.
	 */
	public static boolean isBackgroundUrl(String url) {
		// TextUtils.isEmpty is true for both null and "", so such input returns false before the
		// loop runs.
		if (!TextUtils.isEmpty(url)) {
			// Linear scan that stops at the first equal entry.
			for (String item : backgroundUrls) {
				if (item.equals(url))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Must run before loadCityWeather or hasWeatherChanged. The user store is obtained with both
	 * the context and the user database reference, and the weather store only with its own
	 * reference. Calling init again replaces both fields with whatever the factories then return.
	 */
	public void init(IDatabaseRef userDb, IDatabaseRef weatherDbRef, Context context) {
		userInfo = UserInfo.getInstance(context, userDb);
		weatherResult = WeatherReslt.getInstance(weatherDbRef);
	}
	
	/**
	 * Replaces the contents of dataInfoList with one CityWeatherInfo per stored city weather
	 * record, and reports whether that succeeded.
	 */
	public boolean loadCityWeather(Context context, List<CityWeatherInfo> dataInfoList) {
		ArrayList<CityWeatherJson> cityWeatherList = new ArrayList<CityWeatherJson>();
		List<CityWeatherInfo> dataList = new ArrayList<CityWeatherInfo>();
		// cityWeatherList starts empty and is handed to userInfo.saveCityWeather; the loop then
		// reads back whatever that call put into it. A false result skips everything below, so the
		// caller's list keeps its old contents.
		boolean bRet =  userInfo.saveCityWeather(context, cityWeatherList);
		if (bRet) {
			int count = cityWeatherList.size();
			for (int i = 0; i < count; i++) {
				CityWeatherJson json = cityWeatherList.get(i);
				// Each JSON record is wrapped in a fresh CityWeatherInfo through setCityJson,
				// keeping the order in which the store returned them.
				CityWeatherInfo dataInfo = new CityWeatherInfo();
				dataInfo.setCityJson(json);
				dataList.add(dataInfo);
			}
			// The temporary lists are emptied once their contents are copied, so afterwards only
			// dataInfoList holds the new objects.
			cityWeatherList.clear();
			// Clearing waits until the whole result is built, so if the loop throws, the caller's
			// list still holds its old contents. A successful call with no records leaves it
			// empty.
			dataInfoList.clear();
			if (dataList.size() > 0) {
				dataInfoList.addAll(dataList);
				dataList.clear();
			}
			
			// System.gc only suggests a collection to the runtime; the result does not depend on
			// it.
			System.gc();
			
			return true;
		}
		
		// Reached only when bRet is false, so this always returns false.
		return bRet;
	}
	
	/**
	 * Returns the user store's database reference, or null when init has not run; this is the one
	 * instance method here that does not fail without init.
	 */
	public IDatabaseRef getDatabaseRef() {
		return userInfo != null ? userInfo.getDatabaseRef() : null;
	}
	
	/**
	 * Reports whether the stored JSON for id and cityId differs from srcJson. The id is passed to
	 * readAssetString as its decimal string, so id 42 becomes "42".
	 */
	public boolean hasWeatherChanged(Context context, int id, String srcJson, int cityId) {
		String newWeatherJson = userInfo.readAssetString(context, Integer.toString(id), cityId);
		
		// No stored text, whether null or empty, counts as no change, even when srcJson holds
		// data.
		if (TextUtils.isEmpty(newWeatherJson))
			return false;
		
		// Stored text exists but the caller holds none, so the stored text counts as new.
		if (TextUtils.isEmpty(srcJson))
			return true;
		
		// Otherwise an exact, case-sensitive string comparison decides, so JSON that differs only
		// in spacing or key order still counts as changed.
		if (!newWeatherJson.equals(srcJson))
			return true;
		
		return false;
	}

}
