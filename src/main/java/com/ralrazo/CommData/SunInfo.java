/*
 * Holds sunrise and sunset times of day and an optional GMT string parsed from JSON; id is set
 * only through setId.
 */
package com.ralrazo.CommData;

import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.StringHelp;

import java.util.Date;

import org.json.JSONObject;

public class SunInfo {

	private int id;
	private Date sunrise;
	private Date sunset;
	private String mGMT = null;
	public int getId() {
		return id;
	}

	public String getGMT() {
		return mGMT;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getSunrise() {
		return sunrise;
	}

	public Date getSunset() {
		return sunset;
	}

	/**
	 * Both times are cleared first, so a null string leaves them null; setYear(0) gives both the
	 * same fixed year, so they compare by time of day. mGMT is not cleared and keeps its earlier
	 * value when "gmt" is missing or null.
	 */
	public void setJsonString(String aJsonValue){
		sunrise = null;
		sunset = null;
		if(aJsonValue != null){
			try{
				JSONObject jObj = StringHelp.parseJson(aJsonValue);
				String SunriseString = jObj.getString("sunrise");
				String SunsetString = jObj.getString("sunset");
				sunrise = ComfunHelp.parseDate(SunriseString, "HH:mm:ss");
				sunrise.setYear(0);
				sunset = ComfunHelp.parseDate(SunsetString, "HH:mm:ss");
				sunset.setYear(0);
				if (jObj.has("gmt") && !jObj.isNull("gmt")){
					mGMT = jObj.getString("gmt");
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

}
