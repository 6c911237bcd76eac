/*
 * Shows a pull-to-refresh news list whose cards live in newsCards behind a NewsListAdapter, and
 * pages through them by following a next-page URL. Pulling up, or scrolling near the end as judged
 * by loadControl, calls reloadNews, which adds paging and feature parameters to pageUrl and
 * fetches it. A pull-down instead resets loadCount and asks the host to refresh. The adapter
 * reports finished loads through loadListener, which stores the next URL and counts loads.
 * Failures and end-of-data come back through messageHandler, which closes the refresh animation
 * and sets the more-data state, while refreshFromTop decides which completion call is made.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adpter.NewsBaseAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.view.listener.HostCallBack;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.ralrazo.UI.weather.view.listener.TouchEventObserver;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.NewListUtil;
import com.ralrazo.utils.NewsUrlUtil;
import com.nd.calendar.communication.http.DefaultAsynTask;
import com.nd.calendar.communication.http.HttpToolKit;
import com.pullrefresh.lib.PullRefreshBase.LoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.PullRefreshBase;
import com.pullrefresh.lib.Widget.PullRefreshLibListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 刷新列表控件，包括加载更多、顶部刷新
 *
 */
public class PullRefreshNewsListView extends LinearLayout implements PullRefreshBase.OnRefreshListener<ListView> {

    public View rootView;
    public PullRefreshLibListView refreshList;
    public Context context;
    public ListView listView;
    public OnItemAnalyticsObserver itemAnalyticsObserver;

    public HostCallBack hostCallBack;
    public NewsListAdapter adapter;
    /**
     * The adapter is given this same list in initView, so clearing it here must be followed by
     * notifyDataSetChanged, as messageHandler does.
     */
    public List<NewsCardInfo> newsCards;
    /**
     * URL of the next page to fetch; when it is empty there are no further pages, and
     * setHasMoreData follows from that.
     */
    public String pageUrl;
    public String[] labels;
    public int pageNumber;

    /**
     * Picks between the pull-down and pull-up completion calls in every result path; it is set
     * only inside the delayed pull runnables.
     */
    public boolean refreshFromTop  = false;
    /**
     * Cleared whenever a load finishes or fails; a pull-down only calls the host while it is
     * false.
     */
    public boolean loading = false;
    /**
     * Number of completed loads since the last pull-down; reloadNews writes it into the URL as the
     * view index.
     */
    public int loadCount = 0;
    public TouchEventObserver touchObserver;

    /**
     * 底部加载控制
     */
    public PullRefreshLibListView.LoadControlInterface loadControl = new PullRefreshLibListView.LoadControlInterface() {

        @Override
        public boolean shouldLoadMore() {
            if (adapter == null) {
                return false;
            }
            int count = adapter.getCount();
            // With no items, loading is allowed only while the header's top edge sits less than 30
            // dp from the top of its parent.
            if (count == 0) {
                int position = refreshList.getHeaderLoadingLayout().getTop();
                if (position < ScreenUtil.dpToPx(getContext(), 30)) {
                    return true;
                } else {
                    return false;
                }

            } else {
                // With 25 items, a last visible position of 16 triggers loading (16 > 15) and 15
                // does not; the list's own position is compared with the adapter's count.
                int lastVisibleItemPosition = listView.getLastVisiblePosition();

                // 接近列表末尾时加载更多
                if (lastVisibleItemPosition > count - 10){

                    return true;
                } else{
                    return false;
                }
            }
        }
    };

