/*
 * Lets a screen follow the app's font scale: the base context is wrapped by the font helper when
 * enabled, and onResume recreates a top-level activity if the scale changed since.
 */
package com.jalveDex.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.jalveDex.CUIProxy;

public abstract class UIFontScaleBaseActivity extends FragmentActivity {

	/**
	 * 当前是否支持动态改变字体
	 */
	public boolean isFontScaleEnabled() {
		return true;
	}

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(
				isFontScaleEnabled() ?	CUIProxy.getFont().attachBaseContext(newBase) : newBase
		);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFontScaleEnabled() && CUIProxy.getFont().isFontScaleChanged(this)) {
			if (!isChild()) {
				recreate();
			}
		}
	}
}
