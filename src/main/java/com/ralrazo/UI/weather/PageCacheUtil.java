/*
 * Saves, reads and removes strings in a private SharedPreferences file named by prefName, storing
 * each one under the given name with an underscore appended.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.content.SharedPreferences;

public class PageCacheUtil {

	public static String prefName = "cache";
	
	public static void saveCache(Context context, String clock, String data){
		SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(cacheKey(clock), data);
        // commit writes synchronously, so the value is on disk when saveCache returns.
        editor.commit();
	}
	
	public static String loadCache(Context context, String clock){
		SharedPreferences settings = getPrefs(context);
        // Returns an empty string when nothing is stored under the key.
        return settings.getString(cacheKey(clock), "");
	}


    public static void removeCache(Context context, String clock) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(cacheKey(clock));
        editor.commit();
    }

	/**
	 * For example, "abc" maps to the key "abc_".
	 */
	public static final String cacheKey(String clocks){
		return clocks + "_";
	}
	
	public static SharedPreferences getPrefs(Context context)
	{
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

}
