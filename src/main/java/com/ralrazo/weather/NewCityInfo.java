/*
 * A city record stored as JSON under one-letter keys and ordered by sort, which CityManager relies
 * on when it sorts its list. A location city is marked by the location flag and can be matched
 * through the placeholder code "000000000".
 */
package com.ralrazo.weather;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class NewCityInfo implements Comparable<NewCityInfo> {
	/**
	 * Changing any of these keys means lists already stored no longer map onto the field.
	 */
	@SerializedName("a")
	public String code;

	@SerializedName("b")
	public String name;

	@SerializedName("f")
	public String lat;

	@SerializedName("e")
	public String lng;

	/**
	 * A new city starts with type 1.
	 */
	@SerializedName("g")
	public int type = 1;

	@SerializedName("d")
	public int sort;

	@SerializedName("c")
	public boolean location = false;

	@Override
	public int compareTo(@NonNull NewCityInfo another) {
		// Ascending by sort: sort 2 against 5 gives -3, so the city with sort 2 comes first.
		return sort - another.sort;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public int getType() {
		return type;
	}

	public int getSort() {
		return sort;
	}

	/**
	 * Location cities are saved under the placeholder so they can still be found after their real
	 * code changes.
	 */
	public String getSaveCode() {
		if (isLocation())
			return "000000000";
		else
			return code;
	}

	public boolean isLocation() {
		return location;
	}

	public boolean isSpecialType() {
		return type == 2;
	}

	/**
	 * queryCode must not be null. The placeholder code matches any location city; other queries
	 * must equal code exactly.
	 */
	public boolean matchesCode(String queryCode) {
		if (isLocation() && queryCode.equals("000000000")) {
			return true;
		} else {
			return queryCode.equals(code);
		}
	}

	public void setLocation(boolean location) {
		this.location = location;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getCityCode() {
		return getCode();
	}

	public String getCityName() {
		return getName();
	}

	public boolean isLocateCity() {
		return isLocation();
	}
}
