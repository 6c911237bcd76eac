/*
 * Shows a rating prompt as a dialog-style activity whose title, text and buttons all come from a
 * JSON config. A caller builds the config with loadPraiseConfig and starts the screen with show2,
 * which hands the config to AppPraiseHelper; onCreate reads it back and adds one button for each
 * entry in 'buttons', picking cancel, store or normal behaviour from the action's parsed type.
 * Every button ends in saveAndFinish, which overwrites the stored 'appPraise' JSON with the last
 * time, the chosen action and the network key before closing. Outside taps and the back key do not
 * close it.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.b.AppPraiseHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.UrlParse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 软件评价对话框
 * 
 */
public class AppRaiseDialogActivity extends Activity {
	/**
	 * Uses NEW_TASK so that a context that is not an activity can start the prompt, then logs the
	 * show event.
	 */
	public static void show2(Context context, JSONObject config) {
		Intent intent = new Intent(context, AppRaiseDialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppPraiseHelper.startWithData(context, intent, config);
		Analytics.submitEvent(context, 240013);
	}

	/**
	 * 读取配置数据
	 */
	public static JSONObject loadPraiseConfig(Context context) {
		ConfigHelper settings = ConfigHelper.getInstance(context.getApplicationContext());
		// isNew is 1 when 'lastVersion' is 0 or unset, and 2 otherwise.
		int toggle = settings.getInt("lastVersion", 0) == 0 ? 1 : 2;

		// When the stored string is not valid JSON, the exception is swallowed and null is
		// returned. When nothing is stored, '{}' parses to an object that holds only isNew.
		String json = settings.getString("appPraise", "{}");
		JSONObject result = null;
		try {
			result = new JSONObject(json);
			result.put("isNew", toggle);
		} catch (Exception ex) {
		}

		return result;
	}

	private ViewGroup buttonContainer;
	private JSONObject praiseConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_praise_dialog);
		setFinishOnTouchOutside(false);

		buttonContainer = (ViewGroup) findViewById(R.id.main);
		// Assumes the activity was started through show2, so the helper holds a JSONObject config
		// for it.
		praiseConfig = (JSONObject) AppPraiseHelper.getData(this);
		fillContent();
	}

	private void fillContent() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(praiseConfig.optString("title"));

		TextView detailText = (TextView) findViewById(R.id.detailText);
		detailText.setText(praiseConfig.optString("text"));

		addButtons();
	}

	private void addButtons() {
		try {
			// A missing or non-array 'buttons' throws and is caught, which leaves the dialog with
			// no buttons; an error at entry i keeps the buttons already added for entries 0 to
			// i-1.
			JSONArray buttons = praiseConfig.getJSONArray("buttons");
			if (buttons != null) {
				for (int i = 0; i < buttons.length(); i++) {
					JSONObject buttonJson = buttons.getJSONObject(i);
					String title = buttonJson.optString("title");
					String act = buttonJson.optString("act");
					// The label defaults to empty when the entry has no 'stat' object or no
					// 'label' inside it.
					String statLabel = "";
					JSONObject stat = buttonJson.optJSONObject("stat");
					if (stat != null) {
						statLabel = stat.optString("label", "");
					}
					addButton(title, act, statLabel);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void addButton(final String title, final String action, final String stat) {
		// Type 0 gives a button that only saves and closes, type 12 opens the app store, and every
		// other type launches whatever intent the URL maps to.
		int cActionType = JumpUrlControl.parseCAct(new UrlParse(action));
		if (cActionType == 0) {
			addCancelButton(title, action, stat);
		} else if (cActionType == 12) {
			addMarketButton(title, action, stat);
		} else {
			addNormalButton(title, action, stat);
		}
	}

	private void addCancelButton(final String title, final String action, final String stat) {
		View button = View.inflate(this, R.layout.app_praise_cancel_button, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAndFinish(action, stat);
			}
		});

		TextView buttonTextView = (TextView) button.findViewById(R.id.button);
		buttonTextView.setText(title);

		// FILL_PARENT is the older name for MATCH_PARENT, so each button spans the full width of
		// the container.
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		buttonContainer.addView(button, layout);
	}

	private void addNormalButton(final String title, final String action, final String stat) {
		View button = View.inflate(this, R.layout.app_praise_normal_button, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = JumpUrlControl.createIntentFromUrl(v.getContext(), action);
				// A URL that maps to no intent still saves and closes the dialog.
				if (intent != null) {
					v.getContext().startActivity(intent);
				}
				saveAndFinish(action, stat);
			}
		});

		TextView buttonTextView = (TextView) button.findViewById(R.id.button);
		buttonTextView.setText(title);

		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		buttonContainer.addView(button, layout);
	}

	private void addMarketButton(final String title, final String action, final String stat) {
		View button = View.inflate(this, R.layout.app_praise_normal_button, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openMarket();
				saveAndFinish(action, stat);
			}
		});

		TextView buttonTextView = (TextView) button.findViewById(R.id.button);
		buttonTextView.setText(title);

		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		buttonContainer.addView(button, layout);
	}

	private void openMarket() {
		try {
			// Store link for a fixed package; when no store app can handle it, the exception is
			// caught and a toast is shown.
			Uri uri = Uri.parse("market://details?id=com.ralrazo.new_weather");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			Toast.makeText(this, "未安装市场软件！", Toast.LENGTH_SHORT).show();
		}
	}

	private void saveAndFinish(String act, String stat) {
		// A fresh object is built, so loaded keys such as title, text, buttons and isNew are not
		// kept in storage. lastTime is copied as it is, and when it is missing no key is written,
		// because put with a null value removes the key.
		JSONObject json = new JSONObject();
		try {
			json.put("lastTime", praiseConfig.opt("lastTime"));
			json.put("lastcAct", act);
			json.put("lastSv", SystemVal.networkKey);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Analytics.submitEvent(this, 240014, stat == null ? "" : stat);

		ConfigHelper settings = ConfigHelper.getInstance(getApplicationContext());
		settings.putString("appPraise", json.toString());

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back press means pressing back does not close the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
