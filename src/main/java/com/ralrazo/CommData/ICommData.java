/*
 * Contract for data objects that load from a JSON string with a success flag, export a JSONObject,
 * and identify themselves by one of these type tags.
 */
package com.ralrazo.CommData;

import org.json.JSONObject;

public interface ICommData {
	
	//数据类型数字标识
	public static final int LUAN_INFO_TYPE = 0xA0000002;
	public static final int TDYGOOD_INFO_TYPE = 0xA0000003;
	public static final int DATE_INFO_TYPE = 0xA0000001;
	public static final int PEP_INFO_TYPE = 0xA0000005;
	public static final int JIANPING_LUCK_INFO_TYPE = 0xA0000004;
	public boolean SetJsonString(String aJsonValue);
	JSONObject ToJsonObject();
	public int GetType();
}
