/*
 * Fills the public fields of an update notice from a server JSON reply. Most values come from its
 * "Result" object, and the force-update flag is also saved to ConfigHelper. An optional
 * "IncrementResult" object adds incremental-package data, and fields this method does not read
 * keep whatever value they already hold.
 */
package com.ralrazo.CommData;

import android.content.Context;

import com.nd.calendar.common.ConfigHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInfo {
	
	public String versionName;
	public int versionCode;
	public String currentVersionName;
	public String updateTime;
	public long size;
	public String logoUrl;
	public String downUrl;
	//1为强制更新
	public int bUpdate;
	//发布公告的ID
	public int pulishId;
	public int lMinVer;
	public String pulishInfo;
	public String sInfo;
	
	//是否显示提醒
	public int bShowInfo;
	public int holidayVer;
	public int indexCommentVer;
	public int isGameStop = 0;
	public int iImageFlag = 1;
	public int iDataSour = 1;
	//是否是sdk更新，默认为0
	public int iSdkUpdate = 0;
	
	//更新类型
	public int iSmartUpdateType = 0;
	
	//增量更新参数
	public boolean incrementable = false;//是否支持增量升级
	public String incrDownloadUrl;	//增量更新地址
	public long incrSize;			//增量更新包大小
	
	public int ismanual = 0; //是否手动强制更新
	
	public void initDataFromJson(Context ctx, JSONObject jObj) throws JSONException{
		JSONObject jInfo = jObj.getJSONObject("Result");
		String strTmp = "";
		// bUpdate becomes 1 only for the string "1"; any other value or a missing key leaves it as
		// it was, and that value is stored under force_update either way.
		if(jInfo.has("updateAtOnce")){
			strTmp = jInfo.getString("updateAtOnce");
			if(strTmp.equals("1")) bUpdate = 1;
		}
		ConfigHelper.getInstance(ctx).putInt("force_update", bUpdate);
		if (jInfo.has("updateAtSilent")) {
		}
		
	
		if (jInfo.has("smartUpdateType")) {
			iSmartUpdateType = jInfo.getInt("smartUpdateType");
		}
		
	
		// Result itself and size, fileUrl, updateContent, versionName, versionCode and iconUrl are
		// required: a missing one throws JSONException out of the method, leaving the fields
		// assigned before it already changed.
		size = jInfo.getLong("size");

		downUrl = jInfo.getString("fileUrl");

		pulishInfo = jInfo.getString("updateContent");
		
		versionName = jInfo.getString("versionName");
		
		versionCode = jInfo.getInt("versionCode");
		
		logoUrl = jInfo.getString("iconUrl");
		
		// Reformats yyyy-MM-dd HH:mm to yyyy.MM.dd, dropping hours and minutes; a missing or
		// unparseable value only prints a stack trace and leaves updateTime unchanged.
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = sdf1.parse(jInfo.getString("updateTime"));
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
			updateTime = sdf2.format(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// When this object is present, its incrSize and incrFileUrl keys are required.
		JSONObject jIncInfo = jObj.optJSONObject("IncrementResult");
		if(jIncInfo != null) {
			incrementable = true;
			incrSize = jIncInfo.getLong("incrSize");
			incrDownloadUrl = jIncInfo.getString("incrFileUrl");
		}
	}
}
