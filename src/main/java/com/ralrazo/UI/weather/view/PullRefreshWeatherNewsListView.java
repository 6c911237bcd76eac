/*
 * Hosts a pull-to-refresh container around a RecyclerView of news pages and passes the refresh
 * library's callbacks on to the host and the current news page. The constructor calls initView,
 * which inflates the layout, looks up the views, wires the two-level listeners and then builds
 * NewsListAdapter and the NewsListTabAdapter that wraps it; the later setters forward to these
 * objects. A pull reaches onRefresh, which after 100 ms checks the network, notifies the host
 * unless startRefreshing set the refreshing flag, and reloads the current page. A two-level pull
 * shows the second floor and, after a delay, clicks its last child and closes the header.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.IRefreshView;
import com.ralrazo.UI.weather.IWeatherNewsView;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.NewsListTabAdapter;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.listener.HostCallBack;
import com.ralrazo.UI.weather.view.listener.ListViewHelper;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.ralrazo.UI.weather.view.listener.OnItemClickListener;
import com.ralrazo.UI.weather.view.listener.TouchEventObserver;
import com.ralrazo.utils.ResourceUtil;
import com.ralrazo.utils.ViewUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;
import com.pullrefresh.lib.Widget.PullRefreshLayout;
import com.pullrefresh.lib.header.DefaultHeader;
import com.pullrefresh.lib.header.TwoLevelBannerHeader;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather and news list view container, it implemented pull to refresh.
 * <p>
 * You can access the views by {@link #getGroupSecondFloor() getGroupSecondFloor}, {@link #getListView() getListView}, {@link #getHeaderViewsCount() getHeaderViewsCount}
 */
