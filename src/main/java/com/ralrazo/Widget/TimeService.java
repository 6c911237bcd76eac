/*
 * Runs a long-lived Android service that keeps the home-screen widget and the weather notification
 * up to date, and restarts itself when it is destroyed. The static helpers build an Intent for
 * this service with an integer "action_type" extra and start it through launchServiceIntent, and
 * handleIntent dispatches on that code. Weather for a city is requested from the bound
 * UpdateWeatherService over a Messenger, and the reply comes back to replyMessenger, which stores
 * it and refreshes the notification. The static serviceStopped flag is shared by the static
 * helpers and the running instance, and it decides whether a stop request is sent at all.
 */
package com.ralrazo.Widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.Control.AlarmTimeTicker;
import com.ralrazo.Control.JieQiAlarmControler;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.SdCardProcessor;
import com.ralrazo.Widget.notify.CalendarWeatherNotifyView;
import com.ralrazo.utils.SpRemoteUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.GpsSeverModule;
import com.nd.calendar.module.IGpsSeverModule;
import com.nd.rj.common.util.ComfunHelp;

public class TimeService extends WidgetBaseService {

	/**
	 * Created in onCreate and driven by action codes 170, 180, 100 and 190, so those codes assume
	 * onCreate has already run.
	 */
	public WidgetStagnationProcessor stagnationProcessor;
	public StartupReceiver startupReceiver = null;
	/**
	 * On API 26+ this is reloaded from SpRemoteUtil before each start. handleIntent clears it for
	 * every non-null intent, and action 10 and onDestroy set it again.
	 */
	public static volatile boolean serviceStopped = true;
	/**
	 * Read in onDestroy to decide whether to broadcast a refresh and start the service again. It
	 * is set in onCreate and, on API 26+, again by action 50.
	 */
	public boolean widgetPresent = false;
	public IGpsSeverModule gpsModule = null;
	/*客户端*/
	public Messenger serviceMessenger;
	/**
	 * Guards sendCityWeather: while it is false, requests are dropped and not queued.
	 */
	public boolean serviceBound = false;
	public Messenger replyMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply Bundle carries "weatherInfo" (JSON text) and "cityCode". A message with no
			// obj, or with either value empty, changes nothing.
			Object object = msg.obj;
			if (object != null) {
				Bundle data = (Bundle) object;
				String resultString = data.getString("weatherInfo");
				String cityCode = data.getString("cityCode");
				if (!TextUtils.isEmpty(resultString) && !TextUtils.isEmpty(cityCode)) {
				    Log.e("xxx", " update widget city weather info " + cityCode);
					// Only a city already held in the memory-only cache is updated; an unknown
					// code is ignored here, but the notification check below still runs.
					NewWeatherInfo cityWeatherInfo = CityWeatherManager.getInstance().getWeatherByCode(cityCode);
					if (cityWeatherInfo != null) {
						cityWeatherInfo.setJsonResult(resultString);
					}
					// The notification follows the city at index 0, so replies for any other city
					// only update the cache.
					String widgetCityCode = CityManager.getInstance().getCityCode(0);
					if (TextUtils.equals(widgetCityCode, cityCode)) {
						if (ComfunHelp.isApiAtLeast26()) {
							CalendarWeatherNotifyView.getInstance().startWeatherForeground(TimeService.this);
						} else {
							CalendarWeatherNotifyView.getInstance().refreshAsync(getApplicationContext());
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	});
	/**
	 * Holds only the night-mode bits of the configuration, or -1 before attachBaseContext runs.
	 * onConfigurationChanged compares against it.
	 */
	public int uiMode = -1;
	public ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceMessenger = new Messenger(service);
			serviceBound = true;
			// Asks again for the widget city's weather as soon as the binding exists, because
			// requests sent before this point were dropped.
			needsWeatherRefresh();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceMessenger = null;
			serviceBound = false;
		}
	};
	/**
	 * Set and cleared within one synchronized call of requestLocationUpdate.
	 */
	public boolean locating = false;

