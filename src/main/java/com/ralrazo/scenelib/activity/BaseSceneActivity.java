/*
 * Scene-screen base activity built on BaseActivity. It supplies image options with a default
 * avatar placeholder, removes the title bar, and keeps references to itself and its content view.
 * The GlobalData token and message count are kept across recreation by writing them to the saved
 * state and reading them back in onCreate. Its lifecycle overrides add analytics session calls on
 * top of those the parent class already makes.
 */
package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.utils.image.ImageOptions;

public class BaseSceneActivity extends BaseActivity {

	/**
	 * The same object as this; it is null until onCreate runs.
	 */
	public Context activityContext;
	public View contentView;
	public ImageOptions imageOptions;

	public BaseSceneActivity() {
		ImageOptions options = new ImageOptions();
		options.setPlaceholder(R.drawable.scene_default_avater);
		imageOptions = options;
	}

	@Override
	public void CommitOperatorLog(String viewName) {
	}

	@Override
	public void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before the decor view lookup and super.onCreate, because window features must be
		// requested before any content is installed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activityContext = this;
		contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		super.onCreate(savedInstanceState);
		// Only a recreated activity has saved state, and it restores the values written under
		// "token" and "msg_cnt" into the shared GlobalData instance.
		if (null != savedInstanceState) {
			GlobalData.getInstance().setToken(savedInstanceState.getString("token"));
			GlobalData.getInstance().setMessageCount(savedInstanceState.getInt("msg_cnt"));
		}
		Analytics.onStartSession(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onStopSession(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onStartSession(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written after super so these keys go into the same bundle that onCreate reads back.
		outState.putString("token", GlobalData.getInstance().getToken());
		outState.putInt("msg_cnt", GlobalData.getInstance().getMessageCount());
	}

	@Override
	public void showSoftInput(EditText et) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
