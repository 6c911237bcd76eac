/*
 * Looks up cities by exact name in weather_city and joins the area and province tables to return
 * the province name, city code and city name of each match. getInstance builds one shared instance
 * and sets its reference only on first creation, ignoring the argument on later calls.
 */
package com.nd.calendar.dbrepoist;

import android.database.Cursor;

import com.ralrazo.CommData.CityStruct;

import java.util.ArrayList;

public class WeatherReslt  implements IWeatherReslt {
	
	public static IWeatherReslt instance;
	
	public static IWeatherReslt getInstance(IDatabaseRef dbRef) {
		 if (instance == null) {
			 instance = new WeatherReslt();
			 instance.setDatabaseRef(dbRef);
		 }	 
		 return instance;
	}
	
	public IDatabaseRef dbRef = null; // 数据库访问接口
	
	/**
	 * 初始化数据库
	 * 
	 * @param dbRef
	 */
	@Override
	public void setDatabaseRef(IDatabaseRef dbRef)
	{
		this.dbRef = dbRef;
	}
	
	@Override
	public boolean saveWeatherResult(String strCity,
			ArrayList<CityStruct> structs) {
		structs.clear();
		
		// 单引号转义，防止SQL注入
		String safeCity = strCity == null ? null : strCity.replace("'", "''");
		// 访问数据库
		String strSql = String.format("select weather_prov.provname, w.citycode, w.cityname from (select * from weather_city where cityname='%s') w join weather_area on weather_area.areacode=w.areacode join weather_prov on weather_prov.provcode=weather_area.provcode;",safeCity);
		Cursor cursor = dbRef.rawQueryCursor(strSql);
		if (cursor == null)
			return false;
		
		while (cursor.moveToNext()) {
			CityStruct struct = new CityStruct();
			struct.setProvName(cursor.getString(0));
			struct.setCode(cursor.getString(1));
			struct.setName(cursor.getString(2));
			structs.add(struct);
		}
		
		// The caller's list is cleared first, so true means the name matched at least one city.
		boolean sRet = cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		return sRet;
	}

}
