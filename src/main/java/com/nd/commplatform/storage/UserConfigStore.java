/*
 * Refreshes the shared UserConfig from SharedPreferences named after the subscriber ID, then
 * writes it back to the JSON file. Whichever method runs first creates and loads the static
 * config, so the file is read at most once per process.
 */
package com.nd.commplatform.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class UserConfigStore {

	public static UserConfig config;


	public static boolean restoreLogin(Context context) {
		if (config == null) {
			config = new UserConfig(null);
			config.load();
		}
		// Each value read from preferences overwrites what config.load read from the file; of the
		// stored fields, only markTime keeps its value from the file.
		config.setUserName(getPreferences(context).getString("userName", ""));
		config.setAutoLoginSign(getPreferences(context).getString(
				"autoLoginSign", ""));
		config.setAutoLogin(getPreferences(context)
				.getBoolean("autoLogin", false));
		config.setSavePassword(getPreferences(context).getBoolean(
				"isSavePassword", false));
		config.setSimNum(getPreferences(context).getString("simNum", ""));

		return config.save();
	}

	public static SharedPreferences getPreferences(Context context) {
		if (config == null) {
			config = new UserConfig(null);
			config.load();
		}

		// A denied permission yields an empty string, not null, so the snsPreferences fallback
		// applies only when the subscriber ID read returned null.
		String prefName = PhoneInfo.getSubscriberId(context);
		if (prefName == null) {
			prefName = "snsPreferences";
		}
		return context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE );
	}


}
