package com.ralrazo.UIBase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.system.extend.ProtectedContext;
import com.ralrazo.utils.FontSizeUtil;

public class UIBaseAty extends FragmentActivity {
	public ProgressDialog loadingDialog;	
	public void CommitOperatorLog(String s){
		
	}
	public CalendarContext calendarContext = null;
	/**
	 * 隐藏软件盘
	 */
	public void hideSoftKeyboard() {
		try {
			InputMethodManager inputMgr = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 使布局适应当前字体大小
	 * 
	 * @param id
	 */
	public void adaptViewFont(int id) {
		calendarContext.checkViewOnDisplay(findViewById(id), getWindowManager()
				.getDefaultDisplay());
	}
	
	//字体配置
	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(FontSizeUtil.wrapContext(newBase));
	}

	@Override
	public void finish() {
		hideSoftKeyboard();
		super.finish();
	}

	@Override
	public PackageManager getPackageManager() {
		return CalendarApp.appContext.getPackageManager();
	}

	@Override
	public Object getSystemService(@NonNull String name) {
		if (ProtectedContext.isProtectService(name)){
			return CalendarApp.appContext.getSystemService(name);
		}
		return super.getSystemService(name);
	}

	public void hideLoading() {
		try {
			if (loadingDialog != null) {
				loadingDialog.cancel();
				loadingDialog = null;
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		calendarContext = CalendarContext.getInstance(getBaseContext());

		DisplayMetrics metrics = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Analytics.onStartSession(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		hideLoading();
		Analytics.onStopSession(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onStartSession(this);
		if (FontSizeUtil.isFontSizeChanged(this) && !isChild() ){//如果字体改变了
			recreate();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}
}
