/*
 * Declares saving a timestamped city weather list through a supplied database reference.
 */
package com.nd.calendar.dbrepoist;

import com.ralrazo.CommData.CityStruct;

import java.util.ArrayList;

public interface IWeatherReslt 
{
	public boolean saveWeatherResult(String sTime, ArrayList<CityStruct> ctyList);
	public void setDatabaseRef(IDatabaseRef iDataBaseRef);
}
