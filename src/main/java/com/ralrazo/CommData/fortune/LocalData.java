/*
 * Public-field record with no logic; callers fill and read every column directly.
 */
package com.ralrazo.CommData.fortune;

/**
 * 本地缓存数据(LocalData表的一行)：数据类型、查询条件、结果json、保存日期
 */
public class LocalData {
    public int Id;
    public int iDataType;
    public String sCustomInfo;
    public String sResult;
    public String sSaveDate;
}
