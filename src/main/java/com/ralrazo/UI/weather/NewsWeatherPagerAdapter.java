/*
 * Supplies a ViewPager with one page per NewsTab, building an audio list, a web view or a news
 * list for each tab and caching both the page object and its root view in two SparseArrays keyed
 * by position. instantiateItem reuses a cached page while it still shows the same tab and rebuilds
 * it otherwise, and getItemPosition applies the same tab test so notifyDataSetChanged keeps or
 * drops pages. setPrimaryItem tracks the visible page in currentView, switching visibility hints
 * and pushing the shared error tip into it. A click on a page's content view shows the tip on that
 * page again and then clears it.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.List;

/**
 * 天气模块新闻tab页面适配器
 */
public class NewsWeatherPagerAdapter extends PagerAdapter implements View.OnClickListener
{
	/**
	 * Shared by every adapter instance. showErrorTip fills it with a no-network message when it is
	 * empty and the device is offline, and onClick resets it to empty after showing it.
	 */
	public static String errorTip = "";
	
    public List<NewsTab> tabs;     				// tab列表信息
    /**
     * Root views keyed by pager position. They must stay in step with pageViews, so createView and
     * destroyPage always update both maps together.
     */
    public SparseArray<View> containerViews = new SparseArray<>();	// 内容view
    public SparseArray<IWeatherNewsView> pageViews = new SparseArray<>(); // tab页面view
    public NewsListAdapter newsAdapter = null; // 新闻列表适配器
    public NewsListTabAdapter tabAdapter = null; // tab列表适配器
    public IWeatherNewsView currentView = null; // 当前页面
    
    public NewsWeatherPagerAdapter(NewsListAdapter adapter, NewsListTabAdapter tabAdapter, List<NewsTab> tabList) 
    {
    	this.newsAdapter = adapter;
    	this.tabAdapter = tabAdapter;
    	tabs = tabList;
    }
    
    /**
     * Only detaches the view from the pager. The cached view and page stay in the maps, so
     * instantiateItem can reattach them without rebuilding.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) 
    {
    	final View view = containerViews.get(position);
		container.removeView(view);

    }
   
    /**
     * Empties both caches without calling destroy on the pages; destroyPage is the path that
     * releases a page.
     */
    public void clearViews()
    {
    	containerViews.clear();
    	pageViews.clear();
    }
    
    @Override
    public int getCount() 
    {
        return (tabs != null) ? tabs.size() : 0;
    }
    
    /**
     * A view that is not cached, or whose page now holds a tab unequal to the tab at its position,
     * returns POSITION_NONE, so the pager destroys and re-instantiates it.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = containerViews.indexOfValue((View) object);
        if (index < 0) {
            return POSITION_NONE;
        }
        int position = containerViews.keyAt(index);
        IWeatherNewsView weatherView = pageViews.get(position);
        NewsTab tab = getTab(position);
        if (weatherView != null && tab != null && tab.equals(weatherView.getData())) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) 
	{
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) 
    {
		NewsTab tab = getTab(position);
    	return (tab != null) ? tab.title : "";
    }
    
    /**
     * Replaces any earlier entries at this position. An audio tab takes precedence over
     * useWebView, so a tab with audioTab set gets the audio list even when useWebView is true.
     */
    public final View createView(ViewGroup container, int position, NewsTab tab)
    {
    	IWeatherNewsView newView = null;
		if (tab.useWebView || tab.audioTab != null) {
			if (tab.audioTab != null) {
				WeatherNewsXmlyListView weatherNewsXmlyListView = new WeatherNewsXmlyListView();
				weatherNewsXmlyListView.setHeaderEnabled(true);
				weatherNewsXmlyListView.setDelegate(new XmlyListViewDelegate(container.getContext(), tab.audioTab.title));
				weatherNewsXmlyListView.setLoadMoreEnabled(newsAdapter.isNewStyle());
				newView = weatherNewsXmlyListView;
			} else {
				newView = new WeatherNewsWebView(); // webview
			}
		} else {
			// Non-default tabs get a copy of the shared list adapter, so only the default tab's
			// page uses newsAdapter itself.
			NewsListAdapter adapter = (!tab.default_item) ? NewsListAdapter.copyAdapter(newsAdapter, true) : newsAdapter;
			newView = new WeatherNewsListView(adapter); // listview
			((WeatherNewsListView)newView).setRefreshView(tabAdapter.getRefreshView());
			((WeatherNewsListView)newView).setScrollTopEnabled(tabAdapter.isClipHeader());
		}
		
		View view = newView.createView(container);
		newView.bindTab(tab);
		containerViews.put(position, view);
		pageViews.put(position, newView);
		return view;
    }

