/*
 * Notification settings screen with warning, weather and jieqi switches and an auto-play video
 * choice. Each switch is an ImageView whose image mirrors a boolean field. A tap flips the field
 * and stores it in ConfigHelper under its key. For weather and jieqi the tap first checks the
 * system notification permission and afterwards calls the matching TimeService request. onResume
 * reloads the three flags, defaulting to true, or shows them all off when notifications are
 * blocked. onPause runs a PostPushSwichTask, and the auto-play row opens a sheet whose choice is
 * stored through VideoTool.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.vedio.VideoTool;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.NotificationUtils;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.jalveDex.commonDialog.ActionSheetDialog.OnSheetItemClickListener;
import com.jalveDex.commonDialog.ActionSheetDialog.SheetItemColor;
import com.nd.calendar.common.ConfigHelper;

public class UISettingNotificationMgrAty extends UIBaseAty implements OnClickListener, OnSheetItemClickListener {
	/**
	 * Set in onResume before the user can tap, so each tap flips the state that is on screen.
	 */
	private boolean warningNotify = false;
	private boolean weatherNotify = false;
	private boolean jieqiNotify = false;
	
	private ImageView warningCheck;
	private ImageView weatherCheck;
	private ImageView jieqiCheck;
	private TextView tvAutoPlay;
	private ConfigHelper configHelper = null;
	/**
	 * Indexed by the mode VideoTool returns, so that mode must be 0, 1 or 2.
	 */
	private String[] autoPlayStrs = new String[]{"使用流量和Wifi", "仅Wifi", "关闭"};
	
	private void initView(){
		calendarContext.checkViewOnDisplay(findViewById(R.id.viewbkId), getWindowManager().getDefaultDisplay());
		
		configHelper = ConfigHelper.getInstance(this);
		warningCheck = (ImageView) findViewById(R.id.ckb_warning);
		// Unlike the weather and jieqi switches, this one has no permission check and makes no
		// TimeService call.
		warningCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				warningNotify = !warningNotify;
				configHelper.putBoolean("warning_notify", warningNotify);
				configHelper.commitEdits();
				if(warningNotify){
					warningCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
				}else{
					warningCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
				}
			}
		});
		
		weatherCheck = (ImageView)findViewById(R.id.ckb_weather);
		weatherCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When notifications are blocked, the tap only shows the permission dialog; the
				// flag and the stored value stay as they were.
				if(!NotificationUtils.areNotificationsEnabled2(UISettingNotificationMgrAty.this))
				{
					NotificationUtils.showNotificationPermissionDialog(UISettingNotificationMgrAty.this);
					return;
				}				
				
				// The new value is committed before TimeService.requestWeatherNotify is called, so
				// the stored flag already holds it when that call runs.
				weatherNotify = !weatherNotify;
				configHelper.putBoolean("weather_notify", weatherNotify);
				configHelper.commitEdits();
				if(weatherNotify){
					weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
					// The jieqi switch uses the same two event ids, the first on the on branch and
					// the second on the off branch; the label tells the switches apart.
					Analytics.submitEvent(getApplicationContext(), 260201, "天气预报");
				}else{
					weatherCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
					Analytics.submitEvent(getApplicationContext(), 260202, "天气预报");
				}
				TimeService.requestWeatherNotify(getApplicationContext());
			}
		});
		
		jieqiCheck = (ImageView)findViewById(R.id.ckb_jieqi);
		tvAutoPlay = (TextView)findViewById(R.id.tvAutoPlay);
		jieqiCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NotificationUtils.areNotificationsEnabled2(UISettingNotificationMgrAty.this))
				{
					NotificationUtils.showNotificationPermissionDialog(UISettingNotificationMgrAty.this);
					return;
				}				
				
				jieqiNotify = !jieqiNotify;
				configHelper.putBoolean("jieqi_notify", jieqiNotify);
				configHelper.commitEdits();
				if(jieqiNotify){
					jieqiCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
					Analytics.submitEvent(getApplicationContext(), 260201, "节气提醒");
				}else{
					jieqiCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
					Analytics.submitEvent(getApplicationContext(), 260202, "节气提醒");
				}
				
				TimeService.requestJieQiAlarm(getApplicationContext());
			}
		});
		
		View backButton = findViewById(R.id.setting_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.layoutAutoPlay).setOnClickListener(this);
		// Shows the current mode; loadAutoPlayMode must return 0 to 2 or this index fails.
		tvAutoPlay.setText(autoPlayStrs[VideoTool.loadAutoPlayMode()]);
	}

	@Override
	public void onClick(View v) {
		// Only layoutAutoPlay is given this listener, so the view id is not checked.
		ActionSheetDialog dialog = new ActionSheetDialog(this);
		dialog.inflateDefaultLayout();
		dialog.setTitle("自动播放视频");
		int len = autoPlayStrs == null ? 0 : autoPlayStrs.length;
		for(int i = 0; i < len; i++){
			dialog.addItem(autoPlayStrs[i], SheetItemColor.Blue, this);
		}
		
		dialog.show();
	}

	@Override
	public void onItemClick(int which) {
		// which is reduced by 1 to get the mode, so the second item saves mode 1; the label is
		// then read back from VideoTool rather than from which.
		VideoTool.setAutoPlayMode(which - 1);
		tvAutoPlay.setText(autoPlayStrs[VideoTool.loadAutoPlayMode()]);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notification_mgr);
		
		initView();
		CommitOperatorLog("SettingNotificationMgr");
	};
	
	protected void onResume() {
		super.onResume();
		// With notifications blocked, all three switches show off but the stored values are left
		// alone, so they show again once notifications are allowed.
		boolean isNotifyEnable = NotificationUtils.areNotificationsEnabled2(UISettingNotificationMgrAty.this);
		if (!isNotifyEnable)
		{
			warningNotify = false;
			weatherNotify = false;
			jieqiNotify = false;
		}
		else 
		{
			warningNotify = configHelper.getBoolean("warning_notify", true);
			weatherNotify = configHelper.getBoolean("weather_notify", true);
			jieqiNotify = configHelper.getBoolean("jieqi_notify", true);	
		}		
		
		if(warningNotify){
			warningCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
		}else{
			warningCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}
		
		if(weatherNotify){
			weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
		}else{
			weatherCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}
		
		if(jieqiNotify){
			jieqiCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
		}else{
			jieqiCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// A new task is built and executed on every pause, including when the screen is only
		// covered.
		PostPushSwichTask task = new PostPushSwichTask(this);
		task.execute();
	}
	
}
