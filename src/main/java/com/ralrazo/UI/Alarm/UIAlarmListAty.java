/*
 * Shows the alarm list together with the name of the selected voice package. Taps route to the
 * new-alarm editor, the voice manager, or back. onCreate binds the views before loadAlarms, which
 * writes to voiceNameView and alarmListView. onResume reloads the list and name, so changes made
 * in the launched screens show on return.
 */
package com.ralrazo.UI.Alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.AlarmAdapter;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟列表界面
 */
public class UIAlarmListAty extends UIBaseAty implements View.OnClickListener {
	public ListView alarmListView;
	public LinearLayout voiceLayout;
	public TextView voiceNameView;
	/**
	 * Set in onCreate before initViews and loadAlarms, which both use it.
	 */
	public CalendarContext calendarContext2 = null;

	public List<AlarmInfo> alarmInfos = new ArrayList<AlarmInfo>();
	public AlarmAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_voice_alarm_list);
		this.calendarContext2 = CalendarContext.getInstance(getBaseContext());
		initViews();
		loadAlarms();
		CommitOperatorLog("SettingAlarm");
	}

	@Override
	public void onResume() {
		super.onResume();
		loadAlarms();
	}

	/**
	 * A saved id of 7 reads voiceRootPath + "7/7.json" and shows the name parsed from it. An empty
	 * file leaves the previous text in place, and an id of 0 clears it.
	 */
	public void loadAlarms() {
		int voiceId = SaveConfig.readConfigInt();
		if (voiceId != 0) {
			String jsonPath = DownVoiceManager.voiceRootPath + voiceId
					+ File.separator + voiceId + ".json";
			String jsonString = JsonUtils.readFile(jsonPath);
			if (jsonString.length() > 0) {
				VoiceInfo voiceInfo = new VoiceInfo();
				voiceInfo.parseJsonString(jsonString);
				voiceNameView.setText(voiceInfo.getName());
			}
		} else {
			voiceNameView.setText("");
		}
		alarmInfos.clear();
		calendarContext2.getUserModule().saveAlarmList(alarmInfos);
		// A new adapter is built on every load, so the list reflects the current alarmInfos.
		adapter = new AlarmAdapter(this);
		adapter.setData(alarmInfos);
		alarmListView.setAdapter(adapter);
	}

	public void initViews() {
		calendarContext2.checkViewOnDisplay(findViewById(R.id.viewbkId),
				getWindowManager().getDefaultDisplay());
		ConfigHelper.getInstance(this);
		voiceNameView = ((TextView) findViewById(R.id.add_alarm_btn));
		// This second lookup replaces the first, so the name is shown in the refresh-state view.
		voiceNameView = ((TextView) findViewById(R.id.setting_voice_refresh_state));

		findViewById(R.id.setting_weather_btn_back).setOnClickListener(this);
		findViewById(R.id.add_alarm_btn).setOnClickListener(this);
		voiceLayout = ((LinearLayout) findViewById(R.id.setting_voice_ll));
		voiceLayout.setOnClickListener(this);

		alarmListView = ((ListView) findViewById(R.id.lvAlarm));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_alarm_btn:
			Intent intent = new Intent(this, UIAlarmSetAty.class);
			Bundle bundle = new Bundle();
			// The editor receives isnew=true in its extras.
			bundle.putBoolean("isnew", true);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return;
		case R.id.setting_voice_ll:
			Intent voiceIntent = new Intent(this, UIVoiceMgrListAty.class);
			voiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(voiceIntent);
			return;
		case R.id.setting_weather_btn_back:
			// Back returns RESULT_OK with no data intent.
			setResult(Activity.RESULT_OK, null);
			finish();
			return;

		}

	}
}
