/*
 * Loads a paged news list from a URL held in arguments and shows it in a pull-to-refresh list. It
 * swaps between the list, a loading or offline panel, and an empty tip. Setup is deferred: when
 * the fragment becomes visible with visibleHintPending set, message 0 on the handler binds the
 * adapter and listeners, then starts the first load. Each response appends the filtered items and
 * stores its nextPage as currentUrl. Pull-down restarts from baseUrl and replaces the list.
 * Pull-up fetches currentUrl and appends to it. Tapping the panel retries a load.
 */
package com.ralrazo.UI.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.information.bean.DetailBean;
import com.ralrazo.UI.news.adpter.NewsListAdpter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.nd.calendar.communication.http.DefaultAsynTask;
import com.nd.calendar.communication.http.HttpToolKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InformationDetailFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    public Context context;
    public PullToRefreshListView pullListView;
    public ListView listView;
    public NewsListAdpter newsAdapter;
    public FrameLayout titleLayout;
    public String currentUrl = null;
    public String baseUrl = null;
    public TextView titleView = null;
    public View refreshContainer;
    public View rotateView;
    public TextView hintTextView;
    public TextView tipView;
    public boolean refreshing = false;


    {
        new SimpleDateFormat("MM-dd HH:mm");
    }
    public NewsEntity newsEntity = new NewsEntity();
    public ArrayList<NewsCardInfo> newsItems = new ArrayList<NewsCardInfo>();
    public DetailBean detailBean = new DetailBean();

    public View rootView;
    /**
     * firstLoad stays true until reloadData gets past its URL check. That lets loadInitialData
     * retry on a later visible-hint message after an offline start.
     */
    public boolean firstLoad = true;
    /**
     * emptyTipAllowed decides whether an empty page hides the list behind tipView. Any non-empty
     * page clears it, so a later empty page keeps the items already shown.
     */
    public boolean emptyTipAllowed = true;
    public boolean userRefresh = false;

    /**
     * needLoadArgs must be set before message 0 for detailBean, currentUrl and baseUrl to be read
     * from the "bean" argument. Otherwise the handler uses whatever those fields already hold.
     */
    public boolean needLoadArgs = false;
    public boolean visibleHintPending = false;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This message handler uses listView, pullListView and refreshContainer. It therefore
            // depends on initView having run in onViewCreated before setUserVisibleHint sends
            // message 0.
            if (msg.what == 0) {
                if (needLoadArgs) {
                    detailBean = (DetailBean) getArguments().getSerializable("bean");
                    currentUrl = detailBean.act;
                    baseUrl = detailBean.act;
                    needLoadArgs = false;
                }
                refreshContainer.setVisibility(View.GONE);
                // The adapter is built once and wraps newsItems itself. Later loads change that
                // list in place and only call notifyDataSetChanged.
                if (newsAdapter == null) {
                    newsAdapter = new NewsListAdpter(context, newsItems);
                }
                listView.setAdapter(newsAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // The position indexes newsItems directly. Here openNewsCard runs first,
                        // then the click label is reported, then the act URL is turned into an
                        // intent. A null intent launches nothing.
                        openNewsCard(newsItems.get(arg2));

                        String act = newsItems.get(arg2).act;
                        newsItems.get(arg2).reportClickLabel(arg1.getContext());
                        Intent intent = JumpUrlControl.createIntentFromUrl(arg1.getContext(), act);
                        if (intent != null) {
                            // NEW_TASK lets startActivity work even when context is the
                            // application context set as a fallback in onAttach.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                });
                pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (HttpToolKit.isNetworkAvailable(context)) {
                            refreshing = true;
                            // A pull-down resets paging to the first page and sets refreshing, so
                            // the response replaces the existing items.
                            currentUrl = baseUrl;
                            reloadData();
                        } else {
                            ToastUtil.show(R.string.please_connect_network);
                            // Offline, the pull header is completed at once so it does not stay in
                            // its refreshing state.
                            pullListView.onPullDownRefreshComplete();
                        }
                        emptyTipAllowed = true;
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (HttpToolKit.isNetworkAvailable(context)) {
                            // Pull-up keeps currentUrl, the nextPage from the last response, and
                            // clears refreshing, so new items are appended.
                            refreshing = false;
                            reloadData();
                        } else {
                            ToastUtil.show(R.string.please_connect_network);
                            pullListView.onPullUpRefreshComplete(true);
                        }
                        emptyTipAllowed = false;
                    }
                });
                loadInitialData();
            }
        }
    };

    public final void showContent() {
        if (null != rotateView) {
            rotateView.clearAnimation();
        }
        refreshContainer.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
    }

    public final void openNewsCard(NewsCardInfo card) {
        // Only the first click on a ready card caches and shows its HTML page. isClick blocks
        // repeats, while reportStatistics runs on every call.
        if (isCardReady(card) && !card.isClick) {
            card.isClick = true;
            SubmitViewShowTool.cacheSubmitView(card.webView.html, card.onDownloaded, card.onInstalled, JumpUrlControl.Action.getAction(card.act).getUrl(context));
            SubmitViewShowTool.showHtmlPage(card.webView.html, card.onClick);
        }
        card.reportStatistics();
    }

    /**
     * 过滤出act字段不为空的数据
     */
    public final List<NewsCardInfo> filterValidItems(List<NewsCardInfo> orginList) {
        // A null input yields an empty list rather than null, so callers can use size() directly.
        List<NewsCardInfo> resultList = new ArrayList<NewsCardInfo>();
        if (orginList != null) {
            int size = orginList.size();
            for (int i = 0; i < size; i++) {
                NewsCardInfo temp = orginList.get(i);
                if (temp.act != null && !TextUtils.isEmpty(temp.act)) {
                    resultList.add(temp);
                }
            }
        }
        return resultList;
    }

    public void loadInitialData() {
        if (firstLoad) {
            // Offline on first load, the panel shows the no-network text. firstLoad stays true so
            // a later attempt can still run.
            if (!HttpToolKit.isNetworkAvailable(context)) {
                refreshContainer.setVisibility(View.VISIBLE);
                pullListView.setVisibility(View.GONE);
                showOfflineView();
            } else {
                currentUrl = baseUrl;
                refreshing = true;
                reloadData();
            }
        }
    }

    public final boolean isCardReady(NewsCardInfo card) {
        // A card is ready only when it, its webView and the html, onDownloaded and onInstalled
        // strings are all non-null and non-empty.
        if (card != null && card.webView != null && !TextUtils.isEmpty(card.webView.html) && !TextUtils.isEmpty(card.onDownloaded) && !TextUtils.isEmpty(card.onInstalled)) {
            return true;
        }
        return false;
    }

    public final void reloadData() {
        // When offline this shows the panel, and after a tap-to-retry it shows the offline text
        // 500 ms later. Execution then still goes on to the URL check and request below.
        if (!HttpToolKit.isNetworkAvailable(context)) {
            refreshContainer.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            if (userRefresh) {
                userRefresh = false;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showOfflineView();
                    }
                }, 500);
            }
        }

        // An empty currentUrl means there is no page left to fetch, either after the last page or
        // before any URL is set. The method then returns without changing firstLoad.
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }

        // A tap-to-retry skips showLoadingView here, because onClick already showed it before
        // calling in. Only the first automatic load shows the spinner.
        if (userRefresh) {
            userRefresh = false;
            firstLoad = false;
        } else if (firstLoad) {
            firstLoad = false;
            showLoadingView();
        }
        DefaultAsynTask task = DefaultAsynTask.create(context, currentUrl);
        task.start(new DefaultAsynTask.AsynTaskCallback() {
            @Override
            public void onResult(boolean success, JSONObject jsonObject) {
                // b becomes the hasMoreData argument to onPullUpRefreshComplete. It turns false
                // only when the response gives no nextPage.
                boolean b = true;
                if (success) {
                    pullListView.setVisibility(View.VISIBLE);
                    refreshContainer.setVisibility(View.GONE);
                    try {
                        String title = jsonObject.getString("title");
                        titleView.setText(title);
                        // During a pull-down refresh the old items are dropped before the new page
                        // is added. The first clear empties the list, which ends the loop.
                        if (refreshing) {
                            for (int i = 0; i < newsItems.size(); i++) {
                                newsItems.clear();
                            }
                            newsAdapter.notifyDataSetChanged();
                        }
                        if (jsonObject.optJSONArray("items") != null) {
                            Gson gson = new Gson();
                            newsEntity = gson.fromJson(jsonObject.toString(), NewsEntity.class);
                            if (newsEntity.items != null) {
                                List<NewsCardInfo> list = filterValidItems(newsEntity.items);
                                if (0 != list.size()) {
                                    newsItems.addAll(list);
                                    emptyTipAllowed = false;
                                } else if (emptyTipAllowed) {
                                    pullListView.setVisibility(View.GONE);
                                    tipView.setVisibility(View.VISIBLE);
                                }
                                // The check runs before currentUrl is replaced. For example, with
                                // baseUrl A and a response whose nextPage is B, the first-page
                                // load scrolls to the top and currentUrl becomes B. A pull-up then
                                // fetches B without scrolling; if B has no nextPage, loading more
                                // is turned off.
                                if (currentUrl.equals(baseUrl)) {
                                    pullListView.getRefreshableView().setSelection(0);
                                }
                                currentUrl = newsEntity.nextPage;
                                if (TextUtils.isEmpty(currentUrl)) {
                                    pullListView.setHasMoreData(false);
                                    b = false;
                                }
                                newsAdapter.notifyDataSetChanged();
                                pullListView.onPullDownRefreshComplete();
                                pullListView.onPullUpRefreshComplete(b);
                            }
                        } else {
                            // A response without an items array, or a failed request, ends both
                            // pull states with more data still allowed and shows the list as it
                            // stands.
                            pullListView.onPullDownRefreshComplete();
                            pullListView.onPullUpRefreshComplete(true);
                            showContent();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete(true);
                    showContent();
                }
            }
        });
    }

    public void setVisibleHintPending(boolean hasVisibleHint) {
        visibleHintPending = hasVisibleHint;
    }

    public final void bindListeners() {
        refreshContainer.setOnClickListener(this);
        pullListView.setOnScrollListener(this);
    }

    public final void showLoadingView() {
        pullListView.setVisibility(View.GONE);
        refreshContainer.setVisibility(View.VISIBLE);
        // The panel is made non-focusable while loading and focusable again in showOfflineView.
        refreshContainer.setFocusable(false);
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.detail_rotate);
        rotateView.setAnimation(rotateAnim);
        hintTextView.setText("加载中~~~");
        // After a tap on the panel, the load starts from here. reloadData clears userRefresh, so
        // this branch does not run again through it.
        if (userRefresh) {
            reloadData();
        }
    }

    public final void showOfflineView() {
        if (null != rotateView) {
            rotateView.clearAnimation();
        }
        refreshContainer.setVisibility(View.VISIBLE);
        pullListView.setVisibility(View.GONE);
        refreshContainer.setFocusable(true);
        hintTextView.setText("无网络\n请连接网络重新刷新下试试");
    }

    public void initView() {
        titleLayout = (FrameLayout) rootView.findViewById(R.id.rl_title);
        titleLayout.setVisibility(View.GONE);
        // The pull list is found by its tag, not by an id. Its inner ListView is then taken from
        // getRefreshableView.
        pullListView = (PullToRefreshListView) rootView.findViewWithTag("mPullToRefreshListView");
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        refreshContainer = rootView.findViewById(R.id.refreshContianer);
        rotateView = rootView.findViewById(R.id.rototateView);
        hintTextView = (TextView) rootView.findViewById(R.id.hintTextView);
        // Pull-up gesture loading is off and scroll-to-end loading is on. Either way,
        // onPullUpToRefresh is the callback that fetches the next page.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.drawable.market_search_item_divideline));
        listView.setCacheColorHint(1);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        // context falls back to the application context if the attached activity is null.
        // handleMessage and reloadData use it for network checks, requests and adapter creation.
        if (context == null) {
            context = CalendarApp.getAppContext();
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Only the refresh panel triggers a retry. It sets userRefresh so showLoadingView goes on
        // to call reloadData.
        if (v.getId() == R.id.refreshContianer) {
            userRefresh = true;
            showLoadingView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls. onDestroyView detaches it
        // so it can be reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_list,
                    container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            // Removing rootView from its old parent detaches it, so the same instance can
            // be returned again from onCreateView.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before bindListeners, which attaches listeners to views that initView
        // looks up. Both run again each time a view is created, including for a reused rootView.
        initView();
        bindListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Setup runs only when both the fragment is visible and setVisibleHintPending(true) has
        // been called. Each such visibility change sends another message 0.
        if (isVisibleToUser && visibleHintPending) {
            handler.obtainMessage(0).sendToTarget();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
