/*
 * Keeps user accounts in step with the server and serves weekly fortune data, using a people list,
 * a local JSON cache and an HTTP module. init must run first: it binds one database reference to
 * both the fortune database and the people list module, and loads the config store. saveLocalData
 * writes cached results and loadLocalData reads them, both under keys from buildLocalKey, so the
 * same type, person and date always give the same key. getWeeklyLuck reads that cache first and
 * checks the client's week against a server date that getServerDate fetches and keeps in config
 * for the current day.
 */
package com.nd.calendar.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.fortune.LocalData;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.ralrazo.CommData.fortune.WeeklyLuckParam;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.dbrepoist.FortuneDatabase;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.CalendarUtil;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.RandomGUID;

import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class FortuneModule {

	public Context context = null;
	
	public FortuneDatabase database = null;
	
	public static  final class NetWorkAppFunId
	{
	}

	public static class FortuneType 
	{
	}
	
	public static class FortuneIndex
	{
	}
	
	public IHttpModle 		httpModule = null;
	public ConfigHelper 	config = null;
	
	public IPeopleListModule	peopleListModule = null;
	
	/**
	 * 初始化
	 * @param dbRef
	 */
	public void init(IDatabaseRef dbRef, IHttpModle httpModule,Context ctx)
	{
		context = ComfunHelp.getAppContext(ctx);
		
		// Repeated init calls keep the existing database and people list objects and only rebind
		// them to the new reference.
		if(null == database)
		{	
			database = new FortuneDatabase();
		}
		
		this.httpModule = httpModule;
		this.config = ConfigHelper.getInstance(ctx);
		
		database.setDatabaseRef(dbRef);
		
		if(null == peopleListModule)
		{
			peopleListModule = new PeopleListModule();
		}
		
		peopleListModule.init(dbRef, httpModule);
	}

	
	/**
	 * 用户账户信息从服务器同步到本地
	 * @param peopleId			用户内存Id
	 * @param peopleGuid		用户信息服务器Id
	 * @param obTask			进度回调
	 * @return
	 */
	public int syncPeopleInfo(long peopleId, String peopleGuid, IPeopleListModule.IOnSyncProgress obTask)
	{
		if(null != obTask)
		{
			obTask.onProgress(0, 5,"\u521d\u59cb\u5316\u7528\u6237\u4fe1\u606f...");
		}
		
		/**
		 * 用户信息有效性检查 未注册 或者 已删除用户 检查
		 */
		int iRes = httpModule.checkPeopleStatus(peopleGuid);
		// Only 200 goes on to sync; 410, a user deleted on the server, maps to -5 and any other
		// status maps to -2.
		switch (iRes) 
		{														
		case 410:							//用户已删除		
			return -5;
		case 200:								// 用户状态正常 继续同步
			break;
		default:															//返回未知错误	
			return -2;						
		}
		
		// The local record is removed first, and syncPeople then receives the same id and guid to
		// rebuild it.
		peopleListModule.deletePeople(peopleId);
		
		iRes = peopleListModule.syncPeople(peopleId, peopleGuid,obTask);
		return iRes;
	}

	public void deletePeople(long peopleId)
	{
		peopleListModule.deletePeople(peopleId);
	}
	
	public boolean isReady()
	{
		return database.clearLocalData();
	}
	
	/**
	 * 判断用户是否存在
	 */
	public boolean existsPeople(PeopleInfo oPeople)
	{
		// checkPeopleExists reports 1 for an existing user and 0 or other codes otherwise, so only
		// 1 counts; a null person is false without a lookup.
		return (null != oPeople && peopleListModule.checkPeopleExists(oPeople.sGuid) == 1);
	}

	/**
	 * 获取用户账户信息
	 * @param peopleId 用户账户Id
	 * @return 
	 */
	public PeopleInfo getPeople(long peopleId)
	{
		return database.getPeopleInfo(peopleId);
	}
	
	/**
	 * 生成本地缓存的键
	 * @param iDataType
	 * @param oExtPeopleInfo
	 * @param curtDate
	 * @return
	 */
	public final String buildLocalKey(int iDataType, Object oExtPeopleInfo, Date curtDate)
	{
		// 按照客户端当前日期进行缓存
		
		String strPeopleInfoKey = null;
		
		// The period part of the key depends on the data type: types 100, 102, 105, 106, 108 and
		// 109 use the formatted client date, 101 and 103 use the lunar year and month as
		// %04d-%02d, and 104 uses the lunar year alone. Type 107 builds its own key, and any other
		// type gives null.
		switch(iDataType)
		{
			case 100:
			case 102:
			case 106:
			case 108:
			case 109:
			{
				strPeopleInfoKey = ComfunHelp.formatDate(curtDate);
			}
			break;
			
		case 101:
		case 103:
		{
			strPeopleInfoKey = CalendarInfo.toLunarDate(new DateInfo(curtDate)).getDateTime("%04d-%02d");
		}
		break;
		
		case 104:
		{
			strPeopleInfoKey = String.valueOf((CalendarInfo.toLunarDate(new DateInfo(curtDate))).getYear());
		}
		break;
		
		case 105:
		{
			strPeopleInfoKey = ComfunHelp.formatDate(curtDate);
		}
		break;
		
		case 107:
		{
			// getYear counts from 1900, so adding 1900 gives the four-digit year. Type 107 is the
			// only case that accepts an object other than a PeopleInfo, keyed on its toString.
			return oExtPeopleInfo.toString()+"|"+String.valueOf(curtDate.getYear()+1900);
		}
		
		default:
			return null;
		} 
		
		// Every other type needs a PeopleInfo; any other object, or a null period part, yields
		// null.
		if( strPeopleInfoKey != null && oExtPeopleInfo != null && oExtPeopleInfo instanceof PeopleInfo)
		{
			PeopleInfo info = (PeopleInfo)oExtPeopleInfo;
			
			// The birth fields are zero-padded to a fixed width: iMonth 3 becomes 03 and iDay 7
			// becomes 07, followed by sLlHour. The full key is hashCode|sSex|birth data|period.
			String sDataKey = String.format("%04d%02d%02d%s", info.iYear,info.iMonth,info.iDay,info.sLlHour);
			return oExtPeopleInfo.hashCode()+"|"+info.sSex+"|"+sDataKey+"|"+strPeopleInfoKey;	
		}
		
		return null;
	}
	
	public IDatabaseRef getDatabaseRef()
	{
		if (database != null)
		{
			return database.getDatabaseRef();
		}
		else
		{
			return null;
		}
	}
	
	public final boolean loadLocalData(int iDataType, Object oExtPeopleInfo, Date curtDate, ICommData result)
	{
		LocalData data = new LocalData();
		data.iDataType = iDataType;
		
		data.sCustomInfo = buildLocalKey(iDataType, oExtPeopleInfo, curtDate);
		
		// Loading fails when the row cannot be read, when it holds an empty result, or when result
		// rejects the stored JSON; result is filled only through SetJsonString.
		if (!database.loadLocalData(data))
		{
			return false;
		}
		
		if(TextUtils.isEmpty(data.sResult))
		{
			return false;
		}
		
		if(!result.SetJsonString(data.sResult))
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * 获取本地保存的服务器日期
	 * @return 
	 */
	public synchronized Date getSavedServerDate()
	{
		//获取按当前日期保存的服务器日期
		String strSaveDate = config.getString("server_date_save_time", null);
		// The stored server date is reused only if it was saved on the current day by isToday;
		// otherwise null tells getServerDate to fetch again.
		if (!TextUtils.isEmpty(strSaveDate) && ComfunHelp.isToday(strSaveDate))
		{
			//如果存在，返回保存的服务器日期
			String strServerDate = config.getString("server_date", null);
			if (!TextUtils.isEmpty(strServerDate))
			{
				Date date = ComfunHelp.parseFlexibleDate(strServerDate);
				date = ComfunHelp.convertGmt8ToDefault(date);
				return date;
			}
				
		}
		
		return null;
	}
	/**
	 * 获取服务器日期
	 * @return
	 */
	public synchronized Date getServerDate()
	{
		//如果已经获取过，返回获取到的服务器日期
		Date serverDate = getSavedServerDate();
		if(null != serverDate)
			return serverDate;
		
		//获取服务器日期
		String strServerDate = httpModule.fetchServerDate();
		
		if (!TextUtils.isEmpty(strServerDate))
		{
			//按服务器日期保存到本地
			config.putString("server_date_save_time", ComfunHelp.formatDateTime(new Date(System.currentTimeMillis())));
			config.putString("server_date", strServerDate);
			config.commitEdits();

			Date date = ComfunHelp.parseFlexibleDate(strServerDate);
			date = ComfunHelp.convertGmt8ToDefault(date);
			return date;
		}
		else
		{
			// A failed fetch caches nothing, so the next call tries again.
			return null;
		}
	}
	
	/**
	 * 随机的时间差（毫秒），用于错开每周运势的刷新请求
	 */
	public long randomOffset = 0L;
	
	/**
	 * 获取每周运势，先读本地缓存，否则按服务器日期请求
	 * @param curInfo
	 * @param curtDate
	 * @return
	 */
	public synchronized WeeklyLuck getWeeklyLuck(PeopleInfo curInfo, Date curtDate)
	{
		try
		{
		WeeklyLuck luck = new WeeklyLuck();
		// On the cached path the cached luck is always returned as is; the refresh below only
		// updates the cache for later calls.
		if (loadLocalData(106, curInfo, curtDate, luck))
		{
			Log.e("xxx", "load local weeklyLuck info successful ");
			//如果已经有本地缓存，为了本地数据的有效性，再查询一次。
			WeeklyLuck refreshWluck = new WeeklyLuck();
			long now = System.currentTimeMillis();
			//如果此用户还没有随机一个时间差，随机一个，存起来
			if(0 == randomOffset)
			{
				//最多差1小时
				randomOffset = new Random().nextInt(60) * 1000 * 60;
			}
			
			// nextInt(60) gives 0 to 59 minutes, for example 45 * 60 * 1000 = 2,700,000 ms. A draw
			// of 0 leaves randomOffset at 0, so a new one is drawn on the next cached call.
			Date shiftedNow = new Date(now + randomOffset );
			DateInfo shiftedDate = new DateInfo(shiftedNow);
			//get the week start date
			DateInfo dateBegin = CalendarUtil.getWeekStartDate(shiftedDate);
			//transfer to GMT+8
			Date queryDate = ComfunHelp.convertDefaultToGmt8(dateBegin.toDate());
		
			Date dateToday = getServerDate();

			DateInfo dateBeginOnServer = CalendarUtil.getWeekStartDate(new DateInfo(dateToday));
			
			//refresh if not the same
			if(!ComfunHelp.isSameDay(new DateInfo(queryDate), dateBeginOnServer))
			{
				// A refresh request is sent only when the shifted client week start and the server
				// week start fall on different days. Its result is saved under queryDate, not
				// curtDate.
				WeeklyLuckParam refreshParam = new WeeklyLuckParam(curInfo, new DateInfo(queryDate));
				if (httpModule.requestWeeklyLuck(null, 5027, refreshParam, refreshWluck, queryDate))
				{
					saveLocalData(106, curInfo, queryDate, refreshWluck);
				}
			}

			return luck;
		}
		
		//如果客户端没有网络，返回null
		if (!HttpToolKit.isNetworkAvailable(context))
		{
			return null;
		}
		
		 //如果没有缓存，查询
		Date dateToday = getServerDate();
		// Without a cache the server date must be known, and null here means the fetch failed.
		if(null == dateToday)
			return null;

		// curtDate must fall on the same day as the server's week start; otherwise luck returns
		// with iErrType 999 and a cause text, and no request is sent.
		DateInfo dateBeginOnServer = CalendarUtil.getWeekStartDate(new DateInfo(dateToday));
		
		//如果不同，返回
		if (!ComfunHelp.isSameDay(new DateInfo(curtDate), dateBeginOnServer))
		{
			// 服务器时间和客户端时间不一致，返回
			luck.iErrType = 999;
			luck.sCause = "\u672c\u5730\u65e5\u671f\u8d85\u51fa\u8bf7\u6c42\u8303\u56f4";
			return luck;
		}
		
		WeeklyLuckParam param = new WeeklyLuckParam(curInfo, new DateInfo(curtDate));
		// On success the result is cached under curtDate, the same key that a later
		// loadLocalData(106, ...) call builds.
		if (httpModule.requestWeeklyLuck(null, 5027, param, luck, dateToday))
		{
			Log.e("xxx", "request weeklyLuck info successful ");
			saveLocalData(106, curInfo, curtDate, luck);
			
			return luck;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	
	}
	
	/**
	 * 保存本地数据
	 * @param iDataType
	 * @param oExtPeopleInfo 相关联的用户信息， 因为用户信息可能已经删除，所以这里约定为Object， 只要其hashcode较为均匀分布即可
	 * @param curtDate 时效起始日期
	 * @return
	 */
	public final boolean saveLocalData(int iDataType, Object oExtPeopleInfo, Date curtDate, ICommData data)
	{
		// Nothing is written unless data serialises to JSON and a key can be built for the type;
		// sSaveDate records when the row was written.
		if (data == null)
		{
			return false;
		}
		
		String strResult = null;
		JSONObject jsonResult = data.ToJsonObject();
		if (jsonResult != null)
		{
			strResult = jsonResult.toString();
		}
		
		if (strResult == null)
		{
			return false;
		}
		
		
		String strInfoKey = buildLocalKey(iDataType, oExtPeopleInfo, curtDate);
		if(null == strInfoKey)
			return false;
		
		LocalData localData = new LocalData();
		localData.iDataType = iDataType;
		localData.sCustomInfo = strInfoKey;
		localData.sResult = strResult;
		localData.sSaveDate = ComfunHelp.formatDateTime(new Date(System.currentTimeMillis()));
		return database.saveLocalData(localData);
	}

	

	public boolean savePeople(PeopleInfo oNewPeopleInfo)
	{
		if(null == oNewPeopleInfo)
			return false;
		
		// Every saved person is marked as the host account. An empty guid means a new person, who
		// gets a fresh guid and is inserted; otherwise the record with that guid is updated.
		// Success needs exactly one affected record.
		oNewPeopleInfo.bHost = true; // 设置为自己的账户
		if(TextUtils.isEmpty(oNewPeopleInfo.sGuid))
		{
			RandomGUID oRandomGuid = new RandomGUID();
			oNewPeopleInfo.sGuid = oRandomGuid.toString();
			return (1 == peopleListModule.insertPeople(oNewPeopleInfo)); 
		}
		else
		{
			return (1 == peopleListModule.updatePeople(oNewPeopleInfo.sGuid, oNewPeopleInfo));
		}
	}
	
	public boolean setCurrentPerson(String guid)
	{
		if(TextUtils.isEmpty(guid))
		{
			return false;
		}
		
		// -1 means no stored person has this guid, and config is then left unchanged.
		long id = database.getPeopleId(guid);
		
		if(-1 != id)
		{
			config.putString("current_person_guid", guid);
			return config.commitEdits();
		}
		else
		{
			return false;
		}		
	}

	/**
	 * 是否可用
	 */
	public boolean isAvailable() 
	{
		return true;
	}
}
