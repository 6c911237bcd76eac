/*
 * Plain holder with one public string field and no behaviour.
 */
package com.ralrazo.CommData;

/**
 * 功能:ad config
 * */
public class SplashAdConfig {
	 public String dalnenoAdPid;
	
}
