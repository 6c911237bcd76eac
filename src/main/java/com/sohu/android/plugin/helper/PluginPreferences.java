/*
 * Wraps a private SharedPreferences store named "SHPluginPref" that keeps per-plugin update times,
 * download ids, versions, pending new-plugin MD5 and file names, upgrade failure counts and
 * upgrading dependency lists. Most keys are a constant, then "_", then the plugin name. Reads go
 * through getters on one lazily created instance. Writes are queued on a PrefsEditor from edit2()
 * and are stored only when saveChanges() is called.
 */
package com.sohu.android.plugin.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.sohu.android.plugin.utils.DeviceUUIDUtils;
import com.sohu.android.plugin.utils.MD5Utils;

import java.util.Collection;
import java.util.LinkedList;

import org.json.JSONArray;

/**
 * 配置文件封装
 * 
 */
public final class PluginPreferences {

	private SharedPreferences prefs;
	private static PluginPreferences instance;
	private Context context;
	
	private PluginPreferences(Context context) {
		prefs = context.getSharedPreferences("SHPluginPref", Context.MODE_PRIVATE);
		this.context = context;
	}
	
	static final String UPDATE_TIME = "UpdateTime";

	public long getUpdateTime() {
		return prefs.getLong(UPDATE_TIME, 0);
	}
	
	static final String DOWNLOAD_ID = "DownloadId";
	
	public long getDownloadId(String pluginName) {
		return prefs.getLong(DOWNLOAD_ID+"_"+pluginName, 0);
	}

	public PrefsEditor edit2() {
		return new PrefsEditor();
	}

	/**
	 * The first call builds the instance from whatever PluginHostHelper.getApplicationContext
	 * returns for its argument; later calls ignore the argument and return that same instance.
	 */
	public static PluginPreferences getInstance(Context context) {
		if(instance == null){
			instance = new PluginPreferences(PluginHostHelper.getApplicationContext(context));
		}
		return instance;
	}
	
	static final String STEAMER_NEW_PLUGIN_MD5 = "Steamer_newPluginMd5";
	static final String STEAMER_NEW_PLUGIN_FILE = "Steamer_newPluginFile";
	
	public String getNewPluginMd5(String pluginName) {
		return prefs.getString(STEAMER_NEW_PLUGIN_MD5 +"_"+pluginName, null);
	}
	
	public String getNewPluginFile(String pluginName) {
		return prefs.getString(STEAMER_NEW_PLUGIN_FILE +"_"+pluginName, null);
	}

	public final class PrefsEditor {

		/**
		 * Taken once when the PrefsEditor is created, so every setter on one PrefsEditor queues
		 * into the same SharedPreferences.Editor until saveChanges().
		 */
		private SharedPreferences.Editor editor = getPrefs(PluginPreferences.this).edit();

		private PrefsEditor() {
		}

		public PrefsEditor setUpdateTime(long time) {
			editor.putLong(UPDATE_TIME, time);
			return this;
		}

		public PrefsEditor setUpdateTimeFor(String pluginName, long time) {
			editor.putLong(UPDATE_TIME+"_"+pluginName, time);
			return this;
		}
		
		public PrefsEditor setDownloadId(String pluginName ,long downloadId) {
			editor.putLong(DOWNLOAD_ID+"_"+pluginName, downloadId);
			return this;
		}
		
		public PrefsEditor setPluginVersion(String pluginName ,int pluginVersion) {
			editor.putInt(PLUGIN_VERSION+"_"+pluginName, pluginVersion);
			return this;
		}
		
		
		public PrefsEditor setImei(String imei){
			editor.putString(STEAMER_IMEI, imei);
			return this;
		}
		
		public PrefsEditor setImsi(String imsi){
			editor.putString(STEAMER_IMSI, imsi);
			return this;
		}
		
		public PrefsEditor setNewPluginMd5(String pluginName,String newPluginMd5){
			editor.putString(STEAMER_NEW_PLUGIN_MD5+"_"+pluginName,newPluginMd5);
			return this;
		}
		
		public PrefsEditor setNewPluginFile(String pluginName ,String newPluginFile){
			editor.putString(STEAMER_NEW_PLUGIN_FILE+"_"+pluginName,newPluginFile);
			return this;
		}
		