	public static final void notifyWidget(Context ctx) {
		if (ctx == null)
			return;

		Intent intent = new Intent(ctx, TimeService.class);
		intent.putExtra("action_type", 90);
		// Action 90 has no case of its own, so it takes the default branch and only refreshes the
		// foreground notification.
		launchService(ctx, intent);

	}

	public static final void setWidgetSkin(Context ctx, String skinFile) {
		if (ctx == null)
			return;

		Intent intent = new Intent(ctx, TimeService.class);
		intent.putExtra("action_type", 110);
		// Read by action 110, where a value starting with "/" is passed to WidgetGlobal.setSkin as
		// a file path, and an empty value resets the skin.
		intent.putExtra("widget_skin", skinFile);

		launchService(ctx, intent);
	}

	@RequiresApi(api = 26)
	public static void startServiceCompat(Context context, Intent intent) {
		try {
			// From API 26, startService can throw IllegalStateException while the app is in the
			// background. The fallback starts the service as a foreground service, which
			// handleIntent answers with updateNotifyView.
			context.startService(intent);
		} catch (Throwable e) {
			context.startForegroundService(intent);
		}
	}

	/**
	 * 启动服务
	 * 
	 * @param ctx
	 */
	public static final void startTimeService(Context ctx) {
		try {
			if (ctx == null) {
				Log.e("c ", "c ");
				return;
			}
			launchService(ctx, new Intent(ctx, TimeService.class));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void stopTimeService(Context ctx) {
		if (ctx == null)
			return;
		Intent service = new Intent(ctx, TimeService.class);
		if (ComfunHelp.isApiAtLeast26()) {
			// On API 26+ the service is not stopped from outside. Action 10 makes it update its
			// foreground notification and then call stopSelf itself, and nothing is sent if the
			// flag already says it is stopped.
			if (!serviceStopped) {
				Log.e("TimeService", "stopservice");
				service.putExtra("action_type", 10);
				try {
					launchService(ctx, service);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					// Direct stop, used only when the start request itself throws here.
					ctx.stopService(service);
				}
			}
		} else {
			ctx.stopService(service);
		}
	}

	public static final void updateCity(Context ctx, String cityKey) {
		if (TextUtils.isEmpty(cityKey) || ctx == null)
			return;

		Intent intent = new Intent(ctx, TimeService.class);
		intent.putExtra("action_type", 50);
		intent.putExtra("city_code", cityKey);

		launchService(ctx, intent);
	}

	public static final synchronized void updateAllCities(Context ctx, String cities) {

		if (ctx == null)
			return;

		try {
			Intent intent = new Intent(ctx, TimeService.class);
			intent.putExtra("action_type", 41);
			// Handled by action 41, which reloads the city list and forces a weather update only
			// if that changes the widget city.
			intent.putExtra("action_param_all_city_info", cities);
			launchService(ctx, intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 天气通知开关变化后刷新通知栏
	public static final void requestWeatherNotify(Context ctx) {
		refresh(ctx);
	}

	public static final synchronized void refresh(Context ctx) {
		refreshWidgetData(ctx, false);
	}

	public static final synchronized void refreshWidgetData(Context ctx, boolean calledByWhiteReceiver) {
		if (ctx == null)
			return;
		try {
			// Nothing is started until the user has accepted the service. The same preference
			// gates startIfAccepted.
			if (!ConfigHelper.getInstance(ctx).getBoolean("SERVICE_USER_ACCEPT", false))
				return;
			Intent intent = new Intent(ctx, TimeService.class);
			intent.putExtra("action_type", 40);
			// The calledByWhiteReceiver flag is handed on to launchServiceIntent, which starts the
			// service the same way whatever its value.
			launchServiceIntent(ctx, intent, calledByWhiteReceiver);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void updateWidget(Context context, int updateAction) {
		sendUpdateAction(context, updateAction, false);
	}

	public static final void sendUpdateAction(Context ctx, int updateAction, boolean fromNotify) {
		if (ctx == null)
			return;
		Intent intent = new Intent(ctx, TimeService.class);
		if (fromNotify) {
			// Codes 190 and 100 share one handler. 190 reports the update to stagnationProcessor
			// as a widget update, and 100 records a heartbeat and first re-requests the widget
			// city's weather.
			intent.putExtra("action_type", 190);
		} else {
			intent.putExtra("action_type", 100);
		}
		intent.putExtra("update_action", updateAction);
		launchService(ctx, intent);
	}

	
	public static final void startIfAccepted(Context context) {
		if (context != null && ConfigHelper.getInstance(context).getBoolean("SERVICE_USER_ACCEPT", false))
			startTimeService(context);
	}

	public static final void stopIfNoWidgets(Context context) {
		if (context == null)
			return;
		if (!WidgetGlobal.hasWidget(context))
			stopTimeService(context);
	}

	public static void launchService(Context context, Intent intent) {
		launchServiceIntent(context, intent, false);
	}
	
	public static void launchServiceIntent(Context ctx, Intent intent, boolean calledByWhiteReceiver) {
		try {
			if (ComfunHelp.isApiAtLeast26()) {
				// Refreshed from shared storage before each start because the static flag may be
				// out of date in this process.
				serviceStopped = SpRemoteUtil.isTimeServiceStopped(ctx);
				Log.e("TimeService", "executeStartService:" + serviceStopped);
                startServiceCompat(ctx, intent);
			} else {
				ctx.startService(intent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static final void startStagnation(Context context) {
		if (context == null)
			return;

		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 170);
		launchService(context, intent);
	}

	public static final void stopStagnation(Context context) {
		if (context == null)
			return;

		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 180);
		launchService(context, intent);
	}

	public static final void requestJieQiAlarm(Context ctx) {
		if (ctx == null)
			return;

		Intent intent = new Intent(ctx, TimeService.class);
		intent.putExtra("action_type", 70);
		launchService(ctx, intent);
	}

	public static final void stopAlarmTicker(Context context) {
		if (context == null)
			return;

		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 150);
		launchService(context, intent);
	}

	public static final void startAlarmTicker(Context context) {
		if (context == null)
			return;

		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 160);
		launchService(context, intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public final void refreshNotifyView() {
        // Asks for the weather of the city at index 0, then redraws the notification with the data
        // cached now. The reply redraws it again when it arrives.
        sendFirstCityWeather();
        if (ComfunHelp.isApiAtLeast26()) {
            CalendarWeatherNotifyView.getInstance().startWeatherForeground(TimeService.this);
        } else {
            CalendarWeatherNotifyView.getInstance().refreshAsync(getApplicationContext());
        }
    }

    public final void sendFirstCityWeather() {
        boolean hasCity = CityManager.getInstance().getCount() > 0;
        if (hasCity) {
            String cityCode = CityManager.getInstance().getCityCode(0);
            sendCityWeather(cityCode);
        }
    }

    public final void sendCurrentCityWeather() {
        // Unlike sendFirstCityWeather, this uses the widget's chosen city, which may not be the
        // city at index 0.
        String cityCode = CityManager.getInstance().getWidgetCityCode(this);
        sendCityWeather(cityCode);
    }

    @Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Masking keeps only the night bits, so other uiMode changes, such as a docking type, do
		// not count as a change here.
		uiMode = newBase.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
	}

	public final void bindWeatherService() {
		Intent intent = new Intent(this, UpdateWeatherService.class);
		bindService(intent, connection, BIND_AUTO_CREATE);
	}

	public void migrateWidgetPrefs() {
		try {
			Context context = getApplicationContext();
			SharedPreferences pref = WidgetUtils.getPrefs(context, "widgeFileName");
			// Copies the widget city once from the older "calendarSet" file into "widgeFileName".
			// The copy is skipped when the new file already has the key, so a value saved later is
			// never overwritten.
			if (!pref.contains("Widget_City_WIDGET_CODE")) {
				/**
				 * 版本迁移数据
				 */
				SharedPreferences oldPref = WidgetUtils.getPrefs(context, "calendarSet");
				if (oldPref.contains("Widget_City_WIDGET_CODE")) {
					pref.edit().putString("Widget_City_WIDGET_CODE", oldPref.getString("Widget_City_WIDGET_CODE", "")).commit();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void handleIntent(Intent intent) {
		if (intent == null) {
			// A null intent, which the system may deliver when it restarts the service, only
			// refreshes the foreground notification.
			updateNotifyView();
		} else {

			int action = intent.getIntExtra("action_type", -1);
            /**
             * 从停止态恢复
             */
            serviceStopped = false;
			switch (action) {
			/**
			 * 停止TimeService服务
			 */
			case 10:
				serviceStopped = true;
				// The notification is put up before stopSelf runs 300 ms later. On API 26+ a
				// service started with startForegroundService must enter the foreground even when
				// it is about to stop.
				updateNotifyView();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("TimeService", "stopSelf:");
						stopSelf();
					}
				}, 300);
				break;
			case 40:
				refreshNotifyView();
				break;
			case 110:
				updateNotifyView();
				String skinFile = intent.getStringExtra("widget_skin");
				if (!TextUtils.isEmpty(skinFile)) {
					WidgetGlobal.setSkin(this, skinFile, skinFile.startsWith("/"));
				} else {
					WidgetGlobal.resetSkin(this);
				}
				break;
			case 60:
				updateNotifyView();
				JieQiAlarmControler.getInstance().handleAlarmIntent(this, intent);
				break;
			case 70:
				updateNotifyView();
				JieQiAlarmControler.getInstance().setNextAlarm(this);
				break;
			case 130: {
				updateNotifyView();
				boolean force = intent.getBooleanExtra("force_update", false);
				// The "force_update" extra defaults to false when absent.
				WidgetUtils.updateWeather(getApplicationContext(), force);
			}
				return;
			case 41: {
				updateNotifyView();
				String cities = intent.getStringExtra("action_param_all_city_info");
				if (!TextUtils.isEmpty(cities)) {
                    boolean needWidgetRefresh = false;
                    // The widget city is read before and after loadCities to detect a switch. For
                    // example, codes "A" then "B" force a weather update, "A" then "A" does not,
                    // and an old city with no new one does not either.
                    NewCityInfo city1 = CityManager.getInstance().getWidgetCity(this);
                    CityManager.getInstance().loadCities(cities);
                    NewCityInfo city2 = CityManager.getInstance().getWidgetCity(this);
                    if (city1 == null) {
                        if (city2 != null) {
                            needWidgetRefresh = true;
                        }
                    } else {
                        if (city2 != null && !TextUtils.equals(city1.getCode(), city2.getCode())) {
                            needWidgetRefresh = true;
                        }
                    }
                    if (needWidgetRefresh) {
                        WidgetUtils.updateWeather(getApplicationContext(), true);
                    }
				}
				return;
			}
			case 30:
				updateNotifyView();
				requestLocationUpdate();
				break;
			case 150:
				updateNotifyView();
				AlarmTimeTicker.scheduleNextMinute(getApplicationContext());
				break;
			case 160:
				updateNotifyView();
				AlarmTimeTicker.scheduleHalfHour(getApplicationContext());
				break;
			case 170:
				stagnationProcessor.onForeground();
				updateNotifyView();
				break;
			case 180:
				updateNotifyView();
				stagnationProcessor.onPause();
				break;
			
			case 50:
				String cityKey = intent.getStringExtra("city_code");
				if (TextUtils.isEmpty(cityKey)) {
					return;
				}
				Context context = getApplicationContext();
				// commit writes synchronously, so needsWeatherRefresh below already reads the new
				// widget city.
				SharedPreferences.Editor editor = WidgetUtils.getPrefs(context, "widgeFileName").edit();
				editor.putString("Widget_City_WIDGET_CODE", cityKey);
				editor.commit();

				// Returns true only when the new city has a cache entry without a result; in that
				// case it has already sent the weather request.
				if (needsWeatherRefresh()) {
					WidgetUtils.sendRefresh(context, 5);
                    if (ComfunHelp.isApiAtLeast26()) {
                        CalendarWeatherNotifyView.getInstance().startWeatherForeground(TimeService.this);
                        // widgetPresent is refreshed here, but only on API 26+.
                        widgetPresent= WidgetUtils.isWidgetVisible(this);
                    } else {
                        CalendarWeatherNotifyView.getInstance().refreshAsync(context);
                    }
				} else {
                    updateNotifyView();
					WidgetUtils.sendRefresh(context, 5);
					WidgetUtils.updateWeather(getApplicationContext(), true);
				}
				return;
			case 100:
				sendCurrentCityWeather();
				// No break: action 100 continues into the 190 handling below.
				DisplayDensityDpiProcess.refreshWidgetsIfNeeded(this);
				// fall through
			case 190:
				int update_action = intent.getIntExtra("update_action", 0);
				if (action == 190) {
					stagnationProcessor.onWidgetUpdated();
				} else {
					stagnationProcessor.recordHeartbeat();
				}
				updateNotifyView();
				// With an active widget the ticker is scheduled for the next minute; otherwise it
				// is scheduled at the half-hour interval.
				if (WidgetUtils.hasActiveWidget(getApplicationContext(), update_action)) {
					AlarmTimeTicker.scheduleNextMinute(getApplicationContext());
				} else {
					AlarmTimeTicker.scheduleHalfHour(getApplicationContext());
				}
				return;
			default:
				updateNotifyView();
				break;
			}

		}
	}

	public final void updateNotifyView() {
		// Below API 26 this does nothing; there the notification is redrawn through refreshAsync
		// or startForegroundCompat instead.
		if (ComfunHelp.isApiAtLeast26())
			CalendarWeatherNotifyView.getInstance().startWeatherForeground(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
		if (uiMode != newUiMode) {
			uiMode = newUiMode;
			// Triggered only when night mode actually flips, for example from UI_MODE_NIGHT_NO to
			// UI_MODE_NIGHT_YES. It goes through refresh, so it does nothing unless the user has
			// accepted the service.
			refresh(this);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			serviceStopped = false;

			Log.d("TimeService", "onCreate");
            stagnationProcessor = new WidgetStagnationProcessor(this.getApplicationContext());
			SdCardProcessor.useInternalStorage(this);
			// The weather cache is kept in memory only; data arrives through replyMessenger.
			CityWeatherManager.getInstance().setMemoryOnly(true);

			bindWeatherService();
			startupReceiver = new StartupReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			filter.addAction(Intent.ACTION_SHUTDOWN);
			filter.addAction(Intent.ACTION_BOOT_COMPLETED);
			filter.addAction("com.ralrazo.appwidget.refresh");
			// This registration is dynamic, so these broadcasts reach StartupReceiver only while
			// the service is alive; onDestroy unregisters it.
			registerReceiver(startupReceiver, filter);

			migrateWidgetPrefs();

			widgetPresent = WidgetUtils.isWidgetVisible(this);

			JieQiAlarmControler.getInstance().setNextAlarm(this);
			if (ComfunHelp.isApiAtLeast26())
				CalendarWeatherNotifyView.getInstance().startWeatherForeground(this);
			else
				startForegroundCompat();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try block, so the minute ticker is scheduled even if setup above threw.
		AlarmTimeTicker.scheduleNextMinute(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		Log.d("TimeService", "onDestroy");
		if (startupReceiver != null)
			unregisterReceiver(startupReceiver);

		// The notification is removed before the restart alarm is set.
		hideForeground(1);

		/**
		 * 销毁时设置延时闹钟
		 */
		scheduleAlarm(this);

		serviceStopped = true;
		if (widgetPresent) {
            WidgetBaseService.sendRefreshBroadcast();
            // Restarts the service right away when a widget was present, as long as the user has
            // accepted the service.
            startIfAccepted(this);
        }
        unbindService(connection);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// A null intent throws in toUri. The throw is caught here, so handleIntent still runs
			// and treats null as a notification refresh.
			Log.v("TimeService", "onStart==" + intent.toUri(Intent.URI_INTENT_SCHEME));
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("TimeService", "onStart", e);
		}
		/**
		 * 处理Intent
		 */
		handleIntent(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both start paths end in handleIntent, and the return value is the superclass's restart
		// policy.
		onStart(intent, startId);
		return super.onStartCommand(intent, flags, startId);
	}

	public final synchronized void requestLocationUpdate() {
		// locating stops overlapping requests. It is cleared once the request has gone out (or
		// when GPS is off), and a missing network leaves it untouched.
		if (locating) {
			return;
		}
		boolean hasNetwork = HttpToolKit.isNetworkAvailable(getApplicationContext());
		if (!hasNetwork) {
			return;
		}
		if (gpsModule == null) {
			gpsModule = new GpsSeverModule(getApplicationContext());
		}
		locating = true;
		// The fixed code is passed to UpdateWeatherService only when GPS is enabled; otherwise the
		// call only creates the module and clears the flag.
		if (gpsModule.isGpsEnabled()) {
			UpdateWeatherService.startUpdateByCode(getApplicationContext(), "000000000", true);
		}
		locating = false;
	}

	public final void sendCityWeather(String cityCode) {
		if (TextUtils.isEmpty(cityCode)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("cityCode", cityCode);
		// The request is message what 0 with the Bundle as obj. replyTo routes the answer back to
		// replyMessenger's handler.
		Message message = Message.obtain(null, 0, bundle);
		message.replyTo = replyMessenger;
		if (serviceBound) {
			try {
				serviceMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public final PendingIntent createPendingIntent(Context context) {
		Intent intent = new Intent(context, TimeService.class);
		// The Intent has no action_type, so when the alarm fires handleIntent takes the default
		// branch. FLAG_UPDATE_CURRENT reuses one PendingIntent per request code, so a later alarm
		// replaces the earlier one.
		return PendingIntent.getService(context, ComDataDef.REQUEST_CODE.RESTART_TIME_SERVICES, intent, PendingIntent.FLAG_UPDATE_CURRENT);

	}

	public final boolean needsWeatherRefresh() {
		String cityCode = CityManager.getInstance().getWidgetCityCode(this);
		NewWeatherInfo weatherInfo = CityWeatherManager.getInstance().getWeatherByCode(cityCode);
		// A city with no cache entry at all is not requested here; only an entry that exists but
		// has no result triggers the request.
		if (weatherInfo != null && !weatherInfo.hasResult()) {
			sendCityWeather(cityCode);
			return true;
		}
		return false;
	}

	public final void scheduleAlarm(Context context) {
		if (context == null)
			return;

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pintent = createPendingIntent(context);
		try {
			// 5L * 60L * 1000L = 300000 ms, five minutes from now, and RTC_WAKEUP wakes the device
			// to deliver it.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5L * 60L * 1000L, pintent);
		} catch (IllegalStateException e) {
			Log.e("TimeService", "", e);
			// On devices matched by this TelephoneUtil check the failure is only reported;
			// elsewhere it is rethrown, and it leaves onDestroy before the flag reset and
			// unbindService run.
			if (TelephoneUtil.isSamsung()) {
				CrabSDK.uploadException(e);
			} else {
				throw e;
			}
		}
	}

}
