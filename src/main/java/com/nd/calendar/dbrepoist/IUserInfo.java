/*
 * Declares a user data store for holidays, city weather and asset text, which also exposes an
 * alarm store and the shared database reference it is initialised with.
 */
package com.nd.calendar.dbrepoist;

import android.content.Context;

import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.HolidayInfo;

import java.util.ArrayList;

public interface IUserInfo 
{
	public int getYearVersion(int iYear);
	public boolean saveHolidays(String resp,String sCountry,ArrayList<HolidayInfo> uLists);
	boolean saveHoliday(HolidayInfo holidayInfo);
	public boolean saveCityWeather(Context context,ArrayList<CityWeatherJson> cwjl);
	public boolean saveHolidayList(String sCityName,String sParentName,ArrayList<HolidayInfo> uLists);
	public String readAssetString(Context context, String name, int nVersion);
	public boolean hasHolidayYear(int iYear);
	public IUser_AlarmInfo getAlarmDao();
	public IDatabaseRef getDatabaseRef();
	public void initDatabase(Context context,IDatabaseRef databaseRef);
}
