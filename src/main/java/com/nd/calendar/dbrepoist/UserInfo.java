/*
 * Holds the app's local database reference and uses it to create, version and upgrade tables, to
 * read, write and delete holiday rows, and to read city weather data through a content provider.
 * getInstance keeps one shared instance whose initDatabase stores the reference and calls
 * upgradeIfNeeded. That method compares the stored DbVersion number with 67 and, when it is lower,
 * creates missing tables, runs the cascading upgrade steps and then records 67. The weather
 * methods query CalendarDatas.CityDataColumns.CONTENT_URI instead of dbRef, and getAlarmDao hands
 * the same reference to the alarm table helper.
 */
package com.nd.calendar.dbrepoist;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.HolidayInfo;
import com.nd.calendar.provider.CalendarDatas;
import com.nd.calendar.provider.CalendarProvider;

import java.util.ArrayList;

public class UserInfo  implements IUserInfo {
	/**
	 * Null until initDatabase receives a non-null reference; the holiday and check methods test
	 * for null and return early, while the create helpers use it without a check.
	 */
	public IDatabaseRef dbRef = null; // 数据库访问接口

	/**
	 * Created lazily by getAlarmDao and reused afterwards.
	 */
	public IUser_AlarmInfo alarmInfo = null; // 闹钟设置
	
	public UserInfo(Context context, IDatabaseRef dbRef) {
		initDatabase(context, dbRef);
	}
	
	public static IUserInfo instance;
	/**
	 * Synchronized so concurrent callers share one instance. A later call with a non-null dbRef
	 * initializes the instance if it was first built with a null one; otherwise the dbRef argument
	 * is ignored.
	 */
	public static synchronized IUserInfo getInstance(Context context, IDatabaseRef dbRef) {
		if (instance == null) {
			instance = new UserInfo(context,dbRef);
		}
		
		if (instance.getDatabaseRef() == null && dbRef!=null) {
			instance.initDatabase(context, dbRef);
		}
		return instance;
	}
	

	/**
	 * 创建闹钟表服务设置结构表
	 */
	public final boolean createAlarmInfoTable()
	{
		boolean sRet = false;
		
		// Columns match those written by User_AlarmInfo's insert and update; IdAlarmInfo is
		// assigned by SQLite on insert.
		String strSql = "Create  TABLE AlarmInfo([IdAlarmInfo] integer PRIMARY KEY ASC AUTOINCREMENT,[hour_time] int,[min_time] int,[is_vibrate] int,[is_fivemodel] int,[now_date] varchar(50),[week] varchar(50),[is_working] int);";
		
		sRet = dbRef.executeSql(strSql);
		return sRet;
	}
	
	/**
	 * 创建用户建议表
	 */
	public final boolean createSuggestInfoTable()
	{
		boolean sRet = false;
		
		// checkTables calls this only after tableExists reports the table missing, since the
		// statement has no IF NOT EXISTS clause.
		String strSql = "Create  TABLE SuggestInfo([IdSuggestInfo] integer PRIMARY KEY ASC AUTOINCREMENT,[questno] varchar(50),[quest] varchar(1000),[flag] int,[ask_time] datetime,[answer_time] datetime,[answer] varchar(1000));"; 
		
		sRet = dbRef.executeSql(strSql);
		return sRet;
	}
	
	//校验闹钟，建议表格
	public final void checkTables() {
		if(dbRef == null)
			return;
		
		// DbVersion is checked first; createDbVersionTable also seeds its single row with version
		// 67.
		if(!dbRef.tableExists("DbVersion")){
			createDbVersionTable();
		}
		
		if (!dbRef.tableExists("ListWeathInfo")) {
			// The provider's table creation is given the raw SQLiteDatabase behind dbRef, so
			// getDatabase must return one or the cast throws.
			CalendarProvider.createTable(((SQLiteDatabase)dbRef.getDatabase()));
		}
		
		if(!dbRef.tableExists("AlarmInfo")){
			createAlarmInfoTable();
		}
		
		if(!dbRef.tableExists("SuggestInfo")){
			createSuggestInfoTable();
		}
		
		if(!dbRef.tableExists("HolidayInfo")){
			createHolidayInfoTable();
		}
		// Runs on every call, with no tableExists test here.
		FortuneDatabase.createTables( dbRef);
	}
	
	@Override
	public IDatabaseRef getDatabaseRef() {
		return dbRef;
	}
	
