/*
 * Shows a staggered-grid news list fetched from a URL passed in the launching Intent, with more
 * pages loaded as the user scrolls. onCreate reads the URL and nav colour and binds the views,
 * then initView wires the back button, the retry panel, item clicks and the pull listeners, and
 * starts the first fetchNews. fetchNews adds a vi parameter to the URL and starts an async
 * request. Its callback creates or clears the adapter, appends the items, stores the server's
 * nextPage as currentUrl and switches load-more on or off. The pull listeners set isRefreshing,
 * and the callback reads it and isFirstLoad to decide whether to reset the list and title; an
 * empty result swaps the list for a tap-to-retry panel.
 */
package com.ralrazo.UI.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrazo.ComFun.NetUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adpter.PinterestAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshPinterestView;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.google.gson.Gson;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.huewu.pla.lib.internal.PLA_ListView;
import com.nd.calendar.communication.http.DefaultAsynTask;

import java.util.List;

import org.json.JSONObject;

public class PinterestListActivity extends BaseActivity {
    public static String urlExtraKey = "url";
    /**
     * Kept so that a pull-down, or a response without nextPage, can restart from the first page;
     * currentUrl is the URL of the next request.
     */
    public String originalUrl = "";
    public String currentUrl = "";
    public String navColor = "";
    public PLA_ListView listView;
    public PullToRefreshPinterestView pullToRefresh;
    public TextView titleView = null; // 新闻标题
    public PinterestAdapter adapter;
    /**
     * True for the first load and for pull-down and false for pull-up; the fetch callback updates
     * the title and clears the adapter only when it is true.
     */
    public boolean isRefreshing = true; // 正在下拉刷新
    /**
     * Stays true until the first response arrives, which creates and attaches the adapter.
     */
    public boolean isFirstLoad = true;
    public View refreshContainer;
    public View loadingView;
    public TextView hintText;

