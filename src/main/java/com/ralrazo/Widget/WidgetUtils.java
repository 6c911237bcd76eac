/*
 * Static helpers behind the app's widgets. They pick provider classes from flags in the
 * "widgeFileName" preferences and send them "com.ralrazo.appwidget.refresh" broadcasts carrying a
 * ref_action code, and they start weather updates for the widget city. They also route hot-area
 * taps: onHotAreaClick passes to launchHotArea, which prefers an intent stored as JSON under the
 * area's name in "calendarSet". Refresh and switch-city actions are handled in-process by
 * handleActionIntent, and submitHotAreaStats then reports the tap. Daily statistics keys hold
 * today's date string, so each is written at most once a day.
 */
package com.ralrazo.Widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.HotAreaAppInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x2;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x3;
import com.ralrazo.Widget.astro.WidgetAstroBaseProvider;
import com.ralrazo.Widget.calendar.MonthCalWidgetProvider_4x4;
import com.ralrazo.Widget.calendar.WeekCalWidgetProvider_4x2;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LocationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class WidgetUtils {
	/**
	 * Both action codes are matched with startsWith in handleActionIntent, so an action such as
	 * "51" counts as a city switch.
	 */
	public final static String refreshWeatherAction = Integer.toString(3);
	public final static String switchCityAction = Integer.toString(5);
	/**
	 * Process-wide flag that limits the "switched to default skin" toast to one showing until
	 * handleSkinSwitch receives flags without that bit.
	 */
	public static boolean skinSwitchedToDefault = false;
	/**
	 * Both provider families are refreshed before the result is combined, so astro widgets refresh
	 * even when base widgets do. For skinMode 2 with no base widget refreshed, a background
	 * weather update still starts. Modes 3 and 0 also refresh TimeService.
	 */
	public static final boolean hasActiveWidget(Context context, int skinMode) {
		if (context == null) return false;
		if(AppConfig.GetInstance().VERSION_FOR_91DESK){
			return false;
		}
		boolean ret = WidgetBaseProvider.refreshWidgetsIfEnabled(context, skinMode);
		boolean astroRet = WidgetAstroBaseProvider.refreshWidgets(context, skinMode);
		if (!ret && skinMode == 2) {
			updateWeather(context, false);
		}
		if(skinMode==3 || skinMode==0){
			TimeService.refresh(context);
		}

		return ret || astroRet;
	}
	/**
	 * Skips a missing widget city, and a location city that is special or for which needsLocation
	 * is false. bForceUpdate chooses an immediate update over a background one. Any exception is
	 * swallowed without logging.
	 */
	public static final void updateWeather(Context context, boolean bForceUpdate) {
		try {
			NewCityInfo wc = CityManager.getInstance().getWidgetCity(context);

			if(wc==null) return;
			if(wc.isLocation() && (wc.isSpecialType() || !needsLocation(context))) return;
			
			if(bForceUpdate) {
				UpdateWeatherService.startUpdateForCity(context, wc);

			}
			else {
				UpdateWeatherService.startBackgroundUpdate(context, wc);
			}
		} catch (Exception e) {

		}
	}


	/**
	 * Only files in the app's private files directory whose names contain file are touched. With
	 * an empty subfix every match is deleted. Otherwise a name equal to subfix (ignoring case) is
	 * kept, and other matches are deleted only if their last-modified time is known and more than
	 * 60000 ms from now. For example, a file changed 90 s ago goes and one changed 30 s ago stays.
	 * Any failure, including a null listing, is caught and printed.
	 */
	public static void deleteOldFiles(Context context, String file, String subfix) {
		try {
			File[] files = context.getFilesDir().listFiles();
			if(TextUtils.isEmpty(subfix))
			{
				for(File tmpfile : files)
				{
					String name = tmpfile.getName();
					if(!TextUtils.isEmpty(name) &&  name.indexOf(file) != -1)
					{
						tmpfile.delete();
					}
				}
			}
			else
			{
				for (File localfile: files) {	
					String temp = localfile.getName();		
					if (!(TextUtils.isEmpty(temp)) && !temp.equalsIgnoreCase(subfix)) {					
						long _lastModified = 0;
						String _name = localfile.getName();
						if(!TextUtils.isEmpty(_name) &&  _name.indexOf(file) != -1){
							_lastModified = localfile.lastModified();
							if(_lastModified != 0) {
								long systemTime = System.currentTimeMillis();
								long filetime = Math.abs(systemTime - _lastModified);	
								if (filetime > 60000) {
									localfile.delete();
								}
							}
						}
					}			
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Returns an empty array rather than null when the widget manager call throws.
	 */
	static public int[] getWidgetIds(Context context, ComponentName cname) {
		int[] aids = new int[0]; 
		try {
			AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
			aids = manager.getAppWidgetIds(cname);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return aids;
	}

	/**
	 * NEW_TASK is required to start an activity from the application context returned by
	 * CalendarApp.getContext.
	 */
	public static Intent getWidgetToMainIntent(int hotArea, int widgetType) {
		Intent intent = CalendarApp.createMainIntent(CalendarApp.getContext());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.nd.calendar.ACTION_CALENDAR_WIDGET_TO_MAIN");
		intent.putExtra("widget_type", widgetType);
		intent.putExtra("hot_area", hotArea);
		return intent;
	}

	/**
	 * Builds an explicit refresh intent for className in the com.ralrazo.new_weather package with
	 * ref_action 6. setFlags replaces any earlier flags, and including stopped packages lets it
	 * reach a package that has not been started.
	 */
	public static Intent getHotAreaRefreshIntent(int hotArea, String className) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.setClassName("com.ralrazo.new_weather", className);
		intent.setAction("com.ralrazo.appwidget.refresh");
		intent.putExtra("ref_action", 6);
		intent.putExtra("hot_area", hotArea);
		return intent;
	}

	/**
	 * Integer arithmetic truncates: 50 gives 12750/100 = 127 and 100 gives 255. Values outside 0
	 * to 100 are not clamped.
	 */
	public static int percentToAlpha(int percent) {
		return percent*255/100;
	}

	/**
	 * After normal dispatch, every message also broadcasts a widget refresh with ref_action set to
	 * msg.arg1. context must be assigned before the first message arrives.
	 */
	public static class HandlerBroadcast extends Handler {
		public Context context;

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			Intent intent = new Intent("com.ralrazo.appwidget.refresh");
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.putExtra("ref_action", msg.arg1);
			context.sendBroadcast(intent);
		}
		

	}

	/**
	 * MODE_MULTI_PROCESS makes the preferences re-read values that another process has written.
	 */
	public final static SharedPreferences getPrefs(Context context, String filename) {
		return context.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS);
	}
	/**
	 * Only providers whose flag is exactly 1 are returned. Mode 14 selects the two calendar
	 * providers, 11 or 12 the week and month calendars, and 13 the astro sizes. Any other mode
	 * yields an empty list, so the refresh senders do nothing.
	 */
	public static ArrayList<Class<?>> getWidgetProviders(Context context, int widgetMode) {
		ArrayList<Class<?>> list = new ArrayList<Class<?>>();
		SharedPreferences pref = getPrefs(context, "widgeFileName");

		if (14 == widgetMode) {
			if(pref.getInt("widgeTwoServer", 0) == 1) {
				list.add(CalendarTwoWidgetProvider.class);
			}
			if(pref.getInt("widgeOneServer", 0) == 1) {
				list.add(CalendarOneWidgetProvider.class);
			}
		}
		else if(12 == widgetMode || 11 == widgetMode) {
			if(pref.getInt("widgetWeekCal4x2", 0) == 1) {
				list.add(WeekCalWidgetProvider_4x2.class);
			}
			if(pref.getInt("widgetMonthCal4x4", 0) == 1) {
				list.add(MonthCalWidgetProvider_4x4.class);
			}
		}
		else if (13 == widgetMode) {
			if (pref.getInt("widget_astro_4x2", 0) == 1) {
				list.add(AstroWidgetProvider_4x2.class);
			}
			if (pref.getInt("widget_astro_4x3", 0) == 1) {
				list.add(AstroWidgetProvider_4x3.class);
			}
		}
		return list;
	}

	/**
	 * Without a stored intent, a refresh or switch-city action becomes a bare intent: stagnation
	 * is stopped, handleActionIntent runs it in-process and nothing is launched. Any other action
	 * falls back to the main activity with that action set. A stored intent is checked by
	 * handleActionIntent first and started as an activity only if not consumed.
	 */
	public static void launchHotArea(Context context, String name, String action) {
try {

		Intent intent = getHotAreaIntent(context, name);
		if (intent == null && (switchCityAction.equals(action) || refreshWeatherAction.equals(action))) {
			intent = new Intent();
			intent.setAction(action);
			TimeService.stopStagnation(context);
		}
		
		if(intent==null) {
			intent = CalendarApp.createMainIntent(context);
			if(action!=null) {
				intent.setAction(action);
			}

		}
		else
		if (handleActionIntent(context, null, intent)) {
			return;
		}
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	} catch (Exception e) {
		e.printStackTrace();
	}

	}
@SuppressWarnings("deprecation")
	public static Intent getHotAreaIntent(Context context, String name) {
		SharedPreferences pref = getPrefs(context, "calendarSet");
		String json = pref.getString(name, null);

		if(!TextUtils.isEmpty(json)) {
			HotAreaAppInfo hotareainfo = new HotAreaAppInfo(json);

			String uri = hotareainfo.getIntentUri();
			if(!TextUtils.isEmpty(uri))
			{
				try
				{
					Intent mIntent = Intent.parseUri(uri, 4);
					mIntent.putExtra("type", "activity");
					return mIntent;
				}
				catch (Exception e)
				{
					return null;
				}
			}

			Intent intent = new Intent();
			if(TextUtils.isEmpty(hotareainfo.getClassName())) {
				intent.putExtra("type", "none");
			}
			else{
				if(!TextUtils.isEmpty(hotareainfo.getClassName()))
				intent.setClassName(hotareainfo.getPackageName(), hotareainfo.getClassName());
				intent.setAction(hotareainfo.getAction());
				intent.putExtra("type", hotareainfo.getType());
			}
			return intent;
		}
		return null;
	}

	/**
	 * An explicit action overrides the intent's own. A true result means the action was handled
	 * here and the caller must not launch the intent.
	 */
	public static boolean handleActionIntent(Context context, String action, Intent intent) {
		if(action==null) action = intent.getAction();
		if(TextUtils.isEmpty(action)) return false;

		if (action.startsWith(refreshWeatherAction)) {
			refreshWeather(context);
			return true;
		} else if (action.startsWith(switchCityAction)) {
			switchCity(context);
			return true;
		} 
	
		return false;
	}
	
	/**
	 * Missing extras default to -1, and the hot_area extra is passed as the widget id.
	 */
	public static Intent getAstroIntent(Context context, Intent intent) {
		int group = intent.getIntExtra("widget_group", -1);
		int widgetid = intent.getIntExtra("hot_area", -1);
		
		return WidgetAstroBaseProvider.createLaunchIntent(context, widgetid, group);
	}

	/**
	 * Maps a view id to its preference name and action. Areas default to showing weather unless
	 * marked refresh, switch-city or almanac. Unknown ids clear the action, so nothing is launched
	 * or reported.
	 */
	public static void onHotAreaClick(Context context, int id) {
		String name = "";
		String action = "show_weather";
		switch (id) {
		case R.id.HotArea_4_1_1:
			action = refreshWeatherAction;
			name = "HotArea_4_1_1";
			break;
		case R.id.HotArea_4_1_2:
			name = "HotArea_4_1_2";
			break;
		case R.id.HotArea_4_1_3:
			action = switchCityAction;
			name = "HotArea_4_1_3";
			break;
		case R.id.HotArea_4_2_1:
			name = "HotArea_4_2_1";
			break;
		case R.id.HotArea_4_2_2:
			name = "HotArea_4_2_2";
			action ="show_huli";
			break;
		case R.id.HotArea_4_2_3:
			action = refreshWeatherAction;
			name = "HotArea_4_2_3";
			break;
		case R.id.HotArea_4_2_4:
			name = "HotArea_4_2_4";
			break;
		case R.id.HotArea_4_2_5:
			action = switchCityAction;
			name = "HotArea_4_2_5";
			break;
		default:
			action = "";
			break;
		}
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(action)) {
			launchHotArea(context, name, action);
			submitHotAreaStats(context, id, name, action);
		}
	}
	/**
	 * No saved city opens the weather screen instead. With a network connection a forced update
	 * starts; without one a toast is shown. Exceptions are ignored.
	 */
	public static final void refreshWeather(Context context) {
		try {
			if(CityManager.getInstance().getCount()<1) {
					openWeatherActivity(context);
			}
			else
			if (HttpToolKit.isNetworkAvailable(context)) {
					updateWeather(context, true);
			}
			else
				ToastUtil.makeTextFromRes(context, R.string.hot_area_refresh_no_network, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}
	}
	/**
	 * Differs from sendRefresh only by the ref_alpha extra; the widget mode doubles as the
	 * ref_action code.
	 */
	public static void sendRefreshBroadcast(Context context, int widgetMode, int alpha) {
		try {
			ArrayList<Class<?>> arr = getWidgetProviders(context, widgetMode);
			if(arr.size()>0)
			{
				for(Class<?> cls : arr)
				{
					Intent intent = new Intent(context, cls);
					intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					intent.setAction("com.ralrazo.appwidget.refresh");
					intent.putExtra("ref_action", widgetMode);
					intent.putExtra("ref_alpha", alpha);
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
									Log.e("xxx", e.toString());	
		}
	}
	public static void sendRefresh(Context context, int mask) {
		try {
			ArrayList<Class<?>> arr = getWidgetProviders(context, mask);
			if(arr.size()>0)
			{
				for(Class<?> cls : arr)
				{
					Intent intent = new Intent(context, cls);
					intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					intent.setAction("com.ralrazo.appwidget.refresh");
		            intent.putExtra("ref_action", mask);
		            context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
		}
	}
	// 通知该类型(mask 同 sendRefresh)的插件刷新
	public static void refreshWidgets(Context context, int mask) {
		sendRefresh(context, mask);
	}
	/**
	 * Sends to cls directly, whether or not its enabled flag is set in the preferences.
	 */
	public static void sendRefreshTo(Context context, int mask, Class<?> cls) {
		try {
			Intent intent = new Intent(context, cls);
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.setAction("com.ralrazo.appwidget.refresh");
            intent.putExtra("ref_action", mask);
            context.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Bit 2 set (e.g. flags 3) shows the default-skin toast once. Zero shows the load-failure
	 * toast every time. Any other value, such as 1, clears the flag so a later switch to default
	 * is announced again.
	 */
	public static void handleSkinSwitch(Context context, int widgetFlags) {
		try {
			final int FLAG_SWITCHED_TO_DEFAULT = 2;
			if ((widgetFlags & FLAG_SWITCHED_TO_DEFAULT) != 0) {
				if (!skinSwitchedToDefault) {
					ToastUtil.makeTextFromRes(context, R.string.widget_skin_switch_default, Toast.LENGTH_SHORT).show();
					skinSwitchedToDefault = true;
				}
			} else if (widgetFlags == 0) {
				ToastUtil.makeTextFromRes(context, R.string.widget_skin_load_failure, Toast.LENGTH_SHORT).show();
			} else {
				skinSwitchedToDefault = false;
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	/**
	 * The random suffix makes each call's action string different.
	 */
	public final static void openWeatherActivity(Context context) {
		Intent intent = CalendarApp.createMainIntent(context);
		intent.setAction("show_weather"+ UUID.randomUUID().toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Calls hasActiveWidget with mode 0, so checking visibility also refreshes widgets and
	 * TimeService.
	 */
	public final static boolean isWidgetVisible(Context context) {
		if(AppConfig.GetInstance().VERSION_FOR_91DESK){
			return false;
		}else{
			return hasActiveWidget(context, 0);
		}
	}

	/**
	 * The date is stored before submitting, so each skinExt reports once a day. The label depends
	 * on whether a custom skin is active. "4x1".endsWith(skinExt) matches when skinExt is a suffix
	 * of "4x1", such as "4x1" or "x1".
	 */
	static public void statSkin(Context context, String skinExt) {
		SharedPreferences prefs = getPrefs(context, "widgeFileName");
		String key = "statistics_WidgetDesk_" + skinExt;
		String old = prefs.getString(key, "");
		String today = ComfunHelp.currentDateString();
		if (!old.equals(today)) {
			prefs.edit().putString(key, today).commit();
			String str_state_event = "默认皮肤";
			if(WidgetGlobal.isCustomSkin(context)) {
				str_state_event = "自选皮肤";
			}
			
			if ("4x1".endsWith(skinExt)) {
				Analytics.submitEvent(context, 370101, str_state_event);
			}
			
			
			else if ("4x2".endsWith(skinExt)) {
				Analytics.submitEvent(context, 370111, str_state_event);
			}
		}
	}
	/**
	 * isDefault stays true unless a custom skin is active and the stored JSON has an intent URI.
	 * The label is then the app name, with the package name added when a URI exists; otherwise it
	 * comes from the action. Each hot area has a default and a custom event id, plus a summary
	 * event split between 4x1 and 4x2 areas. A null app name makes the label empty, and nothing is
	 * submitted.
	 */
	static public void submitHotAreaStats(Context context, int id, String name, String action) {
		boolean isDefault = true;
		SharedPreferences pref = getPrefs(context, "calendarSet");
		String json = pref.getString(name, null);
		String str_event;
		if(!TextUtils.isEmpty(json) && WidgetGlobal.isCustomSkin(context)) {
			Log.i("sHotAreaJson",json);
			HotAreaAppInfo hotareainfo = new HotAreaAppInfo(json);
			isDefault = TextUtils.isEmpty(hotareainfo.getIntentUri());
			if(isDefault){
				str_event = hotareainfo.getAppName();
			}else{
				str_event = hotareainfo.getAppName()+hotareainfo.getPackageName();
			}
		}else{
			if(action.equals("show_")){
				str_event = "默认启动界面";
			}else if(action.equals("show_calendar")){
				str_event = "万年历";
			}else if(action.equals("show_huli")){
				str_event = "黄历";
			}else if(action.equals("show_weather")){
				str_event = "天气";
			}else if(action.equals(refreshWeatherAction)){
				str_event = "更新天气";
			}else if(action.equals(switchCityAction)){
				str_event = "切换城市";
			}else{
				str_event = "none";
			}
		}
		
		Log.i("sHotAreaJson",str_event+"   "+action);
		int eventId = -1;
		switch (id) {
		case R.id.HotArea_4_1_1:
			eventId = isDefault?390001:390002;
			break;
		case R.id.HotArea_4_1_2:
			eventId = isDefault?390003:390004;
			break;
		case R.id.HotArea_4_1_3:
			eventId = isDefault?390005:390006;
			break;
		case R.id.HotArea_4_2_1:
			eventId = isDefault?390101:390102;
			break;
		case R.id.HotArea_4_2_2:
			eventId = isDefault?390103:390104;
			break;
		case R.id.HotArea_4_2_3:
			eventId = isDefault?390105:390106;
			break;
		case R.id.HotArea_4_2_4:
			eventId = isDefault?390107:390108;
			break;
		case R.id.HotArea_4_2_5:
			eventId = isDefault?390109:390110;
			break;
		default:
			break;
		}
		if (eventId!=-1 && !TextUtils.isEmpty(str_event)) {
			Analytics.submitEvent(context, eventId,str_event);
			
			if(id==R.id.HotArea_4_1_1 ||
					id==R.id.HotArea_4_1_2 ||
					id==R.id.HotArea_4_1_3 ||
					id==R.id.HotArea_4_1_4){
				Analytics.submitEvent(context, 370100,str_event);
			}else{
				Analytics.submitEvent(context, 370110,str_event);
			}
		}
	}
	/**
	 * The date is saved only when online, so an offline call leaves the key unchanged and a later
	 * online call the same day still records it.
	 */
	static public void recordStatistics(Context context, String key) {
		SharedPreferences prefs = getPrefs(context, "widgeFileName");
		final String key_ = "statistics_" + key;
		final String oldDate = prefs.getString(key_, "");
		final String newDate = ComfunHelp.currentDateString();
		if (!oldDate.equals(newDate)) {
			// record only when network available
			if (HttpToolKit.isNetworkAvailable(context)) {
				prefs.edit().putString(key_, newDate).commit();
			}
		}
	}

	/**
	 * Same daily gate as recordStatistics. Action 0 or 1 also submits its event; other values only
	 * record the date.
	 */
	static public void recordStatisticsWithAction(Context context, String key, int action) {
		SharedPreferences prefs = getPrefs(context, "widgeFileName");
		final String key_ = "statistics_" + key;
		final String oldDate = prefs.getString(key_, "");
		final String newDate = ComfunHelp.currentDateString();
		if (!oldDate.equals(newDate)) {
			// submit when network available
			if (HttpToolKit.isNetworkAvailable(context)) {
				prefs.edit().putString(key_, newDate).commit();
				if (0 == action) {
					Analytics.submitEvent(context, 400003);
				}
				else
				if (1 == action) {
					Analytics.submitEvent(context, 400105);
				}
			}
		}
	}

	/**
	 * With one city or none there is nothing to switch to, so the weather screen opens. Otherwise
	 * the widget moves to the city after the current one. Any exception, such as a missing next
	 * city, shows a failure toast.
	 */
	static public void switchCity(Context context) {
		try {
			if(CityManager.getInstance().getCount()<=1) {
					openWeatherActivity(context);
			}
			else
			{
				NewCityInfo wc  = CityManager.getInstance().getWidgetCity(context);
				if(wc != null)
				{
					WidgetGlobal.setWidgetCityCode(context, CityManager.getInstance().getNextCity(wc.getCode()).getSaveCode());
					ToastUtil.makeTextFromRes(context, R.string.hot_area_switch_city, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			ToastUtil.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * True with location permission, or below Android O when a cell location is available.
	 */
	public static boolean needsLocation(Context context) {
		return LocationUtil.hasLocationPermission(context)
				|| (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && TelephoneUtil.hasCellLocation(context));
	}
}
