package com.nd.calendar.module;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.jalveDex.module.ICuiCoustoModule;
import com.nd.calendar.dbrepoist.IDatabaseRef;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 公用数据模块
 */
public interface ICoustoModule extends ICuiCoustoModule
{
	
	// reset database ref
	/**
	 * 设置数据库引用
	 *
	 * @param dbRef 数据引用
	 */
	void setDatabaseRef(IDatabaseRef dbRef);

	/**
	 * 获取数据引用
	 *
	 * @return
	 */
	IDatabaseRef getDatabaseRef();

	// =====================================
	// folk data
	/**
	 * 查询日子
	 *
	 * @param date 	日期
	 * @param yjc	查询字符串
	 * @param bYi	是否查询的事宜
	 * @param zhishen 建星
	 * @param xiangchong 冲煞
	 * @param days  天数
	 * @return
	 */
	int queryDayInfo(DateInfo date, String yjc, boolean bYi, Vector<YjcInfo> zhishen, Vector<DateInfo> xiangchong, int days);

	/**
	 * 判断日期场景是否符合活动场景
	 *
	 * @param year
	 * @param pubJob 选中的场景
	 * @param handleData 活动场景
	 * @return
	 */
	@Override
	boolean isHuangLiValid(int year, String pubJob, HuangLiExplainInfo handleData);

	/**
	 * 获取黄历提示数据
	 * @param month
	 * @param requery
	 * @param result
	 */
	@Override
	boolean fillHuangLiList(int month, String requery, Vector<HuangLiExplainInfo> result);
	/**
	 * 判断是否符合宜忌
	 * @param time
	 * @param yiji
	 * @return
	 */
	@Override
	boolean isYiJiMatch(DateInfo time, YjcInfo yiji);
	/**
	 * 读取本地的城市数据
	 * @param sHeader
	 * @param vResult
	 * @return
	 */
	boolean loadCityList(String sHeader, ArrayList<CityStruct> vResult);

	/**
	 * 获取日期的宜忌属性
	 *
	 * @param date 日期
	 * @return
	 */
	YjcInfo getYiJi(DateInfo date);

	/**
	 * 保存日期的宜忌属性
	 *
	 * @param date 日期
	 * @param jsonData 宜忌属性
	 * @return
	 */
	boolean saveYiJi(DateInfo date, YjcInfo jsonData);

}
