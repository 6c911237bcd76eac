/*
 * Shows a dialog-style alarm screen with today's date and, when forecast data is present, the
 * selected city's high and low temperatures and weather icons. onCreate registers a receiver that
 * closes the screen on a stop action, binds the views, fills them through refreshView, and creates
 * a screen wake lock. The lock is acquired in onResume and released in onPause and onDestroy. The
 * buttons either open the main app, dismiss the dialog, or broadcast a stop request to the alarm
 * receiver before finishing.
 */
package com.ralrazo.UI.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult.Response.Result.Daily;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.module.WeatherModule;

import java.util.Calendar;

public class DialogAlarmActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set from the "isOutTime" intent extra; when true, the weather is treated as expired without
	 * looking at the data.
	 */
	public boolean isOutTime = false;
	public TextView dateView,noDataView;
	public TextView leftTemView,rightTemView;
	public TextView leftHintView,rightHintView;
	public TextView leftView,rightView;
	public String tipText;
	public String highTemp,lowTemp;
	public NewWeatherInfo weatherInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alarm);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrazo.action.STOP_ALARM");
		// On API 33 and later, the NOT_EXPORTED flag keeps this receiver from getting broadcasts
		// sent by other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(stopAlarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(stopAlarmReceiver, filter);
		}
		
		// Read before refreshView, which branches on it.
		isOutTime = getIntent().getBooleanExtra("isOutTime", false);
		
		// refreshView writes into the view fields, so they must be bound first or it throws a
		// NullPointerException.
		bindViews();
		
		refreshView();
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; onResume acquires it, so the screen is forced on when the dialog
		// comes to the front.
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK//屏幕暗亮
				| PowerManager.ACQUIRE_CAUSES_WAKEUP,//当锁定设备并允许关闭屏幕时强制屏幕打开
				getPackageName()+": SimpleTimer");
	}
	
	/**
	 * Returns errorMsg unchanged when the result holds at least two daily entries, taking index 1
	 * as today. Otherwise it shows a toast and returns "error_dataExpired". For example, a daily
	 * list of size 1 leaves today null and yields the error.
	 */
	public static String validateWeather(Context context,NewWeatherInfo weatherInfo,String errorMsg) {
		CityWeatherInfoResult.Response.Result result = weatherInfo.getResult();
		Daily today = null;
		if (
				(
						result != null && 
						result.daily != null &&
						result.daily.size() > 1
				)
		){
			today = result.daily.get(1);
		}
		if(today == null) {
			ToastUtil.makeText(context, "天气未更新", Toast.LENGTH_SHORT).show();
			return "error_dataExpired";
		}
		return errorMsg;
	}
	
	public void refreshView() {
		// An index outside 0..count-1 falls back to the first city.
		int targetCityIndex = UIWeatherHomeAty.getTargetCityIndex();
		
		if ((targetCityIndex >= 0)
				&& (targetCityIndex < CityManager.getInstance().getCount())) {
			// 位置正确
		} else {
			targetCityIndex = 0;//设置当前城市为第一个位置的城市
		}
		
		weatherInfo = CityWeatherManager
				.getInstance().getWeatherInfo(
						CityManager.getInstance().getCity(
								targetCityIndex));
		
		// Empty means no error; any other value switches the screen to the date-only layout.
		String errorMsg = "";
		if (isOutTime) {
			hideViews();
			errorMsg = "error_dataExpired";
		}
			
		// Validation runs only when not already expired, so no toast appears on the isOutTime
		// path.
		if (errorMsg.equals("")) {
			errorMsg = validateWeather(DialogAlarmActivity.this,
					weatherInfo,errorMsg);
			Log.e("xxx 2", errorMsg);
		}
		
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and MONTH is zero-based, hence the +1
		// below.
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		int nowdate = c.get(Calendar.DATE);
		int nowMonth = c.get(Calendar.MONTH)+1;
		
		if(!errorMsg.equals("")){
			hideViews();
			// Sunday maps straight to its own character; other days become dayOfWeek-1 and are
			// then mapped. For example, Wednesday: 4 → "3" → the numeral three.
			String week = dayOfWeek==1?"日":((dayOfWeek-1)+"");
			if(week.equals("1")){
				week = "一";
			}else if(week.equals("2")){
				week = "二";
			}else if(week.equals("3")){
				week = "三";
			}else if(week.equals("4")){
				week = "四";
			}else if(week.equals("5")){
				week = "五";
			}else if(week.equals("6")){
				week = "六";
			}
			tipText = "今天，星期"+week+","+ nowMonth+"月"+nowdate+"日";
		}else{
			// Reached only when validateWeather saw at least two daily entries, so get(1) exists
			// here.
			Daily day = weatherInfo.getResult().daily
					.get(1);
			
			String date = day.climate.name;
			lowTemp = day.temp.low + ""; 
			highTemp = day.temp.height + "";
			
			// The boolean picks one of two icon variants for the same climate: the right view gets
			// the true variant and the left the false one.
			int rightBgId = WeatherModule
					.getWeatherTypeIcon(day.climate.name, 
							day.climate.id, true);
			int leftBgId = WeatherModule
					.getWeatherTypeIcon(day.climate.name, 
							day.climate.id, false);
			rightView.setBackgroundResource(rightBgId);
			leftView.setBackgroundResource(leftBgId);
			leftTemView.setText(highTemp + "℃");
			rightTemView.setText(lowTemp + "℃");
			// This branch takes the weekday label from day.dateName instead of computing it from
			// the calendar.
			tipText = "今天，"+ day.dateName+"," + nowMonth+"月"+nowdate+"日";
		}
		
		dateView.setText(tipText);
	}
	
	public void bindViews() {
		dateView = (TextView)findViewById(R.id.tvDate);
		
		noDataView = (TextView)findViewById(R.id.tvNoData);
		// Hidden by default; hideViews is what shows it.
		noDataView.setVisibility(View.GONE);

		leftTemView = (TextView)findViewById(R.id.tvLeftTem);
		rightTemView = (TextView)findViewById(R.id.tvRightTem);
		
		leftHintView = (TextView)findViewById(R.id.tvLeftHint);
		rightHintView = (TextView)findViewById(R.id.tvRightHint);
		
		leftView = (TextView)findViewById(R.id.tvLeft);
		rightView = (TextView)findViewById(R.id.tvRight);
		
		(findViewById(R.id.llMain)).setOnClickListener(this);
		(findViewById(R.id.btnHide)).setOnClickListener(this);
		(findViewById(R.id.btnStop)).setOnClickListener(this);
	}
	
	/**
	 * Swaps the weather widgets for the no-data text. It may run twice in one refresh (expired,
	 * then error branch) with the same result.
	 */
	public void hideViews() {
		noDataView.setVisibility(View.VISIBLE);
		leftHintView.setVisibility(View.GONE);
		rightHintView.setVisibility(View.GONE);
		
		leftTemView.setVisibility(View.GONE);
		rightTemView.setVisibility(View.GONE);
		
		leftView.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.llMain:
			// Tapping the body opens the app's launch intent and closes the dialog.
			startActivity(CalendarApp.getLaunchIntent(this));
			finish();
			break;
		case R.id.btnHide:
			finish();
			break;
		case R.id.btnStop:
			// 关闭响铃
			Intent intent = new Intent();
			intent.putExtra("fromAlarm", true);
			intent.putExtra("isStop", true);
			intent.setAction("com.ralrazo.new_weather.Alarm.AlarmReceivers");
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lets another component close this dialog. Any exception in handling, such as a null action,
	 * is caught and printed.
	 */
	public BroadcastReceiver stopAlarmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(intent.getAction().equals("com.ralrazo.action.STOP_ALARM")){
					DialogAlarmActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(stopAlarmReceiver);
		// Releases the lock if it is still held and drops the reference, so onResume cannot
		// reacquire it after destruction.
		if (wakeLock != null) {
			System.out.println("----> 终止服务,释放唤醒锁");
			if (wakeLock.isHeld()) wakeLock.release();//释放资源
			wakeLock = null;
		}
	}

	public PowerManager.WakeLock wakeLock;
	
	@Override
	public void onResume() {
		super.onResume();
		// Acquired without a timeout; it stays held until onPause.
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();//获取资源
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
