/*
 * Keeps the app's ordered city list as a process-wide singleton, stored as Gson JSON in Setting
 * under one key. The constructor loads that JSON and, in the main process only, removes a blank
 * location city or normalises its type. Changes go back to storage through save, which writes
 * nothing for an empty list, or saveAll, which always writes. Most lookups match by city code; a
 * location city is one whose location flag is set, and "000000000" is its placeholder code. Only
 * loadCities, save, saveAll and addLocationCity take the instance lock.
 */
package com.ralrazo.weather;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ProcessUtils;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.Widget.WidgetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.calendar.util.LocationUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

public class CityManager {
	private final static String SETTING_TYPE_NAME = "city_manager_setting";
	private final static String SETTING_KEY_ALL_CITY_INFO = "city_manager_setting_key_all_city_info";

	/**
	 * Replaced as a whole by loadCities and setCities, so callers holding the old reference from
	 * getCities keep the old list.
	 */
	public ArrayList<NewCityInfo> cityList = new ArrayList<>();

	private CityManager() {
		// An empty stored string leaves the list empty.
		loadCities(Setting.getString(SETTING_TYPE_NAME, SETTING_KEY_ALL_CITY_INFO));

		if (ProcessUtils.isMainProcess())
			refreshLocationCity();
	}


	/**
	 * The holder class is initialised on first access, so the JVM builds the instance once, on the
	 * first getInstance call.
	 */
	public static class InstanceHolder {
		public static final CityManager instance = new CityManager();

		public static CityManager get() {
			return instance;
		}
	}

	public static boolean isLocationCity(NewCityInfo cityInfo) {
		return cityInfo != null && cityInfo.isLocation() && cityInfo.getType() == 5;
	}

	public static boolean isLocationCityPermitted(NewCityInfo cityInfo) {
		return cityInfo != null && cityInfo.isLocation() && UpdateWeatherControl.isLocationTimeout(UpdateWeatherControl.updateInterval);
	}

	public static boolean isDefaultLocationCity(NewCityInfo cityInfo) {
		return cityInfo != null && TextUtils.equals(cityInfo.getCode(), "000000000") && cityInfo.getType() == 5;
	}

	public static boolean isLocationCityAvailable(NewCityInfo cityInfo, Context c) {
		return isLocationCity(cityInfo) && LocationUtil.hasLocationPermission(c);
	}

	public static CityManager getInstance() {
		return InstanceHolder.get();
	}

	/**
	 * Any location city counts as contained once the list already has one, whatever its code, so
	 * only one location city can be added.
	 */
	public boolean containsCity(NewCityInfo cityInfo) {
		if (cityInfo == null)
			return false;

		if (cityInfo.isLocation() && getLocationCityInfo() != null)
			return true;

		for (NewCityInfo city : cityList) {
			if (TextUtils.equals(city.getCode(), cityInfo.getCode()))
				return true;
		}
		return false;
	}

	public boolean isBlankLocationCity(NewCityInfo cityInfo) {
		return cityInfo != null && cityInfo.isLocation() && (TextUtils.isEmpty(cityInfo.getCode()) || TextUtils.equals("000000000", cityInfo.getCode()));
	}

	/**
	 * A non-empty string replaces the whole list; an empty one leaves it unchanged.
	 */
	public void loadCities(String cityListJson) {
		synchronized (this) {
			if (!TextUtils.isEmpty(cityListJson)) {
				Type type = new TypeToken<ArrayList<NewCityInfo>>() {
				}.getType();
				cityList = new Gson().fromJson(cityListJson, type);
			}
		}
	}

	/**
	 * Sort becomes the list position, e.g. sorts [3, 7, 9] become [0, 1, 2], so later sorting
	 * keeps the current order.
	 */
	public void resortAndSave() {
		for (int i = 0; i < cityList.size(); i++) {
			cityList.get(i).setSort(i);
		}
		save();
	}

	public void save() {
		synchronized (this) {
			if (cityList.size() > 0)
				Setting.putString(SETTING_TYPE_NAME, SETTING_KEY_ALL_CITY_INFO, new Gson().toJson(cityList));
		}
	}

	public final void saveAll() {
		synchronized (this) {
			Setting.putString(SETTING_TYPE_NAME, SETTING_KEY_ALL_CITY_INFO, new Gson().toJson(cityList));
		}
	}

