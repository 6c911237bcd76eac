/*
 * Shows information items as swipeable tabbed pages, fetched from a URL passed in the launching
 * intent. onCreate inflates the layout, looks up views and binds listeners before starting the
 * load, so the views exist before any callback touches them. requestInfo checks the network and
 * hands the city-tagged URL to EntityInfoPresenter, with this activity as the IEntityView whose
 * callbacks it implements. showEntityInfo parses the JSON with Gson into InformationBean and
 * rebuilds one InformationDetailFragment per item. The refresh container serves as both the
 * loading spinner and the error screen, and pagerLayout is shown only when loading ends.
 */
package com.ralrazo.UI.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrazo.ComFun.NetUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.information.adpter.InformationDetailPagerAdapter;
import com.ralrazo.UI.information.bean.InformationBean;
import com.ralrazo.UI.viewpagerindicator.TabPageIndicator;
import com.ralrazo.UI.weather.view.card.base.EntityInfoPresenter;
import com.ralrazo.UI.weather.view.card.base.IEntityView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.google.gson.Gson;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.todo.common.StringHelp;

import java.util.ArrayList;

/**资讯的列表界面，分页*/
public class InformationListActivity extends FragmentActivity implements IEntityView, View.OnClickListener,
        ViewPager.OnPageChangeListener {
	/**返回*/
	public View titleBackView;
	/**角标指示器*/
	public TabPageIndicator tabIndicator;
	/**viewpage*/
	public ViewPager viewPager;
	/**显示界面的布局*/
	public View pagerLayout;
	/**页面对象列表*/
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**viewpage的适配器对象*/
	public InformationDetailPagerAdapter pagerAdapter;
	/**页面对象载体*/
	public InformationBean informationBean;
	/**数据请求失败布局*/
	public View refreshContainer;
	/**旋转圆圈*/
	public View rotateView;
	/**提示文字*/
	public TextView hintTextView;
	/**本类环境*/
	public Context activityContext = this;
	/**
	 * URL with the city parameters already added; set once by loadInfoFromIntent and reused by the
	 * refresh click and onReload.
	 */
	public String infoUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// When the intent carries an "act" extra, a second activity is started from it, but this
		// activity still goes on to build its own screen and load.
		if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("act"))) {
			Intent i = JumpUrlControl.createIntentFromUrl(this, intent.getStringExtra("act"));
			startActivity(i);
		}

		setContentView(R.layout.information_list_activity);

		initView();
		bindListeners();
		// Must come after initView and bindListeners, because the request path can show the error
		// screen at once using those views.
		loadInfoFromIntent();
	}

	/**从Intent读取地址并加载数据*/
	public final void loadInfoFromIntent() {
		infoUrl = getIntent().getStringExtra("infoAct");
		// Without an "infoAct" URL there is nothing to load, so the activity closes itself.
		if (TextUtils.isEmpty(infoUrl)) {
			finish();
		} else {
			infoUrl = buildUrlWithCity(infoUrl);
			requestInfo(infoUrl);
		}
	}

	/**加入城市信息*/
	public final String buildUrlWithCity(String url) {
		// Takes the current city, or the first saved city if none is current, and adds each
		// parameter only when its value is non-empty: a city with code "A1" and an empty name adds
		// only city=A1, and with no city at all the URL comes back as parsed.
		UrlParse p = new UrlParse(url);
		NewCityInfo city = CityManager.getInstance().getCurrentCity();

		if (city == null) {
			city = CityManager.getInstance().getCity(0);
		}

		if (city != null) {
			if (!StringHelp.isEmpty(city.getCityCode())) {
				p.addParam("city", city.getCityCode());
			}

			if (!StringHelp.isEmpty(city.getCityName())) {
				p.addParam("cityName", city.getCityName());
			}
		}

		return p.toString();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**view初始化*/
	public final void initView() {
		titleBackView = findViewById(R.id.title_back);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerLayout = findViewById(R.id.pager_layout);

		refreshContainer = findViewById(R.id.refreshContianer);
		rotateView = findViewById(R.id.rototateView);
		hintTextView = (TextView) findViewById(R.id.hintTextView);
	}

	/**获取数据*/
	public final void requestInfo(String url) {
		// With no network the presenter is never created and the error screen is shown straight
		// away.
		if (!NetUtil.isNetworkAvailable(activityContext)) {
			showNetworkError();
		} else {
			EntityInfoPresenter presenter = new EntityInfoPresenter(this, this);
			presenter.loadEntityInfo(url);
		}
	}

	/**设置监听*/
	public final void bindListeners() {
		titleBackView.setOnClickListener(this);
		refreshContainer.setOnClickListener(this);
		
		tabIndicator.setOnPageChangeListener(this);
	}

	/**点击事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新刷新
			case R.id.refreshContianer :
				// The refresh container takes clicks in both states, but it is made focusable only
				// on the error screen and not while loading.
				showLoadingState();
				requestInfo(infoUrl);		
				break;
		// 点击返回
			case R.id.title_back :
				finish();
				break;
		}
	}

	/**显示没网界面*/
	public final void showNetworkError() {
		// Posted with runOnUiThread so presenter callbacks can call it from any thread;
		// showLoadingState and showContentView do the same.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (rotateView != null) {
					rotateView.clearAnimation();
				}
				refreshContainer.setVisibility(View.VISIBLE);
				pagerLayout.setVisibility(View.GONE);
				hintTextView.setText("无网络\n请连接网络重新刷新下试试");
				refreshContainer.setFocusable(true);
			}
		});
	}

	/**数据请求失败*/
	@Override
	public void onLoadFailed() {
		showNetworkError();
	}

	/**加载状态*/
	@Override
	public void showLoading() {
		showLoadingState();
	}

	/**显示加载状态*/
	public final void showLoadingState() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshContainer.setVisibility(View.VISIBLE);
				refreshContainer.setFocusable(false);
				pagerLayout.setVisibility(View.GONE);
				// Starts the spinner; showNetworkError and showContentView clear it again.
				Animation animation = AnimationUtils.loadAnimation(activityContext, R.anim.detail_rotate);
				rotateView.setAnimation(animation);
				hintTextView.setText("加载中~~~");
			}
		});
	}

	/**显示收到的数据*/
	@Override
	public void showEntityInfo(String jsonString) {
		// Empty input returns without touching the views, so whatever state showLoading set stays
		// on screen.
		if (jsonString == null || TextUtils.isEmpty(jsonString)) {
			return;
		}

		informationBean = new Gson().fromJson(jsonString, InformationBean.class);

		// A null parse result, a missing list or zero items all fall back to the error screen.
		if (informationBean != null && informationBean.items != null && informationBean.items.size() != 0) {
			tabIndicator.setVisibility(View.VISIBLE);
			// Fragments and the adapter are rebuilt from scratch on every successful load;
			// buildFragments reads informationBean, so it has to run after the parse above.
			buildFragments(informationBean.items.size());
			pagerAdapter.setDetails(informationBean.items);
			// The limit equals the item count, so with 6 items a limit of 6 keeps all 6 fragments
			// attached while swiping.
			viewPager.setOffscreenPageLimit(informationBean.items.size());
			viewPager.setAdapter(pagerAdapter);
			tabIndicator.setViewPager(viewPager);
			// The cast holds because buildFragments adds only InformationDetailFragment instances.
			for(Fragment fragment : fragments)
			{
				((InformationDetailFragment)fragment).setVisibleHintPending(true);
			}
			// Opens the page the adapter marks as selected, without a scroll animation.
			viewPager.setCurrentItem(pagerAdapter.getSelectedIndex(), false);
			Analytics.submitEvent(InformationListActivity.this, 470010);
		} else {
			showNetworkError();
		}
	}

	/**隐藏加载状态*/
	@Override
	public void hideLoading() {
		showContentView();
	}

	/**隐藏加载视图*/
	public final void showContentView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (rotateView != null) {
					rotateView.clearAnimation();
				}
				refreshContainer.setVisibility(View.GONE);
				pagerLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**创造fragment*/
	public final void buildFragments(int count) {
		// Clearing first keeps exactly count entries, with entry i built from
		// informationBean.items item i.
		fragments.clear();

		for (int i = 0; i < count; ++i) {
			InformationDetailFragment fragment = new InformationDetailFragment();
			Bundle b = new Bundle();
			// 把需要呈现的对象用bundle传递
			b.putSerializable("bean", informationBean.items.get(i));
			fragment.setArguments(b);
			fragment.needLoadArgs = true;
			fragments.add(fragment);
		}

		// A new adapter is made on each call; showEntityInfo installs it on the pager right after.
		pagerAdapter = new InformationDetailPagerAdapter(getSupportFragmentManager(), fragments);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// This callback fires many times during one drag, so this event is submitted repeatedly
		// per swipe, unlike the single event in onPageSelected.
		Analytics.submitEvent(InformationListActivity.this, 470012);

	}

	@Override
	public void onPageSelected(int position) {
		Analytics.submitEvent(InformationListActivity.this, 470011);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

    /**重新加载数据*/
	public void onReload(View view) {
		// Goes through requestInfo, so the network check still applies, but the loading state is
		// not shown first.
		requestInfo(infoUrl);
	}
}