	@Override
	public int getYearVersion(int year) {
		try {
			// Counts HolidayInfo rows in the year's inclusive range, from year-01-01 to
			// year-12-31.
			String fromDate = year + "-01-01";
			String toDate = year + "-12-31";
			Cursor c = dbRef
					.rawQuery(
							"select count(*) from HolidayInfo where dDate between ? and ? ",
							new String[] { fromDate, toDate });
			if (c != null) {
				try {
					// Returns the count from the single result row while the finally block still
					// closes the cursor; any exception, including one from a null dbRef, yields 0.
					while (c.moveToNext()) {
						return c.getInt(0);
					}
				} finally {
					c.close();
					c = null;
				}
			}
		} catch (Exception e) {

		}
		return 0;
	}

	@Override
	public boolean hasHolidayYear(int year) {
		String fromDate = year + "-01-01";
		String toDate = year + "-12-31";
		if(dbRef == null)
			return false;
		
		// Deletes every HolidayInfo row dated within the year's inclusive range and returns
		// executeUpdate's result.
		return dbRef.executeUpdate("delete from HolidayInfo where  dDate between ? and ?", new String[]{fromDate, toDate});
	}

	@Override
	public boolean saveHolidays(String fromDate, String toDate,
			ArrayList<HolidayInfo> infos) {
		if(dbRef == null)
			return false;
		
		// Empties the caller's list first, then fills it with the rows in the inclusive date
		// range; returns true only when at least one row matched.
		infos.clear();
		 Cursor c = dbRef.rawQuery("select dDate,sHoliday,iRest from HolidayInfo where dDate between ? and ? ", new String[]{fromDate, toDate});
		 if (c != null) {
			try {
				while (c.moveToNext()) {
					HolidayInfo holidayInfo = new HolidayInfo(c.getString(0), c.getString(1), c.getInt(2));
					infos.add(holidayInfo);
				}
				return c.getCount()>0;
			} finally {
				c.close();
				c = null;
			}
		}
		return false;
	}

	@Override
	public boolean saveHolidayList(String fromDate, String toDate,
			ArrayList<HolidayInfo> infos) {
		if(dbRef == null)
			return false;
		
		// Same query, list handling and result as saveHolidays.
		infos.clear();
		 Cursor c = dbRef.rawQuery("select dDate,sHoliday,iRest from HolidayInfo where dDate between ? and ? ", new String[]{fromDate, toDate});
		 if (c != null) {
			try {
				while (c.moveToNext()) {
					HolidayInfo holidayInfo = new HolidayInfo(c.getString(0), c.getString(1), c.getInt(2));
					infos.add(holidayInfo);
				}
				return c.getCount()>0;
			} finally {
				c.close();
				c = null;
			}
		}
		return false;
	}

	
	@Override
	public boolean saveHoliday(HolidayInfo info) {
		if(dbRef == null)
			return false;
		
		// REPLACE relies on dDate being the primary key: a second save for the same date
		// overwrites the earlier holiday instead of failing.
		return dbRef.executeUpdate("replace into HolidayInfo(dDate, sHoliday, iRest) values(?,?,?) ", new Object[]{info.getDate(), info.getHoliday(), info.getRest()});
		
	}

	@Override
	public String readAssetString(Context context, String strCityID,
			int fileType) {
		if (strCityID == null) {
			return null;
		}
		String lResult = null;
		String colname = null;
		// Picks the timestamp column for the requested data type: 3 and 7 both map to strPMTime,
		// and any unlisted type, such as 2, falls back to strNowRefTime.
		switch (fileType) {
		case 1:
			colname = "strSaveTime";
			break;
		case 3:
			colname = "strPMTime";
			break;
		case 8:
			colname = "strWindTime";
			break;
		case 4:// 预警
			colname = "strWarnTime";
			break;
		case 5: // 日出日落
			colname = "strSunTime";
			break;
		case 7:
			colname = "strPMTime";
			break;
		default:
			colname = "strNowRefTime";
			break;
		}

		try
		{
		    String[] projection = new String[]{colname};
		    Uri baseUri = CalendarDatas.CityDataColumns.CONTENT_URI;

		    // The city ID becomes the row id appended to the URI; a non-numeric ID throws
		    // NumberFormatException, which the catch below turns into a null result.
		    Uri uri = ContentUris.withAppendedId(baseUri,Integer.parseInt(strCityID));

		    ContentResolver contentResolver = context.getContentResolver();
		    Cursor cursor = contentResolver.query(uri,projection, null,null, null);
		    try
		    {
		        // Only the first row is read; no row, a null cursor or an exception all return
		        // null.
		        if (  cursor!=null && cursor.moveToNext() )
		        {
		            return  cursor.getString(0);
		        }
		    }
		    finally
		    {
		        if(cursor!=null)
		           cursor.close();
		    }
		}
		catch(Exception e){}
		return lResult;
	}

	@Override
	public boolean saveCityWeather(Context context,
			ArrayList<CityWeatherJson> cityWeatherObjects) {
		// Appends all city rows in the provider's default order, because the sort argument is
		// null; the list is not cleared first.
		return loadCityWeatherList(context,
				CalendarDatas.CityDataColumns.CONTENT_URI,
				cityWeatherObjects, null);
	}