public class PullRefreshWeatherNewsListView extends LinearLayout
		implements OnRefreshListener, OnLoadMoreListener, ListViewHelper,
		OnItemClickListener, HostCallBack, IRefreshView {

	/**
	 * Stored by initView; onRefresh reads it through getViewContext for the network check, and
	 * initNewsList hands it to NewsListAdapter.
	 */
	public Context context;

	/**
	 * Root view
	 */
	public View rootView;

	/**
	 * Main container, it implemented pull to refresh
	 */
	public PullRefreshLayout refreshLayout;

	/**
	 * Header shown while refreshing
	 */
	public DefaultHeader defaultHeader;

	/**
	 * Two-level header of the refresh layout
	 */
	public TwoLevelBannerHeader twoLevelHeader;

	/**
	 * Second floor view shown while the two-level header is pulled
	 */
	public ViewGroup secondFloor;

	/**
	 * The real list view
	 */
	public RecyclerView recyclerView;

	/**
	 * The news list adapter
	 */
	public NewsListAdapter newsListAdapter;

	/**
	 * Adapter wrapping the news list adapter
	 */
	public NewsListTabAdapter tabAdapter;

	/**
	 * The news object in the news list view
	 */
	public List<NewsCardInfo> newsCards;

	/**
	 * The host call back.
	 *
	 * @see HostCallBack
	 */
	public HostCallBack hostCallBack;


	/**
	 * Handed to the current page's bindAnalytics on every item click; onItemClick passes it even
	 * when it is null.
	 */
	public OnItemAnalyticsObserver analyticsObserver;

	/**
	 * Sees every touch event that reaches this view before normal dispatch; while null, nothing is
	 * notified.
	 */
	public TouchEventObserver touchObserver;

	/**
	 * Kept so that setNewsTabs can apply it again to the tab adapter each time the tabs are
	 * replaced.
	 */
	public int tabSwitchEventId;

	/**
	 * Kept for the same reason: setNewsTabs passes it to setWebTabsEnabled before the tabs are
	 * updated.
	 */
	public boolean usePageDarkTheme;

	/**
	 * Set only by startRefreshing. It is cleared by finishRefreshing, refresh and setNewsTabs, and
	 * while set it suppresses onHostRefresh in onRefresh.
	 */
	public boolean refreshing = false;

	/**
	 * All child lookup and adapter setup happens in initView, so the views and adapters already
	 * exist when any setter is called after construction.
	 */
	public PullRefreshWeatherNewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	/**
	 * Null-tolerant wrapper around addHeaderView, which calls setPadding on the view it is given.
	 */
	public void addHeader(View header) {
		if (header != null) {
			addHeaderView(header);
		}
	}

	/**
	 * Use the theme's refresh icon and text color for the header
	 *
	 * @param theme the theme config
	 */
	public void applyTheme(ThemeConfig theme) {
		// While the two-level header is enabled, the theme is ignored and the header keeps its
		// current icon and text; a theme with no refresh section is ignored too.
		if (twoLevelHeader != null && twoLevelHeader.isEnableTwoLevel()) {
			return;
		}
		if (theme.getRefresh() == null) {
			return;
		}

		// The drawable is resolved by name through ResourceUtil and serves as both the arrow icon
		// and the progress icon.
		int id = ResourceUtil.getDrawableId(refreshLayout.getContext(), theme.getRefresh().getRefreshIcon());
		defaultHeader.setArrowResource(id);
		defaultHeader.setProgressResource(id);

		// parseColor throws IllegalArgumentException for a malformed or unknown color string; the
		// error is logged, the accent color stays as it was, and the icon change above still
		// applies.
		try {
			int textColor = Color.parseColor(theme.getRefresh().getRefreshTextColor());
			defaultHeader.setAccentColor(textColor);
		} catch (IllegalArgumentException e) {
			Log.e("xxx", theme.getRefresh().getRefreshTextColor() + "", e);
		}
	}

	/**
	 * Position 0 is the first adapter item, headers included, unlike scrollToPosition, which skips
	 * past them.
	 */
	public void scrollToTop() {
		if (recyclerView != null) {
			recyclerView.scrollToPosition(0);
		}
	}

	public void scrollToPosition(int position) {
		if (recyclerView != null) {
			// Callers pass a news index and the tab adapter's header count is added to it; with 2
			// headers, news position 3 scrolls to adapter position 5.
			position += getHeaderViewsCount();
			recyclerView.scrollToPosition(position);
		}
	}

	/**
	 * Attach the news list tab view to the {@code parent}
	 *
	 * @param parent target parent view
	 */
	public void attachTabView(ViewGroup parent) {
		if (tabAdapter == null) {
			return;
		}

		View floatTabView = tabAdapter.getFloatTabView();
		if (floatTabView == null) {
			return;
		}

		// The float tab is found among the parent's direct children by identity; if it is already
		// there it is only made visible again, which undoes hideTabView, so repeated calls never
		// add it twice.
		boolean attached = false;
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) == floatTabView) {
				floatTabView.setVisibility(VISIBLE);
				attached = true;
				break;
			}
		}

		if (!attached) {
			if (ConfigHelper.isSupportedDevice()) {
				// On supported devices a tab without top padding is padded by the status bar
				// height.
				if (floatTabView.getPaddingTop() == 0) {
					floatTabView.setPadding(floatTabView.getPaddingLeft(), SystemVal.statusBarHeight, floatTabView.getPaddingRight(), floatTabView.getPaddingBottom());
				}
			}
			// Appended as the parent's last child, full width and at its own height.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			parent.addView(floatTabView, layoutParams);
		}
	}

	/**
	 * Toggles load-more on the refresh layout and leaves the refreshing flag alone; onRefresh
	 * passes true once a refresh starts with the network available.
	 */
	public void setRefreshing(boolean refreshing) {
		refreshLayout.setEnableLoadMore(refreshing);
	}

	public void smoothScrollBy(int x, int y) {
		recyclerView.smoothScrollBy(x, y);
	}

	/**
	 * The flag is set before autoRefresh so that the onRefresh this triggers skips onHostRefresh;
	 * the refresh starts with no delay and uses the layout's rebound duration and the two-level
	 * header's refresh rate.
	 */
	public void startRefreshing() {
		refreshing = true;
		refreshLayout.autoRefresh(0, refreshLayout.getReboundDuration(), twoLevelHeader.getRefreshRate(), false);
	}

	/**
	 * Closes the header only when startRefreshing opened it; a refresh started by the user's pull
	 * leaves the flag false, so this call does nothing for it.
	 */
	public void finishRefreshing() {
		if (refreshing) {
			refreshing = false;
			refreshLayout.finishRefresh(0, true, false);
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		IWeatherNewsView newsView = getCurrentNewsView();
		if (newsView != null) {
			newsView.bindAnalytics(view, position, 0, analyticsObserver);
		}
	}

	@Override
	public void onStateChanged(boolean expanded) {
		if (hostCallBack != null) {
			hostCallBack.onStateChanged(expanded);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The observer sees each event before the children do, but cannot consume it, because the
		// result of super is always returned.
		if (touchObserver != null) {
			touchObserver.onTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void refresh() {
		refreshing = false;
		refreshLayout.finishRefresh(20, true, false);
	}

	/**
	 * Get current selected news list view.
	 *
	 * @return News list view
	 */
	public IWeatherNewsView getCurrentNewsView() {
		if (tabAdapter != null) {
			// Null until initNewsList has created the tab adapter; after that, whatever page the
			// adapter reports, which may itself be null.
			return tabAdapter.getCurrentPageView();
		}
		return null;
	}

	public ViewGroup getGroupSecondFloor() {
		return secondFloor;
	}

	public int getHeaderViewsCount() {
		// The count comes from the tab adapter, which receives the headers added through
		// addHeaderView; tabAdapter must already exist.
		return tabAdapter.getHeaderCount();
	}

	public RecyclerView getListView() {
		return recyclerView;
	}

	/**
	 * Give a callback to host when news list is refreshing.
	 */
	@Override
	public void onHostRefresh() {
		if (hostCallBack != null) {
			hostCallBack.onHostRefresh();
		}
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// Runs 100 ms later on a Handler bound to the calling thread's looper; calling onShow on
		// the current page is the whole load-more response.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				IWeatherNewsView currentNewsView = getCurrentNewsView();
				if (currentNewsView != null) {
					currentNewsView.onShow();
				}
			}
		}, 100);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only when the layout changes, the tab adapter is given this view's bottom edge in parent
		// coordinates, before super lays out the children; for example, top 120 and height 800
		// give 920.
		if (tabAdapter != null && changed) {
			tabAdapter.updateTabOffset(getMeasuredHeight() + getTop());
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		// The work is posted 100 ms after the pull, on a Handler bound to the calling thread's
		// looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// With a network, load-more is enabled and the host is told, except when
				// startRefreshing began this refresh; without one, a toast is shown and refresh()
				// closes the header and clears the flag.
				if (HttpToolKit.isNetworkAvailable(getViewContext(PullRefreshWeatherNewsListView.this))) {
					setRefreshing(true);
					if (!isRefreshing(PullRefreshWeatherNewsListView.this)) {
						onHostRefresh();
					}
				} else {
					ToastUtil.showToast(R.string.please_connect_network);
					refresh();
				}

				// The current page reloads in both branches, including when offline.
				IWeatherNewsView newsView = getCurrentNewsView();
				if (newsView != null) {
					newsView.reload();
				}
			}
		}, 100);
	}

	public void setBgColor(int color) {
		if (tabAdapter != null) {
			tabAdapter.setTabBackgroundColor(color);
		}
	}

	public void setCallBack(HostCallBack callBack) {
		hostCallBack = callBack;
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		refreshLayout.setHasMoreData(hasMoreData);
	}

	public void setNetError(boolean isError) {
		// finishLoadMore receives success as the inverse of isError, so a network error ends the
		// load as failed.
		refreshLayout.finishLoadMore(!isError);
	}

	/**
	 * This and the other newsListAdapter setters need initNewsList to have run, which the
	 * constructor guarantees.
	 */
	public void setNewsAdManager(NewsAdManager newsAdManager) {
		newsListAdapter.setAdManager(newsAdManager);
	}

	public void setNewsShowEventId(int eventId) {
		newsListAdapter.setEventId(eventId);
	}

	public void setNewsTabs(List<NewsTab> tabs) {
		// Once the flag is cleared here, a refresh begun by startRefreshing no longer suppresses
		// onHostRefresh and is no longer closed by finishRefreshing.
		refreshing = false;
		if (tabAdapter != null) {
			// The stored event id and dark-theme flag are applied before updateTabs replaces the
			// tabs.
			tabAdapter.setAnalyticsEventId(tabSwitchEventId);
			tabAdapter.setWebTabsEnabled(usePageDarkTheme);
			tabAdapter.updateTabs(tabs);
		}
	}

	@Override
	public OnItemClickListener getOnItemClickListener() {
		return this;
	}

	/**
	 * Set the observer passed to the current news view on item clicks
	 *
	 * @param listener the listener
	 */
	public void setOnItemAnalyticsObserver(OnItemAnalyticsObserver listener) {
		analyticsObserver = listener;
	}

	/**
	 * Callback the host the status of the header view
	 *
	 * @param listener the listener
	 */
	public void setOnStateChangedListener(OnStateChangedListener listener) {
		// Only the default header gets the listener, not the two-level header.
		defaultHeader.setOnStateChangedListener(listener);
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshLayout.setEnableRefresh(enable);
	}

	public void setShowScrollToTopView(boolean cutLastRound) {
		if (tabAdapter != null) {
			tabAdapter.setClipHeader(cutLastRound);
		}
	}

	public void setSohuInformationManager(SohuInformationManager sohuManager) {
		newsListAdapter.setSohuManager(sohuManager);
	}

	/**
	 * Stored first so that setNewsTabs can apply it again later, and applied at once if the tab
	 * adapter exists.
	 */
	public void setTabSwitchEventId(int eventId) {
		tabSwitchEventId = eventId;
		if (tabAdapter != null) {
			tabAdapter.setAnalyticsEventId(eventId);
		}
	}

	public void setTouchEventObserver(TouchEventObserver touchEventObserver) {
		this.touchObserver = touchEventObserver;
	}

	/**
	 * Enable or disable the twoLevel header
	 */
	public void setTwoLevelEnable(boolean enable) {
		// The release hint switches to the two-level text when enabled and back to the ready text
		// when disabled; applyTheme does nothing while this is enabled.
		twoLevelHeader.setEnableTwoLevel(enable);
		if (enable) {
			String textTwoLevel = defaultHeader.getResources().getString(R.string.pull_refresh_header_hint_release_twolevel);
			defaultHeader.setTextRelease(textTwoLevel);
		} else { // 关闭下拉二楼后，重置下拉的文案
			String textReady = defaultHeader.getResources().getString(R.string.pull_refresh_header_hint_ready);
			defaultHeader.setTextRelease(textReady);
		}
	}

	/**
	 * Same pattern as setTabSwitchEventId: the flag is stored for setNewsTabs and applied at once
	 * when possible.
	 */
	public void setUsePageDarkTheme(boolean dark) {
		usePageDarkTheme = dark;
		if (tabAdapter != null) {
			tabAdapter.setWebTabsEnabled(dark);
		}
	}

	public void setVideoInformationManager(VideoInformationManager videoInformationManager) {
		newsListAdapter.setVideoManager(videoInformationManager);
	}

	/**
	 * Add {@code onScrollListener} to news list view
	 */
	public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
		if (recyclerView != null) {
			recyclerView.addOnScrollListener(onScrollListener);
		}
	}

	/**
	 * Add header view to news list view
	 *
	 */
	public final View addHeaderView(View view) {
		// Every header gets full width, wrap-content height and a bottom padding of 8 dp, which
		// replaces any padding it had before.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setPadding(0, 0, 0, ScreenUtil.dip2px(getContext().getApplicationContext(), 8.0F));
		view.setLayoutParams(params);
		tabAdapter.setHeaderView(view);
		return view;
	}

	/**
	 * Set default refresh style
	 */
	public void setDefaultRefreshStyle() {
		// A fixed sun drawable for both icons and a white accent color, which replaces whatever
		// applyTheme set.
		defaultHeader.setArrowResource(R.drawable.refresh_sun);
		defaultHeader.setProgressResource(R.drawable.refresh_sun);
		defaultHeader.setAccentColor(Color.WHITE);
	}

	public void hideTabView() {
		if (tabAdapter != null) {
			View floatTabView = tabAdapter.getFloatTabView();
			if (floatTabView != null) {
				// The tab is hidden but stays attached; attachTabView makes it visible again.
				floatTabView.setVisibility(GONE);
			}
		}
	}

	/**
	 * Init news list adapters, list view and refresh layout
	 */
	public final void initNewsList(Context context) {
		newsCards = new ArrayList<>();
		newsListAdapter = new NewsListAdapter(this.context, newsCards, true);
		newsListAdapter.setListViewHelper(this);
		newsListAdapter.setNewStyle(true);
		newsListAdapter.setHostCallBack(this);

		// The RecyclerView is given the tab adapter, which wraps the news adapter; setRefreshView
		// gives the tab adapter this view's IRefreshView methods.
		tabAdapter = new NewsListTabAdapter(newsListAdapter);
		tabAdapter.setRefreshView(this);

		recyclerView.setVerticalScrollBarEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

		recyclerView.setAdapter(tabAdapter);
		recyclerView.setHasFixedSize(true);

		// Only the refresh listener is registered; load-more starts disabled, the footer drag rate
		// is zero and over-scroll drag is off.
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setFooterMaxDragRate(0.0F);
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setEnableAutoLoadMore(false);
		refreshLayout.setEnableOverScrollDrag(false);
	}

	/**
	 * Init {@code twoLevelHeader} and {@code refreshLayout} listeners
	 */
	public final void initListeners() {
		// Runs before initNewsList; its setTwoLevelEnable(false) call relies on defaultHeader
		// having already been found in initView.
		twoLevelHeader.setOnTwoLevelListener(new OnTwoLevelListenerImpl());

		refreshLayout.setOnMultiPurposeListener(new TwoLevelMultiPurposeListener());
		//关闭下拉二楼功能
		setTwoLevelEnable(false);
	}

	/**
	 * Init {@code PullRefreshWeatherNewsListView} real view
	 */
	public final void initView(Context context) {
		this.context = context;

		rootView = inflate(context, R.layout.pull_refresh_news_recycler_view, this);

		// These lookups must come before initListeners and initNewsList, because both use the
		// fields set here.
		refreshLayout = rootView.findViewById(R.id.refreshLayout);
		recyclerView = rootView.findViewById(R.id.recyclerView);
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.setFocusable(false);

		defaultHeader = rootView.findViewById(R.id.defaultHeader);
		// The two-level header is whatever header the refresh layout reports, cast to
		// TwoLevelBannerHeader, while defaultHeader is found separately by id.
		twoLevelHeader = (TwoLevelBannerHeader) refreshLayout.getRefreshHeader();
		secondFloor = rootView.findViewById(R.id.second_floor);

		if (ConfigHelper.isSupportedDevice()) {
			// Offset the two-level header by the status bar height
			twoLevelHeader.setStatusBarHeight(SystemVal.statusBarHeight);
		}

		initListeners();
		initNewsList(context);
	}

	/**
	 * Moves and shows the second floor as the header is dragged, and hides it once the refresh
	 * state returns to None.
	 */
	public class TwoLevelMultiPurposeListener extends SimpleMultiPurposeListener {
		@Override
		public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
			getSecondFloorOf(PullRefreshWeatherNewsListView.this).setVisibility(View.VISIBLE);
			// The translation is the offset minus the floor height, capped at the layout height
			// minus the floor height; with a floor of 600 and a layout of 1000, offset 300 gives
			// -300 and offset 1200 is capped at 400.
			getSecondFloorOf(PullRefreshWeatherNewsListView.this).setTranslationY(Math.min(offset - getSecondFloorOf(PullRefreshWeatherNewsListView.this).getHeight(), getRefreshLayoutOf(PullRefreshWeatherNewsListView.this).getLayout().getHeight() - getSecondFloorOf(PullRefreshWeatherNewsListView.this).getHeight()));
		}


		@Override
		public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
			// Leaving TwoLevel keeps the floor visible and reaching None hides it; INVISIBLE keeps
			// its layout size, so getHeight stays valid for the next drag.
			if (oldState == RefreshState.TwoLevel) {
				getSecondFloorOf(PullRefreshWeatherNewsListView.this).setVisibility(View.VISIBLE);
			}
			if (newState == RefreshState.None) {
				getSecondFloorOf(PullRefreshWeatherNewsListView.this).setVisibility(View.INVISIBLE);
			}
		}
	}

	/*-------------------------------------------Classes----------------------------------------------------*/

	/**
	 * Handles the release of the two-level header
	 */
	public class OnTwoLevelListenerImpl implements OnTwoLevelListener {

		/**
		 * Lets the two-level state open only when the second floor has at least one child;
		 * otherwise the header is closed again.
		 */
		@Override
		public boolean onTwoLevel(@NonNull RefreshLayout refreshLayout) {

			final View childView = getLastChildView();

			if (childView != null) {
				showTwoLevelContent();
			} else {
				finishTwoLevel();
			}

			return childView != null;
		}

		public final void showTwoLevelContent() {
			getSecondFloorOf(PullRefreshWeatherNewsListView.this).setVisibility(View.VISIBLE);
			final View childView = getLastChildView();
			// Only reached from onTwoLevel() after the last child was found non-null. After 1.5 s that
			// child receives a simulated click and the two-level state is closed.
			childView.postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewUtil.simulateClick(childView);
					finishTwoLevel();
				}
			}, 1500);
		}

		/**
		 * The close is posted 16 ms later on the header; the null check happens only when the
		 * close is posted, and the runnable then finishes the two-level state and closes the
		 * header or footer.
		 */
		public final void finishTwoLevel() {
			if (getTwoLevelHeaderOf(PullRefreshWeatherNewsListView.this) != null) {
				getTwoLevelHeaderOf(PullRefreshWeatherNewsListView.this).postDelayed(new Runnable() {
					@Override
					public void run() {
						getTwoLevelHeaderOf(PullRefreshWeatherNewsListView.this).finishTwoLevel();
						getRefreshLayoutOf(PullRefreshWeatherNewsListView.this).closeHeaderOrFooter();
					}
				}, 16);
			}
		}

		public final View getLastChildView() {
			ViewGroup viewGroup = getSecondFloorOf(PullRefreshWeatherNewsListView.this);
			// With no children the index is -1, for which getChildAt returns null, and onTwoLevel
			// treats that as nothing to show.
			return viewGroup.getChildAt(viewGroup.getChildCount() - 1);
		}
	}

	/**
	 * These static accessors give the inner classes and the anonymous runnables their access to
	 * this view's fields.
	 */
	public static Context getViewContext(PullRefreshWeatherNewsListView view) {
		return view.context;
	}

	public static boolean isRefreshing(PullRefreshWeatherNewsListView view) {
		return view.refreshing;
	}

	public static ViewGroup getSecondFloorOf(PullRefreshWeatherNewsListView view) {
		return view.secondFloor;
	}

	public static TwoLevelBannerHeader getTwoLevelHeaderOf(PullRefreshWeatherNewsListView view) {
		return view.twoLevelHeader;
	}

	public static PullRefreshLayout getRefreshLayoutOf(PullRefreshWeatherNewsListView view) {
		return view.refreshLayout;

	}
}
