package com.jalveDex.module;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.Vector;

/** 农历相关功能 **/
public interface ICuiCoustoModule {

    /** 填充黄历 **/
    boolean fillHuangLiList(int dbData, String tab, Vector<HuangLiExplainInfo> listHuangLi);

    /** 该日期是否可用 **/
    boolean isHuangLiValid(int dDay, String tab, HuangLiExplainInfo huangLiData);

    /** 加载宜忌 **/
    int loadYiJiData(Vector<String[]> listYiJi);

    boolean isYiJiMatch(DateInfo sdate, YjcInfo yjc);

    /**
     * loadYiJiData and queryDateRange fill vectors the caller supplies, so pass empty, non-null
     * ones.
     */
    int queryDateRange(DateInfo startTime, DateInfo endTime, String yiji, boolean isYi, Vector<YjcInfo> dataList, Vector<DateInfo> listDate);
}