	@Override
	public void initDatabase(Context context, IDatabaseRef dbRef) {
		if (dbRef == null) {
			return;
		}
		this.dbRef = dbRef;
		// Called on every non-null initialization, so a reused instance re-checks the stored
		// version; a null reference leaves the previous one in place.
		upgradeIfNeeded(); // 升级数据库
	}

	@Override
	public IUser_AlarmInfo getAlarmDao() {
		if (alarmInfo == null) {
			alarmInfo = new User_AlarmInfo();
		}
		// The reference is reassigned on each call so the helper follows the current dbRef even if
		// it changed after the helper was created.
		alarmInfo.setDatabaseRef(dbRef);
		return alarmInfo;
	}

	public final boolean createDbVersionTable() {
		boolean sRet = false;
		String strSql = "Create  TABLE DbVersion([iAutoCode] integer PRIMARY KEY ASC AUTOINCREMENT UNIQUE NOT NULL,[iClientDbVersion] int DEFAULT 1,[iSoftInfoVersion] int DEFAULT 1)";
		sRet = dbRef.executeSql(strSql);
		if (!sRet)
			return false;
		
		// Seeds the one row that getDbVersion reads and setDbVersion updates, starting at 67, the
		// value upgradeIfNeeded treats as current.
		sRet = dbRef.executeUpdate("Insert Into DbVersion (iClientDbVersion, iSoftInfoVersion) values (?,?)", new Object[]{67,1});
		if (!sRet)
			return false;
		return true;
	}

