/*
 * Shows a paged news list loaded from a URL passed in the intent. onCreate reads that URL into
 * both initialUrl and currentUrl, then initView wires up item clicks, pull-to-refresh and
 * scrolling and issues the first loadNews. loadNews adds page and feature parameters to currentUrl
 * and fetches JSON. The first response creates the adapter and its load listener, which advances
 * page and stores the next-page URL in currentUrl for the following load. Pull-down resets page
 * and currentUrl to their starting values, pull-up continues from currentUrl, and video playback
 * is released on scroll, pause and pull-up.
 */
package com.ralrazo.UI.news;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.ralrazo.ComFun.NetUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adpter.NewsBaseAdapter;
import com.ralrazo.UI.news.adpter.NewsListAdpter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshListView;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.ralrazo.utils.NewsUrlUtil;
import com.nd.calendar.communication.http.DefaultAsynTask;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsListActivity extends BaseActivity implements AbsListView.OnScrollListener{


    /**
     * Intent extra key under which createIntent stores the list URL and onCreate reads it back.
     */
    public static String EXTRA_URL = "url";

    /**
     * URL for the next request: loadNews adds parameters to it and stores the result back here,
     * and the load listener replaces it with the next-page URL. An empty value means there is no
     * further page.
     */
    public String currentUrl = null;
    /**
     * Starting URL that is never reassigned after onCreate, so pull-down refresh and an emptied
     * currentUrl can start again from the first page.
     */
    public String initialUrl = null;

    public TextView titleView = null;
    public PullToRefreshListView pullToRefreshListView;
    public NewsListAdpter adapter;
    /**
     * True for the first load and for pull-down, false for pull-up; it decides whether the
     * response title is applied and is passed to adapter.setNewsData.
     */
    public boolean refresh = true;
    /**
     * Cleared by the first response, which is where the adapter is created; until then adapter is
     * null.
     */
    public boolean firstLoad = true;
    /**
     * Backing list handed to the adapter; item clicks index into it directly by position.
     */
    public ArrayList<NewsCardInfo> cards = new ArrayList<NewsCardInfo>();
    /**
     * Page counter given to appendViewIndex; the load listener increments it after each finished
     * load and pull-down resets it to 0.
     */
    public int page = 0;
    public View refreshContainer, rotateView;
    public TextView hintTextView;
    public ListView listView;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields start from the same extra; currentUrl is rewritten by each load while
        // initialUrl stays fixed.
        currentUrl = getIntent().getStringExtra(EXTRA_URL);
        initialUrl = getIntent().getStringExtra(EXTRA_URL);
        setContentView(R.layout.news_list);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlv);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshContainer = findViewById(R.id.refreshContianer);
        rotateView = findViewById(R.id.rototateView);
        hintTextView = (TextView) findViewById(R.id.hintTextView);
        // Tapping the retry panel restarts loading through startLoadingAnimation; focus is dropped
        // here and given back by showNoNetwork.
        refreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                refreshContainer.setFocusable(false);
                startLoadingAnimation();
            }
        });
        // Reset before initView because initView issues the first load, which reads page.
        page = 0;
        initView();
        updatePullRefreshEnabled();
    }

    public void initView() {
        // Without a network the list is hidden and the retry panel shown, but the first loadNews
        // below is still issued.
        if (!NetUtil.isNetworkAvailable(this)) {
            refreshContainer.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
            showNoNetwork();
        }

        pullToRefreshListView.setOnScrollListener(this);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.drawable.market_search_item_divideline));
        listView.setCacheColorHint(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used as an index into cards, so the cards list must stay in the
                // same order as the list rows.
                NewsCardInfo cardInfo = cards.get(i);
                if (cardInfo != null) {
                    onCardClicked(cardInfo);
                }
                String act = cards.get(i).act;

                // The click label is reported for every clicked card before any navigation.
                cards.get(i).reportClickLabel(view.getContext());

                // A card with a link is opened through the adapter; otherwise the card's act
                // string is turned into an intent by JumpUrlControl, and nothing opens if that
                // returns null.
                if (!TextUtils.isEmpty(cardInfo.link)) {
                    adapter.openSohuNews(NewsListActivity.this, cardInfo);
                } else {

                    Intent intent = JumpUrlControl.createIntentFromUrl(view.getContext(), act);
                    if (intent != null) {
                        ComponentName cn = intent.getComponent();
                        // Only when the target is the JS web view are the card's tagId and, if
                        // set, navColor added as extras.
                        if (cn != null && WebViewActivityForJS.class.getName().equals(cn.getClassName())) {
                            intent.putExtra("tagId", cardInfo.tagId);
                            if (!TextUtils.isEmpty(cardInfo.navColor)) {
                                intent.putExtra("navColor", cardInfo.navColor);
                            }
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to page 0 and the initial URL so the reply starts a fresh list. Offline,
                // it shows a toast and only ends the refresh indicator.
                if (NetUtil.isNetworkAvailable(NewsListActivity.this)) {
                    refresh = true;
                    page = 0;
                    currentUrl = initialUrl;
                    loadNews();
                } else {
                    ToastUtil.showToast(R.string.please_connect_network);
                    pullToRefreshListView.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continues from whatever currentUrl the last load listener left. Offline, both
                // indicators are finished, and "has more" stays true only if currentUrl is
                // non-empty.
                if (NetUtil.isNetworkAvailable(NewsListActivity.this)) {
                    refresh = false;
                    loadNews();
                    JZVideoPlayer.releaseAllVideos();
                } else {
                    ToastUtil.showToast(R.string.please_connect_network);
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete(!TextUtils.isEmpty(currentUrl));
                }
            }
        });

        // Starts with no more data; the load listener sets this from the next-page URL after each
        // load.
        pullToRefreshListView.setHasMoreData(false);
        loadNews();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lets the video player release any video scrolled out of the visible range.
        JZVideoPlayer.onScrollReleaseAllVideos(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, the back press is consumed and the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * For a ready card, only the first click caches and shows its HTML page, because isClick then
     * blocks repeats. Statistics are reported on every click, whether or not the card is ready.
     */
    public final void onCardClicked(NewsCardInfo cardInfo) {
        if (isCardReady(cardInfo) && !cardInfo.isClick) {
            cardInfo.isClick = true;
            // The jump URL passed here is resolved from the card's act, not from the list URL.
            SubmitViewShowTool.cacheSubmitView(cardInfo.webView.html, cardInfo.onDownloaded, cardInfo.onInstalled, JumpUrlControl.Action.getAction(cardInfo.act).getUrl(this));
            SubmitViewShowTool.showHtmlPage(cardInfo.webView.html, cardInfo.onClick);
        }
        cardInfo.reportStatistics();
    }

    /**
     * True when the action parsed from currentUrl has cAct 602. Because currentUrl changes after
     * each load, the result can differ between calls.
     */
    public final boolean isSpecialAct() {
        JumpUrlControl.Action action = JumpUrlControl.Action.getAction(currentUrl);

        return action.cAct == 602;
    }


    /**
     * 检查卡片是否带有网页及页面回调所需的参数
     */
    public final boolean isCardReady(NewsCardInfo cardInfo) {
        return (cardInfo != null && cardInfo.webView != null && !TextUtils.isEmpty(cardInfo.webView.html))
                && (!TextUtils.isEmpty(cardInfo.onDownloaded) && !TextUtils.isEmpty(cardInfo.onInstalled));//校验页面回调需要的参数
    }

    /**
     * Only ever disables pull refresh and never turns it back on; onCreate calls it once, when
     * currentUrl still equals the intent URL.
     */
    public final void updatePullRefreshEnabled() {
        if (isSpecialAct())
            pullToRefreshListView.setPullRefreshEnabled(false);
}

    public final void loadNews() {
        // After an error, or at the end of paging, currentUrl is empty, so the next load starts
        // again from the initial URL.
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = initialUrl;
        }

        Log.e("newsUrl", currentUrl);

        // Each step takes the stored URL and returns a new one, which is stored back. The
        // decorated URL persists in currentUrl unless the load listener replaces it; for example,
        // the first load uses page 0 and the listener then sets page to 1 and stores nextUrl.
        currentUrl = NewsUrlUtil.appendViewIndex(currentUrl, page);
        currentUrl = NewsUrlUtil.appendAsyncAd(currentUrl, isSpecialAct());
        currentUrl = NewsUrlUtil.appendLiteFlag(this, currentUrl);
        currentUrl = NewsUrlUtil.appendSupportStyleTwo(currentUrl);
        currentUrl = NewsUrlUtil.appendSupportVideo(currentUrl);
        currentUrl = NewsUrlUtil.appendSupportXmAudio(currentUrl);

        DefaultAsynTask.create(this, currentUrl).start(new DefaultAsynTask.AsynTaskCallback() {
            @Override
            public void onResult(boolean successed, JSONObject json) {
                // The title is read only on refresh loads; a missing "title" key or a null json
                // throws and is ignored, leaving the old title.
                if (refresh) {
                    try {
                        String title = json.getString("title");
                        titleView.setText(title);
                    } catch (Exception e) {
                    }
                }
                // Runs once, inside the first response, so the adapter and its managers are built
                // a single time; the managers get their URLs from the SOHU_DEFAULT_URL and
                // VIDEO_DEFAULT_URL extras.
                if (firstLoad) {
                    firstLoad = false;
                    adapter = new NewsListAdpter(NewsListActivity.this, cards);
                    listView.setAdapter(adapter);
                    SohuInformationManager sohuManager = new SohuInformationManager();
                    sohuManager.buildUrl(getIntent().getStringExtra("SOHU_DEFAULT_URL"));
                    adapter.setSohuManager(sohuManager);
                    VideoInformationManager videoManager = new VideoInformationManager();
                    videoManager.setUrl(getIntent().getStringExtra("VIDEO_DEFAULT_URL"));
                    adapter.setVideoManager(videoManager);
                    adapter.setAdManager(new NewsAdManager());
                    adapter.setLoadListener(new NewsBaseAdapter.OnLoadListener() {
                        @Override
                        public void onLoadFinished(String nextUrl, boolean error) {
                            page++;
                            currentUrl = nextUrl;
                            if (error) {
                                currentUrl = "";
                            }

                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            refreshContainer.setVisibility(View.GONE);
                            try {
                                // An error with an empty adapter shows the retry panel. Otherwise
                                // both indicators finish, with "has more" true only for a
                                // non-empty next URL; a next URL equal to initialUrl also scrolls
                                // the list back to the top.
                                if (error && adapter.getCount() == 0) {
                                    showNoNetwork();
                                } else {
                                    boolean hasMoreData = true;
                                    if (TextUtils.isEmpty(currentUrl)) {
                                        hasMoreData = false;
                                        pullToRefreshListView.setHasMoreData(false);
                                    } else {
                                        pullToRefreshListView.setHasMoreData(true);
                                        if (currentUrl.equals(initialUrl)) {
                                            pullToRefreshListView.getRefreshableView().setSelection(0);
                                        }
                                    }
                                    pullToRefreshListView.onPullDownRefreshComplete();
                                    pullToRefreshListView.onPullUpRefreshComplete(hasMoreData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Runs on every response, after the block above has ensured the adapter exists.
                adapter.setNewsData(json, refresh);
            }
        });
    }

    public final void startLoadingAnimation() {
        // While an animation is set on rotateView, further taps do not start another load;
        // showNoNetwork clears it so the next tap can retry.
        if (rotateView.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
            rotateView.setAnimation(animation);
            hintTextView.setText("加载中~~~");
            loadNews();
        }
    }

    public final void showNoNetwork() {
        // Stops the loading rotation, shows the retry panel in place of the list and makes it
        // focusable again so a tap can retry.
        if (rotateView != null) {
            rotateView.clearAnimation();
        }
        refreshContainer.setVisibility(View.VISIBLE);
        pullToRefreshListView.setVisibility(View.GONE);
        refreshContainer.setFocusable(true);
        hintTextView.setText("无网络\n请连接网络重新刷新下试试");
    }

}
