/*
 * Shows the same paged information list without a title bar or back button, for a request built
 * from a fixed base URL plus the current city. onResume drives loading: it rebuilds the URL and
 * requests data only on the first resume or when the city code differs from the last one loaded,
 * and then recreates the activity if the font scale changed. showEntityInfo creates the pager
 * adapter once and reuses existing fragments, replacing their data in place. The state methods
 * here change views directly without runOnUiThread, so they must be called on the UI thread.
 */
package com.ralrazo.UI.information;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.information.adpter.InformationDetailPagerAdapter;
import com.ralrazo.UI.information.bean.InformationBean;
import com.ralrazo.UI.viewpagerindicator.TabPageIndicator;
import com.ralrazo.UI.weather.view.card.base.EntityInfoPresenter;
import com.ralrazo.UI.weather.view.card.base.IEntityView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.FontSizeUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.google.gson.Gson;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;

import java.util.ArrayList;

public class InformationListTabActivity extends FragmentActivity implements IEntityView, View.OnClickListener,
        ViewPager.OnPageChangeListener {
	/**返回按钮*/
	public View titleBack;
	/**子项的脚标*/
	public TabPageIndicator tabIndicator;
	/**viewpage控件*/
	public ViewPager viewPager;
	/**显示详情或者错误提示的布局*/
	public View pagerLayout;
	/**存放fragment的集合*/
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**viewpage的适配器*/
	public InformationDetailPagerAdapter pagerAdapter;
	/**数据的载体*/
	public InformationBean informationBean;
	/**网络请求的url地址*/
	public String infoUrl;
	/**页面重新加载的布局*/
	public View refreshContainer;
	/**旋转的view*/
	public View rotateView;
	/**提示信息*/
	public TextView hintTextView;
	/**页面的标题*/
	public RelativeLayout titleBar;
	/**字体大小*/
	public float fontSize;
	/**缓存最后显示的城市*/
	public String lastCity = "";
	/**存放当前选中的城市*/
	public String currentCity = "";
	/**标签是否重头加载*/
	public boolean needsReload = true;
	/**
	 * Context used for the network check and for loading the spinner animation.
	 */
	public Context appContext = this;

	/**加载成功后显示界面*/
	public final void showContentView() {
		// Stops the spinner and swaps the refresh container for the pager; reached through
		// hideLoading.
		if (rotateView != null) {
			rotateView.clearAnimation();
		}
		refreshContainer.setVisibility(View.GONE);
		pagerLayout.setVisibility(View.VISIBLE);
	}

	/**创建带城市信息的url*/
	public final String buildUrl() {
		// Fixed base request; the city parameters are appended below.
		UrlParse p = new UrlParse("https://weatherapi.example/api/?act=501&cAct=603&id=10000&pi=1&assemble=4");

		NewCityInfo city = CityManager.getInstance().getCurrentCity();

		if (city == null) {
			city = CityManager.getInstance().getCity(0);
		}

		// currentCity is updated only when a code is present and is reset to empty only when there
		// is no city at all, so a city with an empty code keeps the previous value.
		if (city != null) {
			if (!TextUtils.isEmpty(city.getCityCode())) {
				p.addParam("city", city.getCityCode());
				currentCity = city.getCityCode();
			}

			if (!TextUtils.isEmpty(city.getCityName())) {
				p.addParam("cityName", city.getCityName());
			}
		} else {
			currentCity = "";
		}
		return p.toString();
	}

	/**创建fragment,传递数据*/
	public final void buildFragments(int count) {
		// Trims extra entries from the end: with 5 fragments and count 3, index 3 is removed
		// twice, leaving indices 0 to 2.
		while( count < fragments.size())
			fragments.remove(count);
		
		for (int i = 0; i < count; ++i) {
			InformationDetailFragment fragment;
			boolean isCreate = false;
			// Reused fragments only get detailBean replaced; their arguments still hold the bean
			// they were created with.
			if (i < fragments.size() && fragments.get(i) != null) {
				// 复用已有的fragment，只更新数据
				fragment = (InformationDetailFragment)fragments.get(i);
				fragment.detailBean = informationBean.items.get(i);			
			}else {
			 // New fragments get their bean through arguments and a pending visible hint. With 2
			 // existing and count 4, items 2 and 3 are created and appended, so list order still
			 // matches item order.
			 fragment = new InformationDetailFragment();
			Bundle b = new Bundle();
			// 把需要呈现的对象用bundle传递
			b.putSerializable("bean", informationBean.items.get(i));
			fragment.setArguments(b);
			fragment.needLoadArgs = true;
			fragment.setVisibleHintPending(true);
			isCreate = true;
			}
			
			// Set on every fragment, whether reused or new, each time the list is rebuilt.
			fragment.firstLoad = true;

			if(isCreate )
			  fragments.add(fragment);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored so onResume can tell whether the font scale changed while the activity was away.
		fontSize = FontSizeUtil.getFontScale(this);

		setContentView(R.layout.information_list_activity);
		// Must follow setContentView, since it looks the content view up by id.
		applyStatusBarPadding();
		if (appContext == null) {
			appContext = CalendarApp.getAppContext();
		}

		initView();
		bindListeners();
	}

	/**狀態欄延伸*/
	public final void applyStatusBarPadding() {
		// Runs from onCreate before the first layout pass, when the edge positions read below are
		// still 0, so in effect the content only gets a top padding of SystemVal.statusBarHeight.
		if (ConfigHelper.isSupportedDevice()) {
			View statusbarContentView = findViewById(R.id.information_activity_content);

			if (statusbarContentView != null) {
				statusbarContentView
						.setPadding(statusbarContentView.getLeft(), statusbarContentView.getTop() + SystemVal.statusBarHeight,
								statusbarContentView.getRight(), statusbarContentView.getBottom());
			}

		}
	}

	/**view初始化*/
	public final void initView() {
		titleBack = findViewById(R.id.title_back);
		// This screen shows neither the back button nor the title bar; only the tabs and the pager
		// are visible.
		titleBack.setVisibility(View.GONE);

		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerLayout = findViewById(R.id.pager_layout);

		refreshContainer = findViewById(R.id.refreshContianer);
		rotateView = findViewById(R.id.rototateView);
		hintTextView = (TextView) findViewById(R.id.hintTextView);
		titleBar = (RelativeLayout) findViewById(R.id.title);
		titleBar.setVisibility(View.GONE);
	}

	/**获取数据*/
	public final void loadInfo(String url) {
		// Requests without any network check; requestInfo adds that check, while onReload calls
		// this directly.
		EntityInfoPresenter presenter = new EntityInfoPresenter(this, this);
		presenter.loadEntityInfo(url);
	}

	/**重新获取数据*/
	public final void requestInfo() {
		if (!HttpToolKit.isNetworkAvailable(appContext)) {
			showNetworkError();
		} else {
			loadInfo(infoUrl);
		}
	}

	/**绑定监听*/
	public final void bindListeners() {
		tabIndicator.setOnPageChangeListener(this);
		refreshContainer.setOnClickListener(this);
		titleBack.setOnClickListener(this);

	}

	/**点击事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refreshContianer :
				// Shows the spinner first, then either the error screen again or the presenter
				// request.
				showLoadingState();
				requestInfo();
				break;
			case R.id.title_back :
				finish();
				break;
		}

	}

	/**显示加载状态*/
	public final void showLoadingState() {
		refreshContainer.setVisibility(View.VISIBLE);
		refreshContainer.setFocusable(false);
		pagerLayout.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.detail_rotate);
		rotateView.setAnimation(animation);
		hintTextView.setText("加载中~~~");
	}

	/**加载數據失敗*/
	@Override
	public void onLoadFailed() {
		showNetworkError();

	}

	/**正在加载*/
	@Override
	public void showLoading() {
		showLoadingState();
	}

	/**显示收到的数据*/
	@Override
	public void showEntityInfo(String jsonString) {
		if (jsonString == null || TextUtils.isEmpty(jsonString)) {
			return;
		}

		informationBean = new Gson().fromJson(jsonString, InformationBean.class);

		// Null, missing or empty items leave the screen as it was; no error state is shown here.
		if (informationBean != null && informationBean.items != null && informationBean.items.size() != 0) {
			// Any exception while wiring the pages is only printed, so the view can stay in the
			// loading state or be partly updated.
			try {
				buildFragments(informationBean.items.size());

				// The adapter is created once, on the same fragments list that buildFragments
				// edits in place, so later loads only need to notify it.
				if (pagerAdapter == null) {
					pagerAdapter = new InformationDetailPagerAdapter(this.getSupportFragmentManager(), fragments);
					viewPager.setAdapter(pagerAdapter);
				}

				pagerAdapter.setDetails(informationBean.items);
				// The limit equals the item count, so all pages stay attached; 4 items give a
				// limit of 4.
				viewPager.setOffscreenPageLimit(informationBean.items.size());
				pagerAdapter.notifyDataSetChanged();
				// Rebinding and then notifying the indicator lets the tabs follow a changed item
				// count.
				tabIndicator.setViewPager(viewPager);

				tabIndicator.notifyDataSetChanged();
				tabIndicator.setVisibility(View.VISIBLE);

				// After the selected page is opened, its fragment is told to load its data
				// directly; the selected index has to be within fragments, otherwise the exception
				// is caught and only printed.
				viewPager.setCurrentItem(pagerAdapter.getSelectedIndex(), false);
				((InformationDetailFragment) fragments.get(pagerAdapter.getSelectedIndex())).loadInitialData();

				Analytics.submitEvent(InformationListTabActivity.this, 470010);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**失败*/
	public final void showNetworkError() {
		if (rotateView != null) {
			rotateView.clearAnimation();
		}
		refreshContainer.setVisibility(View.VISIBLE);
		pagerLayout.setVisibility(View.GONE);
		hintTextView.setText("无网络\n请连接网络重新刷新下试试");
		refreshContainer.setFocusable(true);

	}

	@Override
	public void hideLoading() {
		showContentView();

	}

	@Override
	public void onResume() {
		super.onResume();

		infoUrl = buildUrl();
		// Reloads on the first resume, because needsReload starts true, or when the city code
		// changed, as with lastCity "A1" and currentCity "B2"; coming back with the same city
		// skips the request.
		if (!currentCity.equals(lastCity) || needsReload) {
			lastCity = new String(currentCity);
			needsReload = false;
			requestInfo();
		}

		float oldFontSize = fontSize;
		fontSize = FontSizeUtil.getFontScale(this);
		// A changed font scale recreates the activity so its layouts are inflated again; the new
		// instance starts with needsReload true and loads again. isChild() is true when hosted
		// inside a parent activity, and then nothing is recreated.
		if (oldFontSize != fontSize) {
			if (!isChild()) {
				this.recreate();
			}
		}
	}


	/**页面转换*/
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Fires many times during one drag, so this event is submitted repeatedly per swipe.
		Analytics.submitEvent(InformationListTabActivity.this, 470012);
	}

	/**结束翻页*/
	@Override
	public void onPageSelected(int position) {
		Analytics.submitEvent(InformationListTabActivity.this, 470011);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**再次刷新数据*/
	public void onReload(View view) {
		// Unlike the refresh click, this skips both the network check and the loading state.
		loadInfo(infoUrl);
	}

}
