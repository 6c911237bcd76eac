/*
 * Full-screen guide that closes itself 2000 ms after creation, or earlier when the content is
 * tapped. The window draws under a transparent status bar.
 */
package com.ralrazo.UI.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

public class GuideFuYunActivity extends BaseActivity implements View.OnClickListener {

	public Handler handler = new Handler();
	public final Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.submitEvent(getApplicationContext(), 163095);
		// These window and system UI flags let the layout extend under the status bar, which is
		// then made transparent.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
		systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
		getWindow().setStatusBarColor(Color.TRANSPARENT);

		setContentView(R.layout.activity_guide_fu_yun);
		View view = findViewById(R.id.layoutContent);
		if (ConfigHelper.isSupportedDevice()) {
			// On supported devices the top padding is increased by the status bar height, so the
			// content does not sit under the bar.
			view.setPadding(view.getLeft(), view.getTop() + SystemVal.statusBarHeight, view.getRight(), view.getBottom());
		}
		view.setOnClickListener(this);
		handler.postDelayed(hideRunnable, 2000);
	}

	@Override
	public void onClick(View v) {
		// Removes the pending auto-close so that finish is not called a second time after the user
		// has already closed the guide.
		handler.removeCallbacks(hideRunnable);
		finish();
	}

}
