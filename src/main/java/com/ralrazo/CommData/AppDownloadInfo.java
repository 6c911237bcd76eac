/*
 * Three public strings filled from outside; the class does no parsing or validation of its own.
 */
package com.ralrazo.CommData;

/**
 * 应用下载提示页(json)：页面html及下载完成、安装完成时执行的脚本
 */
public class AppDownloadInfo {
	public String html;
	public String onDownloaded;
	public String onInstalled;
}
