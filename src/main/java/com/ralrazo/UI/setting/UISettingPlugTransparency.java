/*
 * Lets the user set the transparency of three widgets (weather, calendar, yunshi) with seek bars,
 * and stores each value in the "widget_alpha" preferences file. initData loads the stored values
 * before initView uses them as starting progress. A value is saved only when the user releases a
 * bar's thumb, which also raises that widget's change flag. On pause, only flagged widgets get a
 * refresh broadcast carrying the stored value, and onResume clears the flags so each visit starts
 * with none set.
 */
package com.ralrazo.UI.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetUtils;
import com.nd.calendar.util.ComfunHelp;

/**
 * Acts as the listener for its own three seek bars; the tag set in initTag is how
 * onStopTrackingTouch tells which bar moved.
 */
public class UISettingPlugTransparency extends UIBaseAty implements SeekBar.OnSeekBarChangeListener {

	public Button backButton = null;
	public TextMoveSeekBar weatherSeekBar = null;
	public TextMoveSeekBar calendarSeekBar = null;
	public TextMoveSeekBar yunshiSeekBar = null;
	public SharedPreferences prefs = null;
	public int weatherAlpha = 0;
	public int calendarAlpha = 0;
	public int yunshiAlpha = 0;
	
	/**
	 * Set when a bar's new value is saved and cleared after its broadcast or on resume, so onPause
	 * refreshes only widgets whose value was changed.
	 */
	public boolean weatherChange = false;
	public boolean calendarChange = false;
	public boolean yunshiChange = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_plug_transparency_aty);
		// Order matters: initData must load prefs and the alpha fields before initView reads them,
		// and initView must find the bars before initListener and initTag use them.
		initData();
		initView();
		initListener();
		initTag();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Changed values reach the widgets here, so several drags on one bar lead to a single
		// broadcast for that widget.
		refreshWidgets();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resetChangeFlags();
	}
	
	/**
	 * 刷新透明度已修改的挂件
	 */
	public final void refreshWidgets() {
		if (weatherChange) {
			// Reads the value back from prefs rather than weatherAlpha, which holds only the value
			// loaded in initData; the default 20 matches the one used there.
			WidgetUtils.sendRefreshBroadcast(UISettingPlugTransparency.this,
					14,
					prefs.getInt("alpha_weather", 20));
			weatherChange = false;
		}
		if (calendarChange) {
			WidgetUtils.sendRefreshBroadcast(UISettingPlugTransparency.this,
					12,
					prefs.getInt("alpha_calendar", 63));
			calendarChange = false;
		}
		if (yunshiChange) {
			WidgetUtils.sendRefreshBroadcast(UISettingPlugTransparency.this,
					13,
					prefs.getInt("alpha_yunshi", 63));
			yunshiChange = false;
		}
	}
	
	/**
	 * 重置修改标记
	 */
	public final void resetChangeFlags() {
		weatherChange = false;
		calendarChange = false;
		yunshiChange = false;
	}
	
	/** 
	 * 获取配置值
	 */
	public final void initData() {
		// Defaults of 20 for weather and 63 for calendar and yunshi apply until a bar is first
		// released.
		prefs = getSharedPreferences("widget_alpha", MODE_PRIVATE);
		weatherAlpha = prefs.getInt("alpha_weather", 20);
		calendarAlpha = prefs.getInt("alpha_calendar", 63);
		yunshiAlpha = prefs.getInt("alpha_yunshi", 63);
	}
	
	/**
	 * 初始化布局信息
	 */
	public final void initView() {
		backButton = (Button) this.findViewById(R.id.setting_skin_manage_btn_back);
		weatherSeekBar = (TextMoveSeekBar)this.findViewById(R.id.seekbar_weather);
		calendarSeekBar = (TextMoveSeekBar)this.findViewById(R.id.seekbar_calendar);
		yunshiSeekBar = (TextMoveSeekBar)this.findViewById(R.id.seekbar_yunshi);
		// 设置seekbar字体颜色
		weatherSeekBar.setTextColor(0xff666666);
		calendarSeekBar.setTextColor(0xff666666);
		yunshiSeekBar.setTextColor(0xff666666);
		// 设置padding
		weatherSeekBar.setTextPadding(ComfunHelp.dpToPx(this, 20.0F), 50, ComfunHelp.dpToPx(this, 20.0F), 0);
		calendarSeekBar.setTextPadding(ComfunHelp.dpToPx(this, 20.0F), 50, ComfunHelp.dpToPx(this, 20.0F), 0);
		yunshiSeekBar.setTextPadding(ComfunHelp.dpToPx(this, 20.0F), 50, ComfunHelp.dpToPx(this, 20.0F), 0);
		// 设置字体大小
		weatherSeekBar.setTextSize(22);
		calendarSeekBar.setTextSize(22);
		yunshiSeekBar.setTextSize(22);
		// 设置进度条初始值
		weatherSeekBar.setProgress(weatherAlpha);
		calendarSeekBar.setProgress(calendarAlpha);
		yunshiSeekBar.setProgress(yunshiAlpha);
	}
	
	/**
	 * 设置监听
	 */
	public final void initListener() {
		weatherSeekBar.setOnSeekBarChangeListener(this);
		calendarSeekBar.setOnSeekBarChangeListener(this);
		yunshiSeekBar.setOnSeekBarChangeListener(this);
	}
	
	/**
	 * 设置tag
	 */
	public final void initTag() {
		weatherSeekBar.setTag("weather_seekbar");
		calendarSeekBar.setTag("calendar_seekbar");
		yunshiSeekBar.setTag("yunshi_seekbar");
	}
	
	
	/**
	 * Left empty: values are saved only when the thumb is released, not on every step of a drag.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Needs initTag to have run, because the tag string alone decides which preference key is
		// written.
		String tag = seekBar.getTag().toString();
		int progress = seekBar.getProgress();
		if (tag.equals("weather_seekbar")) {
			// commit writes synchronously, and the flag marks this widget for the next
			// refreshWidgets call.
			prefs.edit().putInt("alpha_weather", progress).commit();
			weatherChange = true;
		} else if (tag.equals("calendar_seekbar")) {
			prefs.edit().putInt("alpha_calendar", progress).commit();
			calendarChange = true;
		} else if (tag.equals("yunshi_seekbar")) {
			prefs.edit().putInt("alpha_yunshi", progress).commit();
			yunshiChange = true;
		}
	}
}
