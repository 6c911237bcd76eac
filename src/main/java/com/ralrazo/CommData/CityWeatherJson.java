/*
 * Mirrors one cached weather row. id, name and code identify the city, sort and fromGps are stored
 * ints, and each weather payload is kept as raw JSON text beside a time string for its last
 * update. The pairs are dayWeatherJson/dayWeatherTime, nowWeatherJson/nowWeatherTime,
 * indexJson/indexTime, warningJson/warnTime, sunJson/sunTime and pMJson/pMTime. Only id, name,
 * code, sort, fromGps and nowWeatherTime have getters here, and CityWeatherInfo exposes exactly
 * those.
 */
package com.ralrazo.CommData;

/**
 * 城市天气缓存(数据库中一行)：各类天气数据的json及其更新时间
 */
public class CityWeatherJson {
	private int id;
	private String name;
	private String code;
	/**
	 * Held as unparsed text; nothing in this class checks the JSON.
	 */
	private String dayWeatherJson;
	private String nowWeatherJson;
	private String indexJson;
	private String warningJson;
	private String sunJson;
	private int sort;
	/**
	 * Kept as an int rather than a boolean and passed through unchanged by
	 * CityWeatherInfo.getFromGps.
	 */
	private int fromGps;
	private String dayWeatherTime;
	private String nowWeatherTime;
	private String indexTime;
	private String warnTime;
	private String sunTime;
	/**
	 * The setters for this field and pMTime are named setPMJson and setPMTime, with a capital P
	 * and M.
	 */
	private String pMJson;
	private String pMTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDayWeatherJson(String dayWeatherJson) {
		this.dayWeatherJson = dayWeatherJson;
	}

	public void setNowWeatherJson(String nowWeatherJson) {
		this.nowWeatherJson = nowWeatherJson;
	}

	public void setIndexJson(String indexJson) {
		this.indexJson = indexJson;
	}

	public void setWarningJson(String warningJson) {
		this.warningJson = warningJson;
	}

	public void setSunJson(String sunJson) {
		this.sunJson = sunJson;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getFromGps() {
		return fromGps;
	}

	public void setFromGps(int fromGps) {
		this.fromGps = fromGps;
	}

	public void setDayWeatherTime(String dayWeatherTime) {
		this.dayWeatherTime = dayWeatherTime;
	}

	public String getNowWeatherTime() {
		return nowWeatherTime;
	}

	public void setNowWeatherTime(String nowWeatherTime) {
		this.nowWeatherTime = nowWeatherTime;
	}

	public void setIndexTime(String indexTime) {
		this.indexTime = indexTime;
	}

	public void setWarnTime(String warnTime) {
		this.warnTime = warnTime;
	}

	public void setSunTime(String sunTime) {
		this.sunTime = sunTime;
	}

	public void setPMJson(String pMJson) {
		this.pMJson = pMJson;
	}

	public void setPMTime(String pMTime) {
		this.pMTime = pMTime;
	}
}
