/*
 * Screen with a single switch for weather on the notification bar. Both the row and its check
 * image toggle through applyWeatherEnabled, which saves the flag in ConfigHelper and through
 * SpRemoteUtil under show_notity_weather, updates the image and refreshes the notification bar.
 * onResume reapplies the stored value, forced off when system notifications are blocked.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.NotificationUtils;
import com.ralrazo.utils.SpRemoteUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.ComfunHelp;

/**
 * 设置-通知栏气象设置
 */
public class UISettingNotifyBarWeather extends BaseActivity {
	private View weatherLayout;
	private ImageView weatherCheck;
	private boolean weatherEnabled = false;
	private ConfigHelper configHelper = null;
	private LinearLayout contentLayout;
	private View backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notify_bar_weather);

		configHelper = ConfigHelper.getInstance(this);

		contentLayout = (LinearLayout) findViewById(R.id.setting_notify_bar_weather_content_layout);

		backButton = findViewById(R.id.setting_notyfy_bar_weather_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		weatherLayout = findViewById(R.id.setting_notify_weather_layout);
		weatherLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyWeatherEnabled(!weatherEnabled);
			}

		});

		weatherCheck = (ImageView) findViewById(R.id.setting_notify_weather_check);
		weatherCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyWeatherEnabled(!weatherEnabled);
			}

		});

	}

	private void applyWeatherEnabled(boolean enable) {

		// Only turning the switch on needs notification permission; without it the dialog is shown
		// and nothing changes. Turning it off always goes through.
		if(enable)
		{
		if(!NotificationUtils.areNotificationsEnabled2(this))
		{
			NotificationUtils.showNotificationPermissionDialog(this);
			return;
		}
	}
	
		weatherEnabled = enable;
		// Both the local store and the remote copy are written, so the call from onResume also
		// writes the loaded value back; with notifications blocked it stores false.
		configHelper.putBoolean("show_notity_weather", enable);
		configHelper.commitEdits();
		SpRemoteUtil.saveBoolean(getApplicationContext(),
				"show_notity_weather", enable);
		// The content area is set to 58dp on every call, whether the switch is on or off.
		ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
		if (lp != null) {
			lp.height = ComfunHelp.dipToPx(58.0F);
		}

		if (enable) {
			weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
		} else {
			weatherCheck
					.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}

		// 刷新通知栏
		WidgetGlobal.refreshNotifyBar(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Defaults to on when nothing is stored.
		weatherEnabled = configHelper.getBoolean("show_notity_weather", true);
		if(!NotificationUtils.areNotificationsEnabled2(this))
		{
			weatherEnabled = false;
		}
		applyWeatherEnabled(weatherEnabled);

		configHelper.getInt("notify_weather_color", ComDataDef.NOTIFY_TEXT_DEFAULT_COLOR);
	}

}