	/**
	 * The caller's list is sorted in place by sort and kept as the live list.
	 */
	public void setCities(ArrayList<NewCityInfo> cities) {
		Collections.sort(cities);
		cityList = cities;
		save();
	}

	/**
	 * Location cities go to the front and other cities to the end.
	 */
	public boolean addCity(NewCityInfo cityInfo) {
		return addCityAt(cityInfo, cityInfo.isLocation() ? 0 : -1);
	}

	/**
	 * Cities with an empty code or already contained are rejected with false. Sort is set to the
	 * size before insertion, whatever the index: adding at 0 to three cities gives sort 3.
	 */
	public boolean addCityAt(NewCityInfo cityInfo, int index) {
		if (!TextUtils.isEmpty(cityInfo.getCode()) && !containsCity(cityInfo)) {
			cityInfo.setSort(cityList.size());

			if (index == -1) {
				cityList.add(cityInfo);
			} else {
				cityList.add(index, cityInfo);
			}

			save();
			return true;
		}
		return false;
	}

	public synchronized void addLocationCity() {
		if (getLocationCityInfo() == null) {
			NewCityInfo cityInfo = new NewCityInfo();
			cityInfo.setCode("000000000");
			cityInfo.setName("自动定位");
			cityInfo.setLocation(true);
			cityInfo.setType(1);
			cityInfo.setSort(nextSort());
			addCityAt(cityInfo, 0);
		}
	}

	/**
	 * Only type 2 changes: it becomes 0 with a real code, or 1 with an empty or placeholder code.
	 * Other types are not saved.
	 */
	public final void refreshLocationType(NewCityInfo cityInfo) {
		if (cityInfo.getType() == 2) {
			if (!TextUtils.isEmpty(cityInfo.getCode()) && !TextUtils.equals(cityInfo.getCode(), "000000000")) {
				cityInfo.setType(0);
			} else {
				cityInfo.setType(1);
			}
			save();
		}
	}

	/**
	 * Removes only the first city with this code.
	 */
	public void removeCity(String code) {
		for (int i = 0; i < cityList.size(); i++) {
			if (TextUtils.equals(cityList.get(i).getCode(), code)) {
				cityList.remove(cityList.get(i));
				save();
				break;
			}
		}
	}

	/**
	 * Removing through the iterator keeps the loop valid, and saveAll stores the list even when it
	 * ends up empty.
	 */
	public void removeLocationCities() {
		ListIterator<NewCityInfo> iterator = cityList.listIterator();
		while (iterator.hasNext()) {
			NewCityInfo ci = iterator.next();
			if (ci.isLocation()) {
				iterator.remove();
				saveAll();
			}
		}
	}

	/**
	 * False for no cities, true for two or more; a single city gives false only when it is the
	 * location city with the placeholder code.
	 */
	public boolean hasNonDefaultCity() {
		if (getCount() == 0) {
			return false;
		}

		if (getCount() > 1) {
			return true;
		}

		NewCityInfo cityInfo = getCity(0);
		return !cityInfo.isLocation() || !TextUtils.equals(cityInfo.getCode(), "000000000");
	}

	public final void refreshLocationCity() {
		NewCityInfo cityInfo = getLocationCityInfo();
		if (cityInfo == null) return;
		if (isBlankLocationCity(cityInfo)) {
			removeLocationCities();
		} else {
			refreshLocationType(cityInfo);
		}
	}

	/**
	 * Returns the live list, so changes made by the caller are seen here but not stored until a
	 * save.
	 */
	public ArrayList<NewCityInfo> getCities() {
		return cityList;
	}

	public String getCitiesJson() {
		return new Gson().toJson(cityList);
	}

	public String getCityCode(int index) {
		NewCityInfo cityInfo = getCity(index);
		return cityInfo != null ? cityInfo.getCode() : "";
	}

	public int getCount() {
		return cityList.size();
	}

	/**
	 * Returns 0 for null or no match, the same as a match at the first position.
	 */
	public int indexOfCity(NewCityInfo local) {
		if (local != null) {
			for (int i = 0, k = cityList.size(); i < k; i++) {
				if (TextUtils.equals(cityList.get(i).getCode(), local.getCode())) {
					return i;
				}
			}
		}
		return 0;
	}

