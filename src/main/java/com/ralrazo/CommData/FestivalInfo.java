package com.ralrazo.CommData;

/**
 * 节日名称缓存：各节日策略查到的名称存在这里，同一天的后续查询直接使用
 */
public class FestivalInfo {
	//道历节日
	public String strDaoLi;
	//佛历节日
	public String strFoLi;
	//节气
	public String strJqFtv;
	//网络节日
	public String strWangLuoJirRi;
}
