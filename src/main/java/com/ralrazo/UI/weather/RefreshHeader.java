/*
 * Implements a pull-down refresh header with a sun image and a status line. The line shows a
 * loading text while a refresh runs and the time since the last completed refresh when the pull
 * reports height 1. onComplete stamps that time.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.customeview.IPullDownElastic;
import com.nd.calendar.util.ComfunHelp;

public class RefreshHeader implements IPullDownElastic {
	public String tag;
	public Context context;
	public View mainView;
	public ImageView sunImage;
	public TextView updateTextView;
	/**
	 * Epoch milliseconds of the last onComplete. A value of 0 means no refresh has completed yet,
	 * and getLastUpdateText then returns an empty string.
	 */
	public long lastUpdateTime = 0;

	@Override
	public int getPullHeight() {
		// The pull distance is fixed at 80 dp, converted to pixels for the current screen density.
		return ComfunHelp.dpToPx(context, 80.0F);
	}

	@Override
	public void animateToHeight(int height, boolean animated) {

		// Updates the text only when height is exactly 1; any other height leaves it unchanged.
		if (height == 1) {
			updateTextView.setText("上次更新 " + getLastUpdateText());
		}
	}

	@Override
	public void resetPosition() {
		updateTextView.setText("加载中...");
	}

	@Override
	public View getContentView() {

		return mainView;
	}

	/**
	 * Counts whole units by truncation. For example, 150000 ms gives 2 minutes, 7200000 ms gives 2
	 * hours, and anything under 60000 ms gives the just-now text.
	 */
	public final String getLastUpdateText() {
		String result = "";

		if (lastUpdateTime > 0) {
			long offset = System.currentTimeMillis() - lastUpdateTime;
			if (offset < 60000) {// 1分钟
				result = "刚刚";
			} else if (offset < 60000 * 60) {
				result = (int) (offset / 60000) + "分钟前";
			} else if (offset < 60000 * 60 * 24) {
				result = (int) (offset / (60000 * 60)) + "小时前";
			} else {
				result = (int) (offset / (60000 * 60 * 24)) + "天前";
			}

		}

		return result;
	}

	@Override
	public void onComplete() {
		sunImage.setImageResource(R.drawable.refresh_sun);
		updateTextView.setText("上次更新 " + "刚刚");
		lastUpdateTime = System.currentTimeMillis();
		Log.e(tag, "onComplete ");
	}

}
