/*
 * Wraps the SCENE_PREFS SharedPreferences file in a lazily created singleton that keeps one editor
 * for all writes. String reads and writes hold the static lock, while boolean and tag writes
 * commit through the same editor without it. getToken decides whether a cached per-user token is
 * still usable.
 */
package com.ralrazo.scenelib.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrazo.scenelib.common.ObjectSerializer;
import com.ralrazo.scenelib.model.SceneTag;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 用户以及scene相关偏好
 * 
 */
@SuppressWarnings("deprecation")
public class ScenePrefManager {
	public static ScenePrefManager instance;
	public SharedPreferences.Editor editor;
	public SharedPreferences prefs;
	public static byte[] lock = new byte[0];

	public ScenePrefManager(Context context) {
		prefs = context.getSharedPreferences("SCENE_PREFS", Context.MODE_MULTI_PROCESS);
		editor = prefs.edit();
	}

	public static ScenePrefManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScenePrefManager(context);
		}
		return instance;
	}

	public String getToken(Context context, long uid) {
		String token = prefs.getString(String.format("TOKEN_%d", uid), "");
		long expiresIn = prefs.getLong("EXPIRES_IN", 0);
		long time = prefs.getLong("TIME", 0);
		// TOKEN is stored per uid, but TIME and EXPIRES_IN are shared keys. TIME is compared as
		// milliseconds and EXPIRES_IN as seconds, with two extra days of grace. Example: expiresIn
		// 3600 stored at time T keeps the token valid while now is earlier than T plus two days
		// plus one hour. After that, or with an empty token, null is returned.
		if (!TextUtils.isEmpty(token) && (System.currentTimeMillis() - 86400000l * 2l - time) < expiresIn * 1000) {
			return token;
		}
		return null;
	}

	public String getCurrentKey(Context context, long uid) {
		return getToken(context, uid);
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		synchronized (lock) {
			return  prefs.getString(key, defValue);
		}
	}

	public void saveCityLastScene(String city, long ntt) {
		if(TextUtils.isEmpty(city)){
			return;
		}
		putString( String.format("KEY_CITY_LAST_SCENE_%s",city), String.valueOf(ntt));
	}

	public void putBoolean(Context context, String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putString(String key, String value) {
		synchronized (lock) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	public void saveTags(Context context, ArrayList<SceneTag> tags) {
		try {
			// If serialization throws, nothing is put or committed, so the previously saved tags
			// stay.
			editor.putString("KEY_TAGS", ObjectSerializer.serialize(tags));
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
