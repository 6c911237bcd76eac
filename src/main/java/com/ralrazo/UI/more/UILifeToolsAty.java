/*
 * Builds a menu screen of life tools where each entry logs an analytics event and then starts
 * another activity. onCreate wires every click listener once, while onResume refills alarmInfoList
 * from the AlarmController's alarm store and sets the alarm status text from whether that list is
 * empty. The weather clock entry reads the same list that onResume filled, so its choice between
 * the alarm list and the voice manager reflects the alarms as they were at the last resume.
 */
package com.ralrazo.UI.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.AlarmController;
import com.ralrazo.UI.Alarm.UIAlarmListAty;
import com.ralrazo.UI.Alarm.UIVoiceMgrListAty;
import com.ralrazo.UI.Alarm.DownVoiceManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingSkinManageAty;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;
import com.ralrazo.UI.tools.UIGregorianLunarSwitchAty;
import com.ralrazo.UI.tools.UIHolidayQueryAty;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;
import com.peltaren.calendar.UI.huangli.YijiActivity;
import com.ralrazo.utils.HuangDaoJiRiIdDefine;
import com.nd.calendar.util.CalendarInfo;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class UILifeToolsAty extends UIBaseAty {
	private View weatherClockView;

	private View skinManageView;

	private View huangliQueryView;

	private View weddingLuckyDayView;

	private View godPositionView;

	private View holidayQueryView;

	private View nongGongTransformView;

	private TextView clockNotifyStateText;

	/**
	 * Fetched once in onCreate from the application context and read in onResume through
	 * checkAndClearNewFlags.
	 */
	private ConfigHelper preferences;

	/**
	 * Fetched in onCreate; onResume relies on it, which holds because Android always calls
	 * onCreate before onResume.
	 */
	public AlarmController alarmController = null;

	/**
	 * Shared state: onResume clears it and passes it to the alarm store's getAlarms, and the
	 * weather clock handler reads only its size.
	 */
	List<AlarmInfo> alarmInfoList = new ArrayList<AlarmInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Analytics.submitEvent(this, 230015);
		setContentView(R.layout.more_life_tools_aty);

		preferences = ConfigHelper.getInstance(getApplicationContext());
		alarmController = AlarmController.getInstance(getBaseContext());

		// The back button only closes this screen and returns no result to the caller.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clockNotifyStateText = (TextView) findViewById(R.id.setting_clock_notify_state);
		weatherClockView = findViewById(R.id.more_life_tools_weather_clock);
		weatherClockView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Analytics.submitEvent(UILifeToolsAty.this, 250008);
				// The alarm list opens only when the "voice" resource is downloaded and at least
				// one alarm was found by the last onResume. With zero alarms or no voice resource, the user lands on the
				// voice manager screen instead.
				int alarmsize = alarmInfoList.size();
				if (DownVoiceManager.isVoiceDownloaded("voice") && alarmsize > 0) {
					// 打开闹钟列表
					Intent intent = new Intent(UILifeToolsAty.this, UIAlarmListAty.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					UILifeToolsAty.this.startActivity(intent);
				} else {
					// 设置页面
					Intent intent = new Intent(UILifeToolsAty.this, UIVoiceMgrListAty.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					UILifeToolsAty.this.startActivity(intent);
				}

			}
		});
		skinManageView = findViewById(R.id.more_life_tools_skin_manage);
		skinManageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(UILifeToolsAty.this, 250009);
				Intent intent = new Intent(UILifeToolsAty.this, UISettingSkinManageAty.class);
				UILifeToolsAty.this.startActivity(intent);
			}
		});
		huangliQueryView = findViewById(R.id.more_life_tools_huangli_query);
		huangliQueryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(UILifeToolsAty.this, 250010);
				Intent intent = new Intent(UILifeToolsAty.this, UICalendarHuLiAllAty.class);
				UILifeToolsAty.this.startActivity(intent);
			}
		});
		weddingLuckyDayView = findViewById(R.id.more_life_tools_wedding_lucky_day);
		weddingLuckyDayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(UILifeToolsAty.this, 250006);
				// 嫁娶（吉日 id 14）的宜日列表
				Intent intent = new Intent(UILifeToolsAty.this, YijiActivity.class);
				// The three extras use literal string keys, so they must match the keys
				// YijiActivity reads; the title comes from the lucky-day name table instead of a
				// string resource.
				intent.putExtra("INTENT_KEY_TITLE", HuangDaoJiRiIdDefine.getNameById("14"));
				intent.putExtra("INTENT_KEY_IS_YI", true);
				intent.putExtra("INTENT_KEY_DATE", CalendarInfo.now());
				UILifeToolsAty.this.startActivity(intent);
			}
		});
		godPositionView = findViewById(R.id.more_life_tools_god_position);
		godPositionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(UILifeToolsAty.this, 250011);
				Intent intent = new Intent(UILifeToolsAty.this, UIWealthyDirectionAty.class);
				UILifeToolsAty.this.startActivity(intent);
			}
		});
		holidayQueryView = findViewById(R.id.more_life_tools_holiday_query);
		holidayQueryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(UILifeToolsAty.this, 250012);
				Intent intent = new Intent(UILifeToolsAty.this, UIHolidayQueryAty.class);
				UILifeToolsAty.this.startActivity(intent);
			}
		});
		nongGongTransformView = findViewById(R.id.more_life_tools_nong_gong_transform);
		nongGongTransformView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(UILifeToolsAty.this, 250007);
				Intent intent = new Intent(UILifeToolsAty.this, UIGregorianLunarSwitchAty.class);
				UILifeToolsAty.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first so that each resume starts from an empty list and repeated resumes don't
		// pile up duplicate entries.
		alarmInfoList.clear();
		alarmController.getAlarmStore().getAlarms(alarmInfoList);
		// Any stored alarm at all sets the status to the open string; an empty list shows the
		// unopened string.
		if (alarmInfoList != null && alarmInfoList.size() > 0) {
			clockNotifyStateText.setText(R.string.more_open);
		} else {
			clockNotifyStateText.setText(R.string.more_unopen);
		}
		checkAndClearNewFlags();
	}

	/**
	 * Returns the stored 'has_new_answer' flag, which is false when it has never been written.
	 */
	private boolean checkAndClearNewFlags() {
		boolean newNong = preferences.getBoolean("has_new_answer", false);
		preferences.getBoolean("widget_skin_new", false);

		return newNong;
	}
}