		/**
		 * Reads the stored count, not edits still pending in this editor. For example, a stored 2
		 * becomes 3 however many times this runs before saveChanges. The key joins name and code
		 * with no separator, as in "Plugin_upgrade_failed_count_foo3".
		 */
		public PrefsEditor incrementUpgradeFailedCount(String pluginName,int code) {
			int orinCount = getUpgradeFailedCount(pluginName,code);
			editor.putInt(UPGRADE_FAILED_COUNT + "_" + pluginName + code, orinCount + 1);
			return this;
		}
		
		/**
		 * A null collection is stored as the empty JSON array "[]", so getUpgradingDepends returns
		 * an empty collection rather than null.
		 */
		public PrefsEditor setUpgradingDepends(String pluginName, Collection<String> depends) {
			String jsonArrayString;
			if(depends == null){
				jsonArrayString = "[]";
			}else{
				JSONArray jsonArray = new JSONArray(depends);
				jsonArrayString = jsonArray.toString();
			}
			editor.putString(UPGRADING_DEPENDS + "_" + pluginName, jsonArrayString);
			return this;
		}

		/**
		 * From API 9 upward apply() writes in the background; on older systems commit() writes
		 * synchronously on the calling thread.
		 */
		public void saveChanges() {
			int i = Build.VERSION.SDK_INT;
			if(i >= Build.VERSION_CODES.GINGERBREAD){
				editor.apply();
			}else{
				editor.commit();
			}
		}
	}

	static final String PLUGIN_VERSION = "pluginVersion";
	public int getPluginVersion(String pluginName) {
		return prefs.getInt(PLUGIN_VERSION+"_"+pluginName, 0);
	}
	
	/**
	 * If no per-plugin time is stored, falls back to the global UpdateTime, which itself defaults
	 * to 0.
	 */
	public long getUpdateTimeFor(String pluginName) {
		return prefs.getLong(UPDATE_TIME+"_"+pluginName, getUpdateTime());
	}
	
	static final String STEAMER_ID = "Steamer_Id";
	static final String STEAMER_IMEI = "Steamer_imei";
	static final String STEAMER_IMSI = "Steamer_imsi";
	
	public String getSteamerId() {
		// When no Steamer_Id is stored, the default is recomputed on every call as the
		// 32-character MD5 of GUDID followed by GUSID, and it is not written back here.
		return prefs.getString(STEAMER_ID, MD5Utils.hexdigest32(DeviceUUIDUtils.getGUDID(context)+DeviceUUIDUtils.getGUSID(context)));
	}
	
	public String getImei() {
		return prefs.getString(STEAMER_IMEI, "000000000000000");
	}
	
	public String getImsi() {
		return prefs.getString(STEAMER_IMSI, "00000000000000");
	}
	
	private static final String UPGRADE_FAILED_COUNT = "Plugin_upgrade_failed_count";
	
	/**
	 * If the key holds a value of another type, the ClassCastException is absorbed and the count
	 * reads as 0.
	 */
	public int getUpgradeFailedCount(String pluginName,int code) {
		try{
			return prefs.getInt(UPGRADE_FAILED_COUNT + "_" + pluginName + code, 0);
		}catch(ClassCastException e){
			return 0;
		}
	}
	
	private static final String UPGRADING_DEPENDS = "UpgradingDepends";
	
	/**
	 * Entries parsed before a JSON error stay in the result. After an error the stored value is
	 * reset to "[]" with a synchronous commit, so later calls return empty.
	 */
	public Collection<String> getUpgradingDepends(String pluginName) {
		String jsonArrayString = prefs.getString(UPGRADING_DEPENDS + "_" + pluginName, "[]");
		Collection<String> results = new LinkedList<String>();
		try {
			JSONArray jsonArray = new JSONArray(jsonArrayString);
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				results.add(jsonArray.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			prefs.edit().putString(UPGRADING_DEPENDS + "_" + pluginName, "[]").commit();
		}
		return results;
	}
	
	
	/**
	 * Static accessor used by PrefsEditor's field initializer to reach the outer store.
	 */
	public static SharedPreferences getPrefs (PluginPreferences p) {
		return p.prefs;
	}
}
