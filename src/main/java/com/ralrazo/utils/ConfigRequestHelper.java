/*
 * Builds parameter objects for a config-fields request; each factory creates a new
 * ConfigFieldsRequestParams and sets a single field path string on it.
 */
package com.ralrazo.utils;

import com.ralrazo.request.ConfigFieldsRequest.ConfigFieldsRequest;

public class ConfigRequestHelper {
	/**
	 * Each call returns a fresh object, so a caller that changes one set of params does not affect
	 * others built by these methods.
	 */
	public static ConfigFieldsRequest.ConfigFieldsRequestParams createMainAudioParams() {
		ConfigFieldsRequest.ConfigFieldsRequestParams params = new ConfigFieldsRequest.ConfigFieldsRequestParams();
		params.setFields("himalaya.mainAudioList.dalnenoAdPid");

		return params;
	}

	public static ConfigFieldsRequest.ConfigFieldsRequestParams createSpeechAlarmParams() {
		ConfigFieldsRequest.ConfigFieldsRequestParams params = new ConfigFieldsRequest.ConfigFieldsRequestParams();

		params.setFields("himalaya.speechAlarm");

		return params;
	}

	public static ConfigFieldsRequest.ConfigFieldsRequestParams createMiConfigParams(){
		ConfigFieldsRequest.ConfigFieldsRequestParams params = new ConfigFieldsRequest.ConfigFieldsRequestParams();

		params.setFields("miConfig");
		return params;
	}


	public static ConfigFieldsRequest.ConfigFieldsRequestParams createPlayingPageParams() {
		ConfigFieldsRequest.ConfigFieldsRequestParams params = new ConfigFieldsRequest.ConfigFieldsRequestParams();
		params.setFields("himalaya.playingPage.dalnenoAdPid");

		return params;
	}
}
