/*
 * Maps life-index names to drawable icon ids and keeps a persisted flag for hiding the life-index
 * card. The flag lives both in the static field needHide and under one key in the
 * "weather_detail_life_index" preferences. toggleNeedHide updates both, and
 * LifeIndexCardHideChangeListener reports changes to that key.
 */
package com.nd.calendar.module;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.R;

import java.util.HashMap;

public class WeatherIndexModule {
	/**
	 * Keys must match exactly; because the map is public and mutable, entries added elsewhere are
	 * also found by getIconRes.
	 */
	public static HashMap<String, Integer> iconMap = new HashMap<String, Integer>();
	static {
		iconMap.put("紫外线指数", R.drawable.weather_detail_icon_index_ultraviolet);
		iconMap.put("感冒指数", R.drawable.weather_detail_icon_index_rheum);
		iconMap.put("过敏指数", R.drawable.weather_detail_icon_index_allergy);
		iconMap.put("晨练指数", R.drawable.weather_detail_icon_index_morning_exercise);
		iconMap.put("运动指数", R.drawable.weather_detail_icon_index_sport);
		iconMap.put("防晒指数", R.drawable.weather_detail_icon_index_sun_protection);
		iconMap.put("穿衣指数", R.drawable.weather_detail_icon_index_dressing);
		iconMap.put("舒适度指数", R.drawable.weather_detail_icon_index_comfort);
		iconMap.put("洗车指数", R.drawable.weather_detail_icon_index_car_wash);
		iconMap.put("晾晒指数", R.drawable.weather_detail_icon_index_dry);
		iconMap.put("路况气象指数", R.drawable.weather_detail_icon_index_road_conditions_weather);
		iconMap.put("交通气象", R.drawable.weather_detail_icon_index_traffic_weather);
		iconMap.put("啤酒指数", R.drawable.weather_detail_icon_index_bear);
		iconMap.put("旅游指数", R.drawable.weather_detail_icon_index_tourism);
		iconMap.put("钓鱼指数", R.drawable.weather_detail_icon_index_fishing);
		iconMap.put("划船指数", R.drawable.weather_detail_icon_index_boating);
		iconMap.put("逛街指数", R.drawable.weather_detail_icon_index_shopping);
		iconMap.put("化妆指数", R.drawable.weather_detail_icon_index_makeup);
		iconMap.put("美发指数", R.drawable.weather_detail_icon_index_hairdressing);
		iconMap.put("放风筝指数", R.drawable.weather_detail_icon_index_fly_kite);
		iconMap.put("空调开启指数", R.drawable.weather_detail_icon_index_air_conditioner);
		iconMap.put("空气污染扩散条件", R.drawable.weather_detail_icon_index_air_pollution_spread);
	}
	
	public static int getIconRes(String key) {
		Integer integer = iconMap.get(key);
		// Missing or null keys fall back to the generic unknown icon rather than to 0.
		return integer == null ? R.drawable.weather_detail_icon_index_unknow : integer.intValue();
	}
	
	private static final String SP_KEY_NEED_HIDE = "SP_KEY_NEED_HIDE";
	public static boolean needHide = false;
	
	public static boolean isNeedHide () {
		return needHide;
	}
	
	public static SharedPreferences getPreferences() {
		return Setting.getPreferences("weather_detail_life_index");
	}
	
	static {
		// Java runs static initializers in source order, so this runs after the map is filled; the
		// stored value replaces the field, with false passed as the default.
		needHide = Setting.getBoolean("weather_detail_life_index", SP_KEY_NEED_HIDE, needHide);
	}
	
	/**
	 * Same value as isNeedHide; both read the in-memory field, not the preferences.
	 */
	public static boolean getNeedHide() {
		return needHide;
	}
	
	public static abstract class LifeIndexCardHideChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// The value passed comes from the static field, not from the changed preferences; it
			// is current when toggleNeedHide caused the change. Nothing is reported until the
			// listener is registered on the preferences from getPreferences.
			if(TextUtils.equals(WeatherIndexModule.SP_KEY_NEED_HIDE, key)) {
				onHideChanged(isNeedHide());
			}
		}
		
		public abstract void onHideChanged(boolean isNeedHide);
	}
	
	/**
	 * The field flips before the write, so a listener reading isNeedHide during the change already
	 * sees the new value.
	 */
	public static void toggleNeedHide() {
		needHide = !needHide;
		Setting.putBoolean("weather_detail_life_index", SP_KEY_NEED_HIDE, needHide);
	}

}