    /**
     * Returns null for any position outside 0 to getCount()-1. This includes every position when
     * tabs is null, because getCount is then 0.
     */
    public NewsTab getTab(int position) {
		if (position >= 0 && position < getCount()) {
			return tabs.get(position);
		}
		return null;
	}

    /**
     * Creates the page when nothing is cached for this position. If the cached page's tab differs
     * from the current tab, it is destroyed and rebuilt; otherwise it is rebound. A page whose
     * getData is null is kept and rebound rather than rebuilt.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) 
    {
		NewsTab tab = getTab(position);
    	View view = containerViews.get(position);
    	IWeatherNewsView weatherView = pageViews.get(position);
    	if (view == null) {
    		view = createView(container, position, tab);
    		weatherView = pageViews.get(position);
		} else {
			NewsTab weatherTab = weatherView.getData();
			if (weatherTab != null && !tab.equals(weatherTab)) {
				destroyPage(position);
				view = createView(container, position, tab);
				weatherView = pageViews.get(position);
			} else {
				weatherView.bindTab(tab);
			}
		}
		// A cached view can still be attached to a parent, so it is detached first; addView throws
		// if the child already has a parent.
		if (view.getParent() != null) 
		{
			/* 页面被析构的时候也会有view.getParent() */
			ViewGroup p = (ViewGroup)view.getParent();
			p.removeView(view);
		}
		container.addView(view);
    	
    	weatherView.getContentView().setOnClickListener(this);
    	
    	// Pages other than the current one start hidden; setPrimaryItem later marks the visible
    	// one.
    	if (currentView != weatherView) {
    		weatherView.setUserVisibleHint(false);
    	}
    	return view;
    }

	public IWeatherNewsView getPageView(int position) {
		return pageViews.get(position, null);
	}

	/**
	 * Calls destroy on the page if there is one, then removes both cache entries.
	 */
	public void destroyPage(int position) {
		IWeatherNewsView weatherView = pageViews.get(position, null);
		if (weatherView != null) {
			weatherView.destroy();
		}
		pageViews.remove(position);
		containerViews.remove(position);
	}

	public final void showErrorTip(int position) 
    {
    	// Sets the no-network text only when no tip is pending, so an existing tip is never
    	// replaced.
    	if (TextUtils.isEmpty(errorTip) && !HttpToolKit.isNetworkAvailable(CalendarApp.appContext)) {
    		errorTip = "无网络\n请连接网络再刷新一下试试...";
		}
		
    	IWeatherNewsView weatherView = pageViews.get(position);
		if (weatherView != null) {
			weatherView.loadData(errorTip);
			weatherView.getContentView().setOnClickListener(this);
		}
    }
    
    @Override
    public void onClick(View v) 
    {    	
    	// The clicked view's parent must be a cached root view. After the tip is shown it is
    	// cleared, so the next showErrorTip passes an empty tip unless the network check fills it
    	// again.
    	View container = (View)v.getParent();
    	int index = containerViews.indexOfValue(container);
    	if (index >= 0) {
    		showErrorTip(containerViews.keyAt(index));
    		errorTip = "";
		}
    }

	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		super.setPrimaryItem(container, position, object);
		IWeatherNewsView weatherView = getPageView(position);
		if (weatherView != null && weatherView != currentView) {
			showErrorTip(position);

			if (currentView != null) {
				currentView.setUserVisibleHint(false);
			}
			currentView = weatherView;
			currentView.setUserVisibleHint(true);
		}
	}
	
	/**
	 * Sends an analytics event carrying the tab title each time an audio item is chosen in an
	 * audio tab.
	 */
	public static class XmlyListViewDelegate implements WeatherNewsXmlyListView.WeatherNewsXmlyListViewDelegate {

		public final String tabTitle;
		public final Context context;

		public XmlyListViewDelegate(Context context, String tabTitle) {
			this.tabTitle = tabTitle;
			this.context = context;
		}

		@Override
		public void onAudioItemSelected(WeatherNewsXmlyListView view, AudioItem item) {
			Analytics.submitEvent(context, 163173, tabTitle);
		}
	}

}
