/*
 * Returns the app_name string resource with every space removed, so "My App" gives "MyApp".
 */
package com.ralrazo.utils;

import android.content.Context;

import com.jalveDex.commonDialog.R;

public class AppUtils {

	public static String getAppName(Context context){
		String appName = context.getApplicationContext().getResources().getString(R.string.app_name);
		return appName.replace(" ","");
	}

}
