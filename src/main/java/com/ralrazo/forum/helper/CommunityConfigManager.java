/*
 * Holds community settings fetched from the server in one process-wide instance. fetchConfig
 * requests them in the background and stores the result only when the response and its nested
 * parts are non-null; a failed request leaves the previous value in place. Getters read the stored
 * result and fall back to an empty string, or to a built-in list of report types, while nothing
 * has loaded or a section is missing.
 */
package com.ralrazo.forum.helper;

import com.ralrazo.request.CommunityConfigRequest.CommunityConfigRequest;
import com.ralrazo.request.CommunityConfigRequest.CommunityConfigRequestParams;
import com.ralrazo.request.CommunityConfigRequest.CommunityConfigResult;

import java.util.Arrays;
import java.util.List;

public class CommunityConfigManager {
	/**
	 * This is null until the first successful fetch, and it is public, so callers may also assign
	 * it directly.
	 */
	public CommunityConfigResult.Response.Result result;

	public static CommunityConfigManager getInstance() {
		return InstanceHolder.get();
	}

	public String getCommunityUrl() {
		if (result != null && result.agreement != null) {
			return result.agreement.communityUrl;
		}
		return "";
	}

	public String getWatermarkUrl() {
		if (result != null && result.image != null) {
			return result.image.watermarkUrl;
		}
		return "";
	}

	public String getAdPid() {
		if (result != null && result.sceneDetailBannerAd != null) {
			return result.sceneDetailBannerAd.dalnenoAdPid;
		}
		return "";
	}

	private CommunityConfigManager() {
	}

	public static class InstanceHolder {
		/**
		 * The instance is created when the holder class is initialised, on the first getInstance
		 * call.
		 */
		public static CommunityConfigManager instance = new CommunityConfigManager();

		public static CommunityConfigManager get() {
			return instance;
		}
	}

	public List<String> getReportTypeNames() {
		if (result != null && result.report != null) {
			// If the report section is present but typeNames is null, this returns null rather
			// than the default list.
			return result.report.typeNames;
		}
		// Arrays.asList returns a fixed-size list, so callers that add or remove entries get an
		// UnsupportedOperationException.
		return Arrays.asList("\u5783\u573e\u5e7f\u544a", "\u6deb\u79fd\u8272\u60c5", "\u865a\u5047\u5185\u5bb9", "\u4eba\u8eab\u653b\u51fb", "\u5176\u4ed6");
	}

	public void fetchConfig() {
		new CommunityConfigRequest().requestBackground(new CommunityConfigRequestParams(),
				new CommunityConfigRequest.CommunityConfigOnResponseListener() {

					@Override
					public void onRequestFail(CommunityConfigResult response) {
					}

					@Override
					public void onRequestSuccess(CommunityConfigResult response) {
						if (response != null && response.response != null && response.response.result != null) {
							result = response.response.result;
						}
					}
				});
	}
}