	/*
	 * 获取数据库版本号
	 */
	public int getDbVersion() {
		// Returns 0 when the table is missing or empty or the query throws, which upgradeIfNeeded
		// treats as older than any version, so a full table check follows.
		int iRet = 0;
		Cursor cursor = null;
		try {
			if (dbRef.tableExists("DbVersion")) {
				String sql = "select iClientDbVersion from DbVersion ";
				cursor = dbRef.rawQuery(sql, null);
				if (cursor != null && cursor.moveToNext()) {
					iRet = cursor.getInt(0);
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return iRet;
	}

	/*
	 * 设置数据库版本号
	 */
	public boolean setDbVersion(int dbVersion){
		try {
			// No WHERE clause, so every row is updated; createDbVersionTable inserts only one.
			String sql_update = "update DbVersion set iClientDbVersion  = ? ";
			return dbRef.executeUpdate(sql_update, new Object[]{dbVersion});
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * 升级版本
	 */
	public final void upgradeIfNeeded() {
		int curVer = 67;// 当前版本
		// Example: a stored 46 is below 67, so tables are checked, the upgrade steps from case 45
		// onward run and 67 is written; a stored 67 skips everything.
		int oldVer = getDbVersion(); // 安装版本
		if (oldVer < curVer) {
			// Tables are created before the upgrade so the ALTER and DELETE steps find them, and
			// the version is written last so it is recorded only after the steps have run.
			checkTables();
			upgradeDatabase(oldVer);
			setDbVersion(curVer);
		}
	}

	/**
	 * 升级数据库
	 */
	public final void upgradeDatabase(int oldVer)
	{
		if(dbRef == null) {
			return;
		}
		// Cases have no break, so execution starts at the block for oldVer and falls through every
		// later block into default. Example: oldVer 12 creates the fortune tables, deletes the
		// LocalData rows and adds each later column down to the Background button columns. A value
		// with no label, such as 0, 50 or 61, goes straight to default.
		switch(oldVer)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			try
			{
				// Adds the column that createDbVersionTable already includes for new tables and
				// marks existing rows with -1.
				dbRef.executeSql("alter TABLE DbVersion ADD [iSoftInfoVersion] int;");
				dbRef.executeSql("update DbVersion set [iSoftInfoVersion] = -1;");
		    }catch (Exception e){e.printStackTrace();}
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			try{ 
				FortuneDatabase.createTables(dbRef);
			}catch (Exception e){e.printStackTrace();}
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			try
			{
				dbRef.executeSql("delete from LocalData where iDataType in(104, 101, 103);");
			}catch (Exception e){e.printStackTrace();}
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
			try {
				dbRef.executeSql("alter table LoadingInfo add [loadingtype] integer DEFAULT 0");
				dbRef.executeSql("alter table LoadingInfo add [loadingtxt] nvarchar DEFAULT NULL");
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 45:
		case 46:
			try {
				dbRef.executeSql("alter table LoadingInfo add [ssBegTime] nvarchar DEFAULT NULL");
				dbRef.executeSql("alter table LoadingInfo add [ssEndTime] nvarchar DEFAULT NULL");
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 47:
		case 48:
			// These statements have no try/catch of their own, so anything executeSql throws here
			// leaves the method.
			dbRef.executeSql("alter table CommonAdInfo add [sId] nvarchar DEFAULT NULL");
			dbRef.executeSql("alter table CommonAdInfo add [lExpire] long DEFAULT 0");
		case 49:
			dbRef.executeSql("alter table LoadingInfo add [nShowTime] integer DEFAULT 0");
		case 60:
			dbRef.executeSql("alter table Background add [fixed] integer DEFAULT 0");
		case 63:
			dbRef.executeSql("alter table InmobiAdInfo add [time] long DEFAULT 0");
		case 64:
			dbRef.executeSql("alter table Background add [bundleId] nvarchar DEFAULT NULL");
		case 65:
			dbRef.executeSql("alter table Background add [btnAct] nvarchar DEFAULT NULL");
			dbRef.executeSql("alter table Background add [btnStyle] integer DEFAULT 0");
			dbRef.executeSql("alter table Background add [btnText] nvarchar DEFAULT NULL");
		default:
			// Every path ends here, handing the raw SQLiteDatabase and the old version to the
			// provider's own upgrade.
			CalendarProvider.upgradeDatabase(((SQLiteDatabase)dbRef.getDatabase()),oldVer);
			break;
		}
	}
	
	
	/**
	 * 创建节假日表
	 */
	public final boolean createHolidayInfoTable() {
		boolean sRet = false;
		
		// dDate is the primary key, which is what lets saveHoliday replace an existing date.
		String strSql = "Create  TABLE HolidayInfo([dDate] Date PRIMARY KEY NOT NULL," +
							"[sHoliday] nvarchar,[iRest] int );";
		
		sRet = dbRef.executeSql(strSql);
		
		if (!sRet)
			return false;
		 
		return sRet;
	}

	/**
	 * 读取城市通用数据
	 */
	public final boolean loadCityWeatherList(Context context, Uri uri,
			ArrayList<CityWeatherJson> cityWeatherObjects,String strCityID) {
		try
		{
		    String[] projection = new String[]{"listInfoId",
		    									"strText",
		    									"strCode",
		    									"strweathJson",
		    									"strNowweathJson",
		    									"strIndexJson",
		    									"strWarningJson",
		    									"strSunJson",
		    									"nSort",
		    									"nFlag",
		    									"strSaveTime",
		    									"strNowRefTime",
		    									"strIndexTime",
		    									"strWarnTime",
		    									"strSunTime",
		    									"strPMJson",
		    									"strPMTime"
		    		     };
		   
		    ContentResolver contentResolver = context.getContentResolver();
		    // The fifth argument of query is the sort order, so strCityID is passed there;
		    // saveCityWeather passes null.
		    Cursor cursor = contentResolver.query(uri,projection, null,null, strCityID);
		    try
		    {
		        if ( cursor==null )
		            return false;

		        while( cursor.moveToNext() )
		        {
		        	CityWeatherJson cityWeatherObject = new CityWeatherJson();
		        	// Column indexes follow the projection order above, so adding or reordering a
		        	// projected column means changing these indexes too.
		        	cityWeatherObject.setId( cursor.getInt(0) );
		        	cityWeatherObject.setName( cursor.getString(1) );
		        	cityWeatherObject.setCode( cursor.getString(2) );
		        	cityWeatherObject.setDayWeatherJson( cursor.getString(3) );
		        	cityWeatherObject.setNowWeatherJson( cursor.getString(4) );
		        	cityWeatherObject.setIndexJson( cursor.getString(5) );
		        	cityWeatherObject.setWarningJson( cursor.getString(6) );
		        	cityWeatherObject.setSunJson( cursor.getString(7) );
		        	cityWeatherObject.setSort( cursor.getInt(8) );
		        	cityWeatherObject.setFromGps( cursor.getInt(9) );
		        	cityWeatherObject.setDayWeatherTime( cursor.getString(10) );
		        	cityWeatherObject.setNowWeatherTime( cursor.getString(11) );
		        	cityWeatherObject.setIndexTime( cursor.getString(12) );
		        	cityWeatherObject.setWarnTime( cursor.getString(13) );
		        	cityWeatherObject.setSunTime( cursor.getString(14) );
		        	cityWeatherObject.setPMJson( cursor.getString(15) );
		        	cityWeatherObject.setPMTime( cursor.getString(16) );
		        	cityWeatherObjects.add(cityWeatherObject );
		        }
		        // Returns true when the cursor had rows; the list is appended to, not cleared, and
		        // an exception is printed and gives false.
		        return  cursor.getCount()> 0;
		    }
		    finally
		    {
		        if(cursor!=null)
		           cursor.close();
		    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}
	
}
