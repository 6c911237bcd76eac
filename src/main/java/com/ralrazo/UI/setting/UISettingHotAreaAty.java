/*
 * Lets the user choose which app each hot area opens. onCreate shows, in each area's TextView, the
 * app name stored under that area's key in the multi-process calendarSet preferences, or a default
 * name from the hot_area_apps_name array. Tapping an area starts UIHotAreaAppListAty for a result,
 * passing the key, a package and app name, and the view id. onActivityResult writes the returned
 * name into that view. Back, from either the button or the system, clears the picker's static app
 * list and returns RESULT_OK.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

import java.util.List;

public class UISettingHotAreaAty extends UIBaseAty implements OnClickListener{
	
	/**
	 * Default names, indexed by the defID values passed in onCreate; loaded before any
	 * initHotAreaItem call.
	 */
	private String[] appNames;
	
	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finishWithResult();
		}
	};
	
	/**
	 * 处理选择操作
	 * @param textViewId
	 * @param configTag
	 */
	private void launchAppPicker(int textViewId, String configTag){
		
		// MODE_MULTI_PROCESS is used so a value written by another process is reread here.
		SharedPreferences preferencesHA = getSharedPreferences("calendarSet", Context.MODE_MULTI_PROCESS);
		String appInfo = preferencesHA.getString(configTag, null);
		Intent intent = new Intent(this, UIHotAreaAppListAty.class);
		// 存储区分的标签
		intent.putExtra("hot_area_config_tag", configTag);
		// With no stored value, the picker gets this app's own package and the name now shown in
		// the view; otherwise it gets the package and name parsed from the stored string.
		if (appInfo == null) {
			intent.putExtra("hot_area_package_name", this.getPackageName());			
			TextView text =  (TextView) findViewById(textViewId);
			intent.putExtra("hot_area_config_app_name", text.getText());
		}else{
			HotAreaAppInfo storedApp = new HotAreaAppInfo(appInfo);
			intent.putExtra("hot_area_package_name", storedApp.getPackageName());			
			intent.putExtra("hot_area_config_app_name", storedApp.getAppName());			
		}
		
		// 存储点击 textView id 
		intent.putExtra("hot_area_text_resid", textViewId);
		startActivityForResult(intent, 0);
	}
	
	private void finishWithResult(){
		// allApps is a static list on the picker class; both exits of this screen clear it and set
		// it to null.
		List<HotAreaAppInfo> all = UIHotAreaAppListAty.allApps;
		if(all != null){
			all.clear();
			UIHotAreaAppListAty.allApps = null;
		}
		setResult(RESULT_OK, null);
        finish();
	}
	
	/**
	 * 初始化快捷入口与操作关系
	 * @param id
	 * @param configKey
	 * @param defID
	 */
	private void initHotAreaItem(int id, String configKey, int defID    ){
		SharedPreferences preferencesHA = getSharedPreferences("calendarSet", Context.MODE_MULTI_PROCESS);
		String appInfo = preferencesHA.getString(configKey, null);
		String appName;
		// With no stored value the name comes from appNames[defID], so defID must lie within the
		// array.
		if (appInfo == null) {
    		appName = appNames[defID];		
		}else{
			HotAreaAppInfo storedApp = new HotAreaAppInfo(appInfo);
			appName = storedApp.getAppName();
		}
		
		TextView text =  (TextView) findViewById(id);
        // This activity handles the clicks of every area set up here.
        text.setOnClickListener(this);
		text.setText(appName);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the only one this screen starts.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK && data != null){
			int textViewId = data.getIntExtra("hot_area_text_resid", 0);
			String appName = data
					.getStringExtra("hot_area_app_name");
			// An id of 0, the getIntExtra default, means the result carried no view id, so nothing
			// is updated.
			if(textViewId > 0)
				((TextView) findViewById(textViewId)).setText(appName);
		}
	};
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	@Override
	public void onClick(View v) {
		// Each case passes the same key that initHotAreaItem used for that view, so the picker
		// edits the value the view displays.
		switch (v.getId()) {
		case R.id.hot_area_4_1_1:
			launchAppPicker(R.id.hot_area_4_1_1, "HotArea_4_1_1");
			break;
		case R.id.hot_area_4_1_2:
			launchAppPicker(R.id.hot_area_4_1_2, "HotArea_4_1_2");
			break;
		case R.id.hot_area_4_1_3:
			launchAppPicker(R.id.hot_area_4_1_3, "HotArea_4_1_3"); 
			break;
		case R.id.hot_area_4_2_1:
			launchAppPicker(R.id.hot_area_4_2_1, "HotArea_4_2_1"); 
			break;
		case R.id.hot_area_4_2_2:				
			launchAppPicker(R.id.hot_area_4_2_2, "HotArea_4_2_2"); 
			break;
		case R.id.hot_area_4_2_3:
			launchAppPicker(R.id.hot_area_4_2_3, "HotArea_4_2_3"); 
			break;
		case R.id.hot_area_4_2_4:
			launchAppPicker(R.id.hot_area_4_2_4, "HotArea_4_2_4"); 
			break;
		case R.id.hot_area_4_2_5:
			launchAppPicker(R.id.hot_area_4_2_5, "HotArea_4_2_5"); 
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_hot_area);

		CalendarContext.getInstance(getBaseContext()).checkViewOnDisplay(findViewById(R.id.viewbkId), getWindowManager()
				.getDefaultDisplay());
		
		View backButton = findViewById(R.id.setting_btn_back);
		backButton.setOnClickListener(backClickListener);
		
		// Must be loaded before the initHotAreaItem calls below, which index it.
		appNames = getResources().getStringArray(R.array.hot_area_apps_name);
		
		// 快捷入口初始化
		initHotAreaItem(R.id.hot_area_4_1_1, "HotArea_4_1_1", 2);
		initHotAreaItem(R.id.hot_area_4_1_2, "HotArea_4_1_2", 5);
		initHotAreaItem(R.id.hot_area_4_1_3, "HotArea_4_1_3", 4);
		initHotAreaItem(R.id.hot_area_4_1_4, "HotArea_4_1_4", 2);
		initHotAreaItem(R.id.hot_area_4_2_1, "HotArea_4_2_1", 0);
		initHotAreaItem(R.id.hot_area_4_2_2, "HotArea_4_2_2", 3);
		initHotAreaItem(R.id.hot_area_4_2_3, "HotArea_4_2_3", 2);
		initHotAreaItem(R.id.hot_area_4_2_4, "HotArea_4_2_4", 5);
		initHotAreaItem(R.id.hot_area_4_2_5, "HotArea_4_2_5", 4);

		CommitOperatorLog("SettingHotArea");
	}
}
