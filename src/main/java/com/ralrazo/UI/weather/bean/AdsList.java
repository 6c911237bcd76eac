/*
 * Plain data holder; its public fields are assigned directly with no checks.
 */
package com.ralrazo.UI.weather.bean;

/**
 * 资讯列表中的广告位：adIndex 为插入位置，dalnenoAdPid 为广告位id
 */
public class AdsList {
    public int adIndex;
    public String dalnenoAdPid;
}