	public int indexOfCode(String code) {
		for (int i = 0; i < cityList.size(); i++) {
			if (TextUtils.equals(cityList.get(i).getCode(), code)) {
				return i;
			}
		}
		return 0;
	}

	public NewCityInfo findCity(String code) {
		if (TextUtils.isEmpty(code)) return null;
		for (NewCityInfo cityInfo : cityList) {
			if (TextUtils.equals(cityInfo.getCode(), code)) {
				return cityInfo;
			}
		}
		return null;
	}

	/**
	 * Returns null for any index outside 0..size-1.
	 */
	public NewCityInfo getCity(int index) {
		return cityList != null && index >= 0 && index <= getCount() - 1 ? cityList.get(index) : null;
	}

	public NewCityInfo getLocationCityInfo() {
		for (NewCityInfo cityInfo : cityList) {
			if (cityInfo.isLocation()) {
				return cityInfo;
			}
		}
		return null;
	}

	/**
	 * Via matchesCode, the placeholder code finds the location city whatever its real code. code
	 * must not be null.
	 */
	public NewCityInfo findCityByCode(String code) {
		for (NewCityInfo cityInfo : cityList) {
			if (cityInfo.matchesCode(code)) {
				return cityInfo;
			}
		}
		return null;
	}

	public String getCityName(int n) {
		NewCityInfo cityInfo = getCity(n);
		return cityInfo != null ? cityInfo.getName() : "";
	}

	/**
	 * Returns the larger of the list size and the highest sort plus one; sorts [0, 5] give 6.
	 */
	public final int nextSort() {
		int max = cityList.size();
		for (int i = 0, k = cityList.size(); i < k; i++) {
			int sort = cityList.get(i).getSort();
			if (sort >= max)
				max = sort + 1;
		}
		return max;
	}

	// 返回下一个城市，当前为最后一个时回到第一个
	public NewCityInfo getNextCity(String curCode) {
		// Returns null when no city has curCode.
		for (int i = 0, k = cityList.size(); i < k; i++) {
			if (TextUtils.equals(cityList.get(i).getCode(), curCode)) {
				if (i < k - 1) {
					return cityList.get(i + 1);
				}
				return cityList.get(0);
			}
		}
		return null;
	}

	/**
	 * Falls back to the first city when the stored widget code matches none.
	 */
	public String getWidgetCityCode(Context c) {
		if (getCount() == 0) {
			return "";
		} else {
			String widgetCode = WidgetUtils.getPrefs(c, "widgeFileName").getString("Widget_City_WIDGET_CODE", "");
			NewCityInfo cityInfo = findCityByCode(widgetCode);
			if (cityInfo == null)
				cityInfo = getCity(0);
			return cityInfo.getCode();
		}
	}

	/**
	 * Returns null only when the list is empty.
	 */
	public NewCityInfo getWidgetCity(Context c) {
		String code = WidgetUtils.getPrefs(c, "widgeFileName").getString("Widget_City_WIDGET_CODE", "");
		Log.e("xxx", "widgetCode " + code);
		NewCityInfo cityInfo = findCityByCode(code);
		if (cityInfo == null)
			cityInfo = getCity(0);
		return cityInfo;
	}


	public int getCityCount() {
		return getCount();
	}

	public NewCityInfo getCityInfo(int index) {
		return getCity(index);
	}

	public NewCityInfo getCityByCode(String code) {
		return findCityByCode(code);
	}

	// 天气页当前显示的城市，下标无效时取第一个，没有城市时为 null
	public NewCityInfo getCurrentCity() {
		// The index is read from CalendarContext.CityWeatherList.
		NewCityInfo cityInfo = getCity(CalendarContext.CityWeatherList.index);
		return cityInfo != null ? cityInfo : getCity(0);
	}

	// 插件显示的城市
	public NewCityInfo getCurrentCity(Context c) {
		return getWidgetCity(c);
	}

	// 插件城市的编号(在列表中的位置加1)，没有城市时为0
	public int getCurrentCityId() {
		if (getCount() == 0) {
			return 0;
		}
		int index = indexOfCity(getWidgetCity(CalendarApp.appContext));
		// Because indexOfCity returns 0 when nothing matches, an unmatched widget city gives id 1.
		return index < 0 ? 1 : index + 1;
	}
}