    public NewsBaseAdapter.OnLoadListener loadListener = new NewsBaseAdapter.OnLoadListener () {

        @Override
        public void onLoadFinished(String url, boolean arrived) {
            // Any other exception skips the remaining steps, leaving pageUrl and loadCount as they
            // were; an unusable "pi" value only skips the analytics event.
            try {
                loading = false;
                refreshList.setLoaded(true);
                if (!TextUtils.isEmpty(pageUrl)) {
                    // The page number comes from pageUrl before it is replaced by url below, so it
                    // belongs to the URL current when this load started. For example, pi=1 picks
                    // labels[0]; a value that is not a number or falls outside labels skips only
                    // the event.
                    String pi = NewListUtil.getQueryParam(pageUrl, "pi");
                    if (!TextUtils.isEmpty(pi)) {
                        try {
                            pageNumber = Integer.valueOf(pi);
                            Analytics.submitEvent(context, 140304, labels[pageNumber - 1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // url becomes the next page to fetch, and an empty one marks the end of the data.
                pageUrl = url;

                loadCount ++;
                // When arrived is true, completion is handed to messageHandler as message 3, which
                // closes the refresh and turns off more data whatever pageUrl holds.
                if (arrived) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = "";
                    messageHandler.sendMessage(msg);

                } else {
                    if (refreshFromTop) {
                        refreshList.onPullDownRefreshComplete();
                    } else {
                        refreshList.onPullUpRefreshComplete();
                    }
                    // More data is offered only if the adapter handed back a non-empty next URL.
                    refreshList.setHasMoreData(!TextUtils.isEmpty(pageUrl));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public PullRefreshNewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public final void initLayout(Context context) {
        this.context = context;
        // Inflated with this view as parent, so the layout's views become its children and
        // refreshList can be found under it.
        rootView = LinearLayout.inflate(context, R.layout.pull_refresh_news_list_view, this);
        refreshList = (PullRefreshLibListView)rootView.findViewById(R.id.pullRefreshListView);

        // Set before initView so that loadControl governs scroll-triggered loading from the start.
        refreshList.setLoadControlInterface(loadControl);
        initView(context);
    }

    public final void initView(Context context) {

        // Pull-up gesture loading is off and scroll loading is on, so further pages are requested
        // as the list scrolls, subject to loadControl.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);

        newsCards = new ArrayList<NewsCardInfo>();
        // The adapter shares newsCards and reports load results back through loadListener.
        adapter = new NewsListAdapter(this.context, newsCards);
        adapter.setLoadListener(loadListener);
        adapter.setNewStyle(true);
        initListView();


        refreshList.setHeaderLayout(new RotateHeaderLoadingLayout(context));

        refreshList.setAdapter(adapter);
        refreshList.setFriendlyTime(true);
        refreshList.setIconVisibility(false);
        refreshList.setOnRefreshListener(this);
        // Indexed by page number minus one when the load analytics event is sent.
        labels = this.getResources().getStringArray(R.array.weather_news_lable_array);

        styleRefreshLayouts(refreshList.getHeaderLoadingLayout(), getFooterLoadingLayout());
    }

    /**
     * Static so the scene list can reuse it. The arrow is replaced only if the header has one, and
     * the progress colour is set only when the footer is the library's default footer; any other
     * footer type is left as it is.
     */
    public static void styleRefreshLayouts(View vHeader, View vFooter) {
        ImageView ivArrow = (ImageView) vHeader
                .findViewById(R.id.pull_refresh_header_arrow);

        if (ivArrow != null) {
            ivArrow.setImageResource(com.ralrazo.UI.R.drawable.refresh_sun_new);
        }

        if (vFooter instanceof DefaultFooterLoadingLayout) {
            DefaultFooterLoadingLayout dflo =
                    (DefaultFooterLoadingLayout) vFooter;
            int color = vFooter.getContext().getResources()
                    .getColor(R.color.weather_footer_progress);
            dflo.getProgressBar().setBarColor(color);
        }
    }


    public LoadingLayout getFooterLoadingLayout() {
        return refreshList.getFooterLoadingLayout();
    }

    /**
     * 获取内置的listView
     */
    public ListView getListView() {
        return listView;
    }

    public void setCallBack(HostCallBack callBack) {
        this.hostCallBack = callBack;
    }

    /**
     * These setters forward to the adapter, which exists from construction on, so they work at any
     * point after the view is built.
     */
    public void setNewsAdManager(NewsAdManager manager) {
        adapter.setAdManager(manager);
    }

    public void setNewsShowEventId(int eventId) {
        adapter.setEventId(eventId);
    }

    public void setSohuInformationManager(SohuInformationManager manager) {
        adapter.setSohuManager(manager);
    }

    public void setVideoInformationManager(VideoInformationManager manager) {
        adapter.setVideoManager(manager);
    }

    public void setOnItemAnalyticsObserver(OnItemAnalyticsObserver observer) {
        this.itemAnalyticsObserver = observer;
    }

    public void setOnGetViewObserver(NewsListAdapter.OnGetViewObserver observer) {
        adapter.setViewObserver(observer);
    }

    public void setOnScrollChangeListener(PullRefreshLibListView.OnScrollChangeListener listener) {
        if (refreshList != null) {
            refreshList.setOnScrollChangedListener(listener);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        if (refreshList != null) {
            refreshList.setOnScrollListener(listener);
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshList.setPullRefreshEnabled(enable);
    }

    @Override
    public void onPullUpToRefresh(final PullRefreshBase<ListView> refreshView) {

        // Runs 100 ms later on a Handler tied to the calling thread's looper; refreshFromTop is
        // cleared before reloadNews so that its result paths close the pull-up side.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (HttpToolKit.isNetworkAvailable(context)) {
                    PullRefreshNewsListView.this.refreshFromTop = false;
                    reloadNews();
                } else {
                    // Without a network, the pull-up is finished at once and the footer shows its
                    // network-error state.
                    refreshList.onPullUpRefreshComplete();
                    refreshList.setNetError(true);
                }

            }
        }, 100);
    }

    @Override
    public void onPullDownToRefresh(final PullRefreshBase<ListView> refreshView) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pull-down restarts paging: loadCount returns to 0, and the host is asked to
                // refresh unless a load is still marked running. The host must already have been
                // set through setCallBack.
                if (HttpToolKit.isNetworkAvailable(context)) {
                    PullRefreshNewsListView.this.refreshFromTop = true;

                    loadCount = 0;
                    refreshList.setLoaded(true);

                    if (!loading) {
                        hostCallBack.onHostRefresh();
                    }

                } else {
                    // Without a network, the user is told so and the header closes without
                    // loading.
                    ToastUtil.showToast(com.ralrazo.UI.R.string.please_connect_network);
                    refreshList.onPullDownRefreshComplete();
                }

            }
        }, 100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The observer sees every event before normal dispatch but cannot consume it; the result
        // is always the superclass's.
        if (touchObserver != null) {
            touchObserver.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setTouchEventObserver(TouchEventObserver touchEventObserver) {
        this.touchObserver = touchEventObserver;
    }

    public final void initListView() {
        listView = refreshList.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(adapter != null) {
                    // The header count is passed along so the adapter can account for header rows
                    // in the clicked position.
                    int headerViewsCount = listView.getHeaderViewsCount();
                    adapter.handleItemClick(view, position, headerViewsCount, itemAnalyticsObserver);
                }
            }
        });
    }


    public final void reloadNews() {

        // pageUrl is rewritten in place, so each step builds on the previous result; the view
        // index comes from loadCount, which is 0 right after a pull-down.
        pageUrl = NewsUrlUtil.appendViewIndex(pageUrl, loadCount);
        pageUrl = NewsUrlUtil.appendAsyncAd(pageUrl, false);
        pageUrl = NewsUrlUtil.appendLiteFlag(getContext(), pageUrl);
        pageUrl = NewsUrlUtil.appendSupportStyleTwo(pageUrl);
        pageUrl = NewsUrlUtil.appendSupportVideo(pageUrl);
        pageUrl = NewsUrlUtil.appendSupportXmAudio(pageUrl);
        // Tells the host whether this load starts from an empty list; hostCallBack must already be
        // set.
        hostCallBack.onStateChanged(newsCards.size() == 0);
        DefaultAsynTask task = DefaultAsynTask.create(context, pageUrl);
        task.start(new DefaultAsynTask.AsynTaskCallback() {
            @Override
            public void onResult(boolean success, JSONObject resultobj) {
                // A failed request, or data the adapter does not accept, is reported as message 1;
                // an accepted result is left to the adapter.
                if (!(success && adapter.setNewsData(resultobj, refreshFromTop))) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = resultobj;
                    messageHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Created on the thread that builds the view, so messages sent from the async callback are
     * handled on that thread. Message 1 ends a failed load, 2 takes msg.obj as the page URL, and 3
     * ends a load with no more data.
     */
    public Handler messageHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            // The superclass dispatch runs first, and the branches below then act on msg.what.
            super.dispatchMessage(msg);
            if (1 == msg.what) {
                loading = false;
                if (refreshFromTop) {
                    refreshList.onPullDownRefreshComplete();
                } else {
                    refreshList.onPullUpRefreshComplete();
                    // Only a failed pull-up shows the network-error footer; a failed pull-down
                    // just closes the header.
                    refreshList.setNetError(true);
                }

            } else if (2 == msg.what) {
                loading = false;
                // An empty list with no URL adopts the given URL. A pull-down replaces the URL in
                // any case and clears the old cards, so the next load starts from scratch.
                if (TextUtils.isEmpty(pageUrl) && (newsCards == null || newsCards.size() == 0)) {
                    pageUrl = (String)msg.obj;
                }
                if (refreshFromTop) {
                    pageUrl = (String)msg.obj;
                    if (newsCards != null && newsCards.size() > 0) {
                        newsCards.clear();
                        adapter.notifyDataSetChanged();
                    }
                    refreshList.onPullDownRefreshComplete();
                } else {

                    refreshList.onPullDownRefreshComplete();
                }

                // An empty URL leaves the more-data state as it was.
                if (!TextUtils.isEmpty(pageUrl)) {
                    refreshList.setHasMoreData(true);
                }

            } else if (3 == msg.what) {
                loading = false;
                if (refreshFromTop) {
                    refreshList.onPullDownRefreshComplete();
                } else {
                    refreshList.onPullUpRefreshComplete();
                }

                refreshList.setHasMoreData(false);
            }

        }
    };
}
