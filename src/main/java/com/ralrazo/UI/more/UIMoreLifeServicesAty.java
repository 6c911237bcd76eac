/*
 * Shows a grouped list of life services loaded as JSON from a URL passed in the launching intent,
 * with a tap-to-retry panel shown when the response yields no groups. onCreate reads the URL and
 * the analytics label and id, wires the views and starts the first load; loadData's callback hands
 * the JSON to showResult, which sets the title, fills the adapter and switches between the list
 * and the refresh panel. Item taps reach the adapter's onItemClick, which logs analytics, and
 * scroll callbacks track a visible range that goes to ScrollPositionRecorder when scrolling stops
 * and after each list fill.
 */
package com.ralrazo.UI.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.GroupListView;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.ScrollPositionRecorder;
import com.ralrazo.a.DensityUtil;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.communication.http.DefaultAsynTask;
import com.nd.calendar.communication.http.UrlParse;

import java.util.ArrayList;

import org.json.JSONObject;

public class UIMoreLifeServicesAty extends Activity implements
		MainScrollView.OnScrollChangeListener {
	String url = "";
	private GroupListView serviceList;
	View backButton;
	private TextView titleText;
	private View rotateView;
	private MainScrollView listContainer;
	private View refreshContainer;
	private TextView hintText;
	private final String networkErrorText = "无网络\n请连接网络重新刷新下试试";
	private final String loadingText = "加载中~~~";
	public String analyzeLabel = "";
	/**
	 * Used when the intent has no 'BaseAnalyzeID'; items whose action is 521 pass analyzeId + 1 on
	 * to the next screen.
	 */
	public int analyzeId = 230109;
	private boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_life_services_aty);

		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null for a missing key, so both strings may be null here; a
			// null analyzeLabel is written as 'null' when labels are concatenated.
			url = intent.getStringExtra("URL");
			analyzeLabel = intent.getStringExtra("BaseAnalyzeLabel");
			analyzeId = intent.getIntExtra("BaseAnalyzeID", 230109);
		}

		serviceList = (GroupListView) findViewById(R.id.more_life_services);
		// The adapter field has a declaration initializer, which runs before onCreate, so it is
		// already set here even though it is declared lower in the class.
		serviceList.setGroupListAdapter(adapter);

		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleText = (TextView) findViewById(R.id.tv_title);

		listContainer = (MainScrollView) findViewById(R.id.list_container);
		listContainer.setOnScrollChangeListener(this);

		refreshContainer = findViewById(R.id.refreshContianer);
		rotateView = findViewById(R.id.rototateView);
		hintText = (TextView) findViewById(R.id.hintTextView);
		refreshContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focus is turned off while a load runs; showNetworkError turns it back on when
				// the response arrives.
				refreshContainer.setFocusable(false);
				startRefresh();
			}
		});

		loadData();
	}

	private void loadData() {
		// The callback ignores the success flag and always passes the JSON to showResult, so a
		// failed request also goes through group parsing.
		DefaultAsynTask.createWithParams(this, url, null).start(new DefaultAsynTask.AsynTaskCallback() {

			@Override
			public void onResult(boolean success, JSONObject jsonObject) {
				showResult(jsonObject);
			}

		});
	}

	private void showResult(JSONObject jsonObject) {
		try {
			String title = jsonObject.optString("title", "");
			if (title.length() != 0) {
				titleText.setText(title);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Runs on every result: it stops the spinner and restores the retry text and focus, so the
		// panel is ready if the else branch shows it; when groups exist the panel is hidden
		// anyway.
		showNetworkError();

		// At least one group shows the list and hides the panel; a null or empty result shows only
		// the panel.
		ArrayList<LifeServiceGroup> list = LifeServiceGroup.parse(jsonObject);
		if (list != null && list.size() > 0) {
			listContainer.setVisibility(View.VISIBLE);
			refreshContainer.setVisibility(View.GONE);
			adapter.groups = list;
			serviceList.notifyDataChanged();
			layoutServiceList();
		} else {
			listContainer.setVisibility(View.GONE);
			refreshContainer.setVisibility(View.VISIBLE);
		}
	}

	private void startRefresh() {
		// A running animation serves as an in-progress flag, so a second tap during a load starts
		// no second request; showNetworkError clears the animation when the result comes back.
		if (rotateView.getAnimation() == null) {
			Animation rotateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.detail_rotate);
			rotateView.setAnimation(rotateAnimation);
			hintText.setText(loadingText);

			loadData();
		}
	}

	private void showNetworkError() {
		rotateView.clearAnimation();
		refreshContainer.setFocusable(true);
		hintText.setText(networkErrorText);
	}

	private LifeServiceGroupAdapter adapter = new LifeServiceGroupAdapter() {

		@Override
		public void onItemClick(int requestCode, int resultCode,
				LifeServiceGroup.ServiceItem itemData, Intent intent) {
			// When parseCAct returns -1, nothing is logged.
			int pid = JumpUrlControl.parseCAct(new UrlParse(
					itemData.jumpUrl));
			if (pid != -1) {
				switch (pid) {
				case 521:
					// Example: analyzeLabel 'life', name 'Taxi' and extraLabel 'x' give
					// 'life_Taxi_x'; the next screen receives that label with analyzeId + 1
					// (230110 with the default id), and this screen logs it under analyzeId.
					String label = analyzeLabel + "_" + itemData.name;
					if (!TextUtils.isEmpty(itemData.extraLabel)) {
						label += "_" + itemData.extraLabel;
					}
					intent.putExtra("BaseAnalyzeLabel", label);
					intent.putExtra("BaseAnalyzeID",
							analyzeId + 1);
					Analytics.submitEvent(getApplicationContext(), analyzeId,
							label);
					break;
				default:
					label = analyzeLabel + "_" + itemData.name;
					Analytics.submitEvent(getApplicationContext(), analyzeId,
							label);
					break;
				}
			}
		}
	};

	@Override
	public void onScrollChanged(int t) {
		// A downward move sets visibleBottom to the new top plus the view height plus 3dp, and a
		// move up to a non-negative offset lowers lastScrollY, so lastScrollY keeps the smallest
		// top seen. Example: t=500 with height 800 gives 1300 plus 3dp in pixels.
		if (t > lastScrollY) {
			visibleBottom = t + listContainer.getHeight()
					+ DensityUtil.dip2px(this, 3.0f);
		} else if (t >= 0) {
			lastScrollY = t;
		}
	}

	@Override
	public void onScrollStopped() {
		reportScrollPosition();
	}

	/**
	 * The scroll range seen since the last layoutServiceList call; it is reported to
	 * ScrollPositionRecorder.
	 */
	private int lastScrollY = 0;
	private int visibleBottom = 0;

	private void reportScrollPosition() {
		ScrollPositionRecorder.getInstance().recordVisibleRange(lastScrollY, visibleBottom,
				listContainer.getScrollY());
		ScrollPositionRecorder.getInstance().flush();
	}

	public void layoutServiceList() {
		// Each fill resets the range to the current viewport, and the report is posted so it runs
		// on the UI thread after the pending layout pass.
		ScrollPositionRecorder.getInstance().attach(listContainer);
		lastScrollY = listContainer.getScrollY();
		visibleBottom = lastScrollY + listContainer.getHeight();
		listContainer.post(new Runnable() {

			@Override
			public void run() {
				reportScrollPosition();
			}
		});
	}

}
