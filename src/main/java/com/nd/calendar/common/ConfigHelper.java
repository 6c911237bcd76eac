/*
 * Wraps the preferences file named by prefsName behind one lazily created shared instance. Getters
 * read straight from prefs. Each put stages its value in the shared editor and commits at once
 * unless batching is on; a batch must end with commitEdits, which also turns batching off.
 * isSupportedDevice is a separate check on SystemVal fields and the SDK level.
 */
package com.nd.calendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.nd.calendar.util.ComfunHelp;

public class ConfigHelper {

	/**
	 * Returns false for one specific model string when imsi equals "4.4.2". Otherwise it returns
	 * true on API level 19 (KitKat) and above. If either field is null, the model check is
	 * skipped.
	 */
	public static final boolean isSupportedDevice() {
        if( SystemVal.deviceSignature!=null && SystemVal.imsi!=null )
        {
            if( SystemVal.deviceSignature.equals("vivo Y22iL") && SystemVal.imsi.equals("4.4.2") )
            {
                return false;
            }
        }
		return Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT;
	}
	
	private final static String TAG = "ConfigHelper";

	public Context context;
	
	public static String prefsName="calendarSet";
	
	public SharedPreferences prefs;

	public SharedPreferences.Editor editor;
	
	public static ConfigHelper instance = null;
	  
	/**
	 * A null context is only logged, not rejected; construction goes on with whatever
	 * getAppContext returns.
	 */
	public ConfigHelper(Context context)
	{
		if (context == null)
			Log.e(TAG, "the context point is null");
		this.context = ComfunHelp.getAppContext(context);
		this.prefs = getPreferences(this.context);

		this.editor = this.prefs.edit();
	}	

	/**
	 * Not synchronized. The context passed on the first call fixes the instance, and contexts
	 * passed later are ignored.
	 */
	public static ConfigHelper getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new ConfigHelper(context);
		}
		return instance;
	}
	
	public static SharedPreferences getPreferences(Context context){
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
	
	public boolean batching = false;
	
	/**
	 * Clears batching before committing, so every call ends a batch. commit writes synchronously
	 * and returns false if the write failed.
	 */
	public synchronized boolean commitEdits() {
		batching = false;
		return editor.commit();
	}
	
	public boolean contains(String pKey) {
		return prefs.contains(pKey);
	}
	
	/**
	 * Takes a fresh editor, so anything staged in the old editor and not yet committed can no
	 * longer be committed through this helper.
	 */
	public void reload() {
		this.prefs = getPreferences(this.context);
		this.editor = this.prefs.edit();
	}
	
	public boolean getBoolean(String pKey, boolean pDefValue) {
		return prefs.getBoolean(pKey, pDefValue);
	}

	public float getFloat(String pKey, float pDefValue) {
		return prefs.getFloat(pKey, pDefValue);
	}

	public int getInt(String pKey, int pDefValue) {
		return prefs.getInt(pKey, pDefValue);
	}

	public String getString(String pKey) {
		return prefs.getString(pKey, "");
	}

	public String getString(String pKey, String pDefValue) {
		return prefs.getString(pKey, pDefValue);
	}
	
	public long getLong(String pKey, long pDefValue) {
		return prefs.getLong(pKey, pDefValue);
	}
	
	/**
	 * Only stages the removal. Unlike the put methods it never commits, so the removal takes
	 * effect at the next commitEdits or unbatched put.
	 */
	public void remove(String pKey) {
		editor.remove(pKey);
	}

	public void putBoolean(String pKey, boolean pValue) {
		editor.putBoolean(pKey, pValue);
		if(!batching)
			commitEdits();
	}

	public void putFloat(String pKey, float pValue) {
		editor.putFloat(pKey, pValue);
		if(!batching)
			commitEdits();
	}

	public void putInt(String pKey, int pValue) {
		editor.putInt(pKey, pValue);
		if(!batching)
			commitEdits();
	}

	public void putString(String pKey, String pValue) {
		editor.putString(pKey, pValue);
		if(!batching)
			commitEdits();
	}
	
	public void putLong(String pKey, long pValue)
	{
		editor.putLong(pKey, pValue);
		if(!batching)
			commitEdits();
	}

	public void setBatching(boolean pValue)
	{
		batching = pValue;
	}

}