    /**
     * Sent as the vi parameter; pull-down resets it to 0 and nothing here increments it.
     */
    public int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUrl = getIntent().getStringExtra(urlExtraKey);
        navColor = getIntent().getExtras().getString("navColor");
        // Saved before any fetch rewrites currentUrl.
        originalUrl = currentUrl;
        setContentView(R.layout.pinterest_list);
        pullToRefresh = (PullToRefreshPinterestView) findViewById(R.id.pulltorefresh_pinterest);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshContainer = findViewById(R.id.refreshContianer);
        loadingView = findViewById(R.id.rototateView);
        hintText = (TextView) findViewById(R.id.hintTextView);
        // initView needs the views found above and issues the first request itself.
        initView();
    }

    public final void initView() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });


        // showLoading3 fetches only while the loading view has no animation set, and
        // showOfflineHint clears it, so each offline display allows one retry per tap sequence.
        refreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                refreshContainer.setFocusable(false);
                showLoading3();
            }
        });

        // The list is hidden behind the offline panel, but the fetch at the end of this method
        // still runs.
        if (!NetUtil.isNetworkAvailable(this)) {  //没有可用网络
            refreshContainer.setVisibility(View.VISIBLE);
            pullToRefresh.setVisibility(View.GONE);
            showOfflineHint();
        }

        // Only scroll-to-bottom loading triggers onPullUpToRefresh; the pull-up gesture itself is
        // off.
        pullToRefresh.setPullLoadEnabled(false);
        pullToRefresh.setScrollLoadEnabled(true);

        listView = pullToRefresh.getRefreshableView();
        listView.setCacheColorHint(1);
        listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                          int position, long id) {
                NewsCardInfo info = (NewsCardInfo) adapter.getItem(position);
                String act = info.act;
                info.reportClickLabel(view.getContext());
                String tagId = info.tagId;
                Intent i = null;
                // Cards with an empty act, or whose act JumpUrlControl cannot turn into an Intent,
                // do nothing on click.
                if (!TextUtils.isEmpty(act)) {
                    i = JumpUrlControl.createIntentFromUrl(view.getContext(), act);
                    if (i != null) {
                        // The extras tell the target screen it came from this list and pass the
                        // card's tagId and this list's nav colour.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 加入当前activity识别信息
                        i.putExtra("is_from_pinterest_list_activity", true);
                        // 加入当前选择的
                        i.putExtra("tagId", tagId);
                        //加入导航颜色
                        i.putExtra("navColor", navColor);
                        view.getContext().startActivity(i);
                    }
                }
            }
        });
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PLA_ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<PLA_ListView> refreshView) {
                // Restarts from originalUrl at page 0; isRefreshing makes the callback clear the
                // list and refresh the title.
                if (NetUtil.isNetworkAvailable(PinterestListActivity.this)) {
                    isRefreshing = true;
                    pageIndex = 0;
                    currentUrl = originalUrl;
                    fetchNews();
                } else {
                    ToastUtil.showToast(R.string.please_connect_network);
                    pullToRefresh.onRefreshComplete();
                }


            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<PLA_ListView> refreshView) {
                // Requests currentUrl, which holds the last response's nextPage, and appends the
                // results.
                if (NetUtil.isNetworkAvailable(PinterestListActivity.this)) {
                    isRefreshing = false;
                    fetchNews();
                } else {
                    ToastUtil.showToast(R.string.please_connect_network);
                    pullToRefresh.onRefreshComplete();
                }

            }
        });
        // Load-more stays off until a response supplies a nextPage.
        pullToRefresh.setHasMoreData(false);
        fetchNews();
    }

    public final void fetchNews() {
        // An empty nextPage from the last response falls back to the first page.
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = originalUrl;
        }
        Log.e("newsUrl", currentUrl);
        appendPageIndex();
        DefaultAsynTask asynTask = DefaultAsynTask.create(this, currentUrl);
        asynTask.start(new DefaultAsynTask.AsynTaskCallback() {

            @Override
            public void onResult(boolean success, final JSONObject returnObject) {
                // A null response shows the offline panel and leaves the list untouched.
                if (null == returnObject) {
                    showOfflineHint();
                    return;
                }
                // A missing or non-string "title" throws here and is ignored, so the old title
                // stays.
                if (isRefreshing) {
                    // 若为刷新，则更新标题
                    try {
                        String title = returnObject.getString("title");
                        titleView.setText(title);
                    } catch (Exception e) {

                    }
                }
                // The first response attaches a new adapter; later refresh responses clear it, and
                // pull-up responses only append.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    adapter = new PinterestAdapter(PinterestListActivity.this);
                    adapter.clear();
                    listView.setAdapter(adapter);
                } else if (isRefreshing) {
                    adapter.clear();
                }
                List<NewsCardInfo> items = null;
                // Parsed only when "items" is a JSON array; otherwise items stays null and
                // currentUrl keeps the URL just requested.
                if (null != returnObject.optJSONArray("items")) {
                    NewsEntity entity = new Gson().fromJson(returnObject.toString(), NewsEntity.class);
                    items = entity.items;
                    // This becomes the next request URL; empty or null switches load-more off
                    // below.
                    currentUrl = entity.nextPage;
                }

                adapter.addItems(items);

                pullToRefresh.setVisibility(View.VISIBLE);
                refreshContainer.setVisibility(View.GONE);
                try {
                    // 判断是否有数据
                    if ((null == items || items.size() == 0)
                            && adapter.getCount() == 0) {
                        showOfflineHint();
                        return;
                    }
                    // 设置加载更多是否可用
                    if (TextUtils.isEmpty(currentUrl)) {
                        pullToRefresh.setHasMoreData(false);
                    } else {
                        pullToRefresh.setHasMoreData(true);
                        // A nextPage equal to the first-page URL scrolls the grid back to the top.
                        if (currentUrl.equals(originalUrl)) {
                            pullToRefresh.getRefreshableView().setSelection(0);
                        }
                    }

                    pullToRefresh.onRefreshComplete();
                    // 设置加载更多是否可用
                    if (TextUtils.isEmpty(currentUrl)) {
                        pullToRefresh.setLoadMoreEnabled(false);
                    } else {
                        pullToRefresh.setLoadMoreEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Adds vi as the first query parameter or after existing ones, e.g. "a?b=1" becomes
     * "a?b=1&vi=0"; an empty URL is left unchanged.
     */
    public final void appendPageIndex() {
        if (!TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.indexOf("?") == -1) {
                currentUrl = currentUrl + "?vi=" + pageIndex;
            } else {
                currentUrl = currentUrl + "&vi=" + pageIndex;
            }
        }

    }

    /**
     * Starts the spinner and a fetch, or does nothing if an animation is already set on the
     * loading view.
     */
    public final void showLoading3() {
        if (loadingView.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
            loadingView.setAnimation(animation);
            hintText.setText("加载中~~~");
            fetchNews();
        }
    }

    /**
     * Stops the spinner, swaps the list for the retry panel and makes that panel focusable again
     * after the retry tap cleared it.
     */
    public final void showOfflineHint() {
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
        refreshContainer.setVisibility(View.VISIBLE);
        pullToRefresh.setVisibility(View.GONE);
        refreshContainer.setFocusable(true);
        hintText.setText("无网络\n请连接网络重新刷新下试试");
    }
}
