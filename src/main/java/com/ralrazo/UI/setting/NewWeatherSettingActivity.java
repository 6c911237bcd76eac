/*
 * Runs a settings screen with three notification switches, a font size picker, a store rating link
 * and an about page, all dispatched through one onClick. Each switch is backed by a ConfigHelper
 * boolean that defaults to true; onResume reads the switches back and redraws their check images,
 * but shows all three as off while there is no network. Offline, turning the display switch on or
 * flipping either of the other two opens the network settings instead. Every accepted change is
 * committed at once and then followed by a widget refresh or the matching TimeService request.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetRefresher;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.FontScaleUtil;
import com.ralrazo.utils.NetworkUtil;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.nd.calendar.common.ConfigHelper;

/**
 * Settings for notifications, font size, rating and about. Each switch persists to ConfigHelper
 * and redraws its check image.
 */
public class NewWeatherSettingActivity extends UIBaseAty implements
		View.OnClickListener {
	/**
	 * Set in onCreate before any other method reads it.
	 */
	private ConfigHelper settings = null;

	private TextView fontScaleText;
	private ImageView weatherNotifyCheck;
	private ImageView weatherCheck;
	private ImageView jieqiCheck;

	/**
	 * These match the stored values only while connected; offline, onResume forces them to false
	 * without writing that to storage.
	 */
	private boolean weatherNotifyOn = false;
	private boolean jieqiNotifyOn = false;
	private boolean showWeatherNotify = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_weather_activity_setting);
		settings = ConfigHelper.getInstance(this);

		fontScaleText = (TextView) findViewById(R.id.tvFontScale);
		weatherNotifyCheck = (ImageView) findViewById(R.id.setting_notify_weather_check);
		weatherCheck = (ImageView) findViewById(R.id.ckb_weather);// 天气
		jieqiCheck = (ImageView) findViewById(R.id.ckb_jieqi);// 节气
		refreshFontSizeLabel();

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.setting_weather_notify).setOnClickListener(this);
		findViewById(R.id.setting_weather_forecast).setOnClickListener(this);
		findViewById(R.id.setting_jieqi_notify).setOnClickListener(this);
		findViewById(R.id.setting_font_size).setOnClickListener(this);
		findViewById(R.id.setting_submit_evaluation).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Applies the saved font scale again each time the screen comes back to the front.
		FontScaleUtil.applyFontScale(getApplicationContext());// *********** 通知字体修改
		// Offline, only the on-screen state is cleared and the stored choices stay as they are, so
		// the next connected resume shows them again.
		if (!NetworkUtil.isConnected(this)) {
			weatherNotifyOn = false;
			jieqiNotifyOn = false;
			showWeatherNotify = false;
		} else {
			showWeatherNotify = settings.getBoolean(
					"show_notity_weather", true);
			weatherNotifyOn = settings.getBoolean(
					"weather_notify", true);
			jieqiNotifyOn = settings.getBoolean("jieqi_notify",
					true);

		}

		if (showWeatherNotify) {
			weatherNotifyCheck
					.setImageResource(R.drawable.more_chk_checked_bg_slide);
		} else {
			weatherNotifyCheck
					.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}
		if (weatherNotifyOn) {
			weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
		} else {
			weatherCheck
					.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}
		if (jieqiNotifyOn) {
			jieqiCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
		} else {
			jieqiCheck
					.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.setting_weather_notify:
			toggleShowWeatherNotify();
			break;
		case R.id.setting_weather_forecast:
			toggleWeatherNotify();
			break;
		case R.id.setting_jieqi_notify:
			toggleJieqiNotify();
			break;
		case R.id.setting_font_size:
			showFontSizeDialog();
			break;
		case R.id.setting_submit_evaluation:
			openMarketRating();
			break;
		case R.id.setting_about:
			openAbout();
			break;
		default:
			break;
		}
	}

	private void toggleShowWeatherNotify() {
		setShowWeatherNotify(!showWeatherNotify);
	}

	private void setShowWeatherNotify(boolean on) {
		// Only turning this on needs a network, and turning it off is saved even offline. When the
		// change is blocked, the stored value and the image stay as they were.
		if (on && !NetworkUtil.isConnected(this)) {
			NetworkUtil.openSettings(this);
			return;
		}

		showWeatherNotify = on;
		settings.putBoolean("show_notity_weather", on);
		settings.commitEdits();

		if (on) {
			weatherNotifyCheck
					.setImageResource(R.drawable.more_chk_checked_bg_slide);
		} else {
			weatherNotifyCheck
					.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}

		// Widgets are refreshed after the commit, so the refresh happens with the new value
		// already stored.
		WidgetRefresher.refreshAll(this);
	}

	/**************************** 天气通知管理 *******************************/
	private void toggleWeatherNotify() {
		// Unlike setShowWeatherNotify, a change in either direction needs a network here.
		if (!NetworkUtil.isConnected(this)) {
			NetworkUtil.openSettings(this);
			return;
		}
		weatherNotifyOn = !weatherNotifyOn;
		settings.putBoolean("weather_notify", weatherNotifyOn);
		settings.commitEdits();
		if (weatherNotifyOn) {
			weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);

			Analytics.submitEvent(getApplicationContext(),
					260201,
					"天气预报");
		} else {
			weatherCheck
					.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
			Analytics.submitEvent(getApplicationContext(),
					260202,
					"天气预报");

		}
		// Requested after the commit, both when turning on and when turning off.
		TimeService.requestWeatherNotify(getApplicationContext());
	}

	/******************************* 节气通知管理 **********************************/

	private void toggleJieqiNotify() {
		if (!NetworkUtil.isConnected(this)) {
			NetworkUtil.openSettings(this);
			return;
		}
		jieqiNotifyOn = !jieqiNotifyOn;
		settings.putBoolean("jieqi_notify", jieqiNotifyOn);
		settings.commitEdits();

		if (jieqiNotifyOn) {
			jieqiCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
			Analytics.submitEvent(getApplicationContext(),
					260201,
					"节气提醒");
		} else {
			jieqiCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
			Analytics.submitEvent(getApplicationContext(),
					260202,
					"节气提醒");

		}
		TimeService.requestJieQiAlarm(getApplicationContext());
	}

	/******************************* 字体大小管理 *********************************/
	private void showFontSizeDialog() {
		ActionSheetDialog.OnSheetItemClickListener onActionSheetSelected = new ActionSheetDialog.OnSheetItemClickListener() {

			// Indexed by the tapped row minus one: row 1 (small) gives 1.0, row 2 (normal) gives
			// 1.3 and row 3 (big) gives 1.5.
			float[] fontScales = new float[] { 1.0f, 1.3f, 1.5f }; // 取值范围，小，中，大

			@Override
			public void onItemClick(int which) {
				--which; // for cancel=0

				Log.e("xxx", "" + which);
				// Any index outside 0 to 2, such as the cancel row, changes nothing.
				if (which < 0 || which >= fontScales.length) { // 取消
					return;
				}

				Log.e("xxx", "" + fontScales[which]);
				FontScaleUtil.setFontScale(getApplicationContext(),
						fontScales[which]);
				refreshFontSizeLabel();

				// recreate rebuilds the activity so the layout is inflated again under the new
				// scale, and the new onCreate calls refreshFontSizeLabel once more.
				recreate();
				Log.e("xxx", this.getClass().getSimpleName() + ":setFontSize");
			}
		};

		// Rows are added in small, normal, big order, which is the order that fontScales depends
		// on.
		new ActionSheetDialog(this)
				.inflateDefaultLayout()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addItem(getString(R.string.more_font_size_small), ActionSheetDialog.SheetItemColor.Blue,
						onActionSheetSelected)
				.addItem(getString(R.string.more_font_size_normal), ActionSheetDialog.SheetItemColor.Blue,
						onActionSheetSelected)
				.addItem(getString(R.string.more_font_size_big), ActionSheetDialog.SheetItemColor.Blue,
						onActionSheetSelected).setCanceledOnTouchOutside(true).show();
	}

	private void refreshFontSizeLabel() {
		// Maps scales at or above 1.5 to big, below 1.2 to small and the rest to normal, and
		// writes the mapped value back when it differs. Examples: 1.6 is saved as 1.5, 1.1 as 1.0,
		// and 1.25 as 1.3.
		float scale = FontScaleUtil.getFontScale(this);

		if (scale >= 1.5f) {
			if (scale != 1.5f)
				FontScaleUtil.setFontScale(getApplicationContext(), 1.5f);
			fontScaleText.setText(R.string.more_font_size_big);
		} else if (scale < 1.2f) {
			if (scale != 1f)
				FontScaleUtil.setFontScale(getApplicationContext(), 1f);
			fontScaleText.setText(R.string.more_font_size_small);
		} else {
			fontScaleText.setText(R.string.more_font_size_normal);
			if (scale != 1.3f)
				FontScaleUtil.setFontScale(getApplicationContext(), 1.3f);
		}
	}

	/************************************* 评价 ***************************************/
	private void openMarketRating() {
		try {
			// The event is logged before the store intent starts, so it is recorded even when no
			// store app exists and the toast is shown.
			Analytics.submitEvent(this,
					240008);
			Uri uri = Uri
					.parse("market://details?id=com.ralrazo.new_weather");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "未安装市场软件！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/************************************* 关于 ****************************************/
	private void openAbout() {
		Analytics.submitEvent(this, 240009);
		Intent intent = new Intent(this, UISettingAboutAty.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
