/*
 * Drives one news tab shown as a RecyclerView page. It binds a NewsTab's URLs to a shared
 * NewsListAdapter, builds request URLs, fetches pages asynchronously and turns the results into
 * refresh, footer and error-view changes. Loads start from visibility (setUserVisibleHint,
 * requestLoad, loadPendingData) and from scrolling near the list end, both reaching onShow and
 * loadData. Results return through the request callback, the adapter's load listener and a Handler
 * whose message codes 1, 2 and 3 pick the follow-up UI. Fields such as url, firstPage, loaded,
 * loadCount and requestingUrl tie these paths together, and the destroyed flag makes the request
 * callback, message handling, load listener and audio lookup return early.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.AD.nativead.NativeAdCard;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.listener.XmlyAlbumScrollReportListener;
import com.ralrazo.UI.eventbus.HomeActivityLifeEvent;
import com.ralrazo.UI.news.adpter.AdapterObserable;
import com.ralrazo.UI.news.adpter.NewsBaseAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.XmlyAudioManager;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.listener.HostCallBack;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.customeview.RoundRefreshView;
import com.ralrazo.utils.NewListUtil;
import com.ralrazo.utils.NewsUrlUtil;
import com.jalveDex.CUIProxy;
import com.nd.calendar.communication.http.DefaultAsynTask;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WeatherNewsListView implements IWeatherNewsView {

    /**
     * Given to the adapter in the constructor; the adapter calls it after a page has been parsed,
     * which moves url on to the next page and advances loadCount.
     */
    public NewsBaseAdapter.OnLoadListener loadListener = new NewsAdapterLoadListener();
    public String url;
    /**
     * Set from the "pi" query parameter of the URL just loaded; it selects the analytics label.
     */
    public int pageIndex;
    public View rootView;
    public Context context;
    public NewsTab newsTab;
    /**
     * Number of finished loads since the last reload. Each request URL carries it through
     * NewsUrlUtil.appendViewIndex, and reload sets it back to 0.
     */
    public int loadCount;
    public View errorView;
    public RecyclerView recyclerView;
    public View scrollTopView;
    /**
     * While false, setScrollTopButtonVisible leaves the button alone, so it stays hidden as
     * createView left it.
     */
    public boolean scrollTopEnabled = false;
    public IRefreshView refreshView;
    /**
     * Analytics labels, indexed by the page's "pi" value minus one in onLoadFinished.
     */
    public String[] labels;
    /**
     * Built with the no-argument Handler constructor, so it handles messages on the Looper of the
     * thread that created this object.
     */
    public Handler msgHandler = new MsgHandler();
    public XmlyAlbumScrollReportListenerImpl xmlyReportListener = new XmlyAlbumScrollReportListenerImpl();
    /**
     * True while the next result should replace the list rather than append to it. onShow clears
     * it after starting a request and reload sets it again; loadData captures its value for each
     * request.
     */
    public boolean firstPage = true;
    /**
     * Returned by getAdapter2; createView gives the RecyclerView its own NewsRecycleAdapter over
     * the same list adapter.
     */
    public NewsRecycleAdapter recycleAdapter;

    public NewsListAdapter adapter;
    public List<NewsCardInfo> cards;

    public HostCallBack hostCallBack;

    /**
     * Registers this view's load listener and change observer on the adapter and keeps the list
     * that adapter.getCards returns, so later clears and size checks act on that list. Labels are
     * read from app resources, so CalendarApp.instance must already exist.
     */
    public WeatherNewsListView(NewsListAdapter adapter) {
        this.adapter = adapter;
        hostCallBack = adapter.getHostCallBack();
        cards = adapter.getCards();
        this.adapter.setLoadListener(loadListener);
        this.adapter.setObserver(new RecyclerAdapterObserable());
        labels = CalendarApp.instance.getResources().getStringArray(R.array.weather_news_lable_array);
        recycleAdapter = new NewsRecycleAdapter(this.adapter);
    }

    /**
     * Reads the callback from the adapter again while the cached one is null, so a callback set on
     * the adapter after construction is still picked up.
     */
    public final HostCallBack getHostCallBack() {
        if (hostCallBack == null) {
            hostCallBack = adapter.getHostCallBack();
        }
        return hostCallBack;
    }

    public void setRefreshView(IRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public void setScrollTopEnabled(boolean enabled) {
        scrollTopEnabled = enabled;
    }

    /**
     * A non-empty tip shows the error view with that text and restarts its refresh animation; a
     * null or empty tip hides the view. errorView comes from createView, so this must run after
     * createView.
     */
    @Override
    public void loadData(String refreshTip) {
        if (!TextUtils.isEmpty(refreshTip)) {
            updateErrorBackground();
            errorView.setVisibility(View.VISIBLE);
            RoundRefreshView refreshView = errorView.findViewById(R.id.refresh_btn);
            TextView textView = errorView.findViewById(R.id.refresh_tip);
            textView.setText(refreshTip);
            refreshView.restart();
        } else if (errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter2() {
        return recycleAdapter;
    }

    /**
     * Inflates the layout only once. Later calls reuse the same rootView and only refresh context
     * and the error background. Three scroll listeners are added: one for loading more pages and
     * updating ads, one for the scroll-to-top button, and one for audio exposure reporting.
     */
    @Override
    public View createView(ViewGroup container) {
        context = container.getContext();
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.weather_news_item_vp_list, container, false);
            recyclerView = rootView.findViewById(R.id.lvNews);
            errorView = rootView.findViewById(R.id.layoutError);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(new NewsRecycleAdapter(adapter));
            }
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(new NewsListViewScrollListener());
            recyclerView.addOnScrollListener(xmlyReportListener);
            scrollTopView = rootView.findViewById(R.id.ivScrollToTop);
            scrollTopView.setVisibility(View.GONE);
            scrollTopView.setOnClickListener(new ScrollToNewsHeadListener());
        }
        updateErrorBackground();
        return rootView;
    }

    /**
     * Without network it shows the adapter's load error and leaves firstPage unchanged, so the
     * next attempt still counts as the first page. With network, loadData captures firstPage
     * before this method clears it, so the first request replaces the list and later ones append.
     */
    @Override
    public void onShow() {
        if (HttpToolKit.isNetworkAvailable(context)) {
            if (adapter != null) {
                adapter.setLoadEnabled(true);
                loadData();
                adapter.resetLoadMoreFooter();
            }
            firstPage = false;
        } else {
            if (adapter != null) {
                adapter.showLoadError();
            }
        }
    }

    /**
     * Once destroyed is set, the request callback, message handler, load listener and audio lookup
     * all return early. firstShow is reset so a later visible hint requests a load again.
     */
    @Override
    public void destroy() {
        firstShow = true;
        destroyed = true;
    }

    @Override
    public void bindAnalytics(View view, int topicId, int topicIndex, OnItemAnalyticsObserver observer) {
        adapter.handleItemClick(view, topicId, topicIndex, observer);
    }

    /**
     * Only resets state and starts no request. With network, the next loadData asks for view index
     * 0 as a first page and the audio manager's paging restarts; offline nothing changes.
     */
    @Override
    public void reload() {
        if (HttpToolKit.isNetworkAvailable(context)) {
            firstPage = true;
            loadCount = 0;
            if (adapter.getXmlyManager() != null) {
                adapter.getXmlyManager().reset();
            }
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public NewsTab getData() {
        return newsTab;
    }

    @Override
    public View getContentView() {
        return errorView;
    }

    /**
     * A null tab, or one equal to the current tab, is ignored, so rebinding the same tab keeps its
     * cards. A new tab replaces url and clears loaded. Its ad pid goes to the adapter, and its
     * Sohu API and video URL go to their managers when non-empty and those managers exist. When
     * the tab has audio params, an audio manager is created if needed.
     */
    @Override
    public void bindTab(NewsTab tab) {
        boolean bindEnabled = (tab != null && !tab.equals(newsTab));
        if (bindEnabled) {
            newsTab = tab;
            this.url = tab.fetchUrl;
            loaded = false;
            adapter.setAdPid(tab.dalnenoAdPid);
            if (!TextUtils.isEmpty(tab.souhuApi) && adapter.getSohuManager() != null) {
                adapter.getSohuManager().setApiUrl(tab.souhuApi);
            }
            if (!TextUtils.isEmpty(tab.videoUrl) && adapter.getVideoManager() != null) {
                adapter.getVideoManager().setVideoUrl(tab.videoUrl);
            }
            if (tab.xmlyParam != null) {
                XmlyAudioManager xmlyAudioManager = adapter.getXmlyManager();
                if (xmlyAudioManager == null) {
                    xmlyAudioManager = new XmlyAudioManager();
                    adapter.setXmlyManager(xmlyAudioManager);
                }
                xmlyAudioManager.setLoaderParam(tab.xmlyParam);
            }
            // Emptied so that loadPendingData, which skips loading while cards is non-empty,
            // fetches the new tab.
            cards.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * While true, each visible hint requests a fresh load; destroy sets it back to true.
     */
    public boolean firstShow = true;
    /**
     * Pending-load flag, set by requestLoad and consumed by loadPendingData.
     */
    public boolean needLoad = false;

    /**
     * Marks a load as pending; it runs at the next loadPendingData. Clearing loaded keeps
     * scroll-triggered loads waiting until this page finishes.
     */
    public final void requestLoad() {
        needLoad = true;
        loaded = false;
    }

    /**
     * The pending flag is consumed even when the method then returns because cards already holds
     * data, so a list that has content is not reloaded.
     */
    public final void loadPendingData() {
        if (!needLoad) {
            return;
        }
        needLoad = false;
        if (cards != null && !cards.isEmpty()) {
            return;
        }
        // With a URL, report and exposure tracking are reset, message 2 carrying the URL is queued
        // and the request starts through onShow. Without a URL, message 3 is queued, which ends
        // paging and shows the no-more footer.
        if (!TextUtils.isEmpty(url)) {
            if (adapter != null) {
                adapter.setReported(false);
            }
            xmlyReportListener.resetExposure();
            // The message is queued, so on the handler's own thread it is handled only after
            // onShow below returns.
            msgHandler.sendMessage(msgHandler.obtainMessage(2, url));
            onShow();
        } else {
            msgHandler.sendMessage(msgHandler.obtainMessage(3, ""));
        }
    }

    /**
     * Set by onLoadFinished and cleared by bindTab and requestLoad; the scroll listener loads more
     * pages only while it is true.
     */
    public volatile boolean loaded = false;
    public boolean destroyed;

    /**
     * Each visible hint while firstShow is true requests a load, then runs any pending one.
     * Exposure reporting resumes when the page becomes visible and is flushed when it is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        if (isUserVisible) {
            if (firstShow) {
                needLoad = false;
                requestLoad();
            }
            loadPendingData();
        }
        if (isUserVisible) {
            xmlyReportListener.resumeExposure();
        } else {
            xmlyReportListener.flushExposure();
        }
    }

    /**
     * Shows the button when the position is 8 or more: a last visible item of 8 shows it and 7
     * hides it. Nothing happens while disabled or before createView has found the button.
     */
    public final void setScrollTopButtonVisible(int visiblePosition) {
        if (!scrollTopEnabled) return;
        if (scrollTopView == null)
            return;
        if (visiblePosition >= 8) {
            scrollTopView.setVisibility(View.VISIBLE);
        } else {
            scrollTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Base URL of the request in flight, or null; used to drop duplicate requests for the same
     * URL.
     */
    public String requestingUrl;

    public final boolean isRequestingUrl(String pendingUrl) {
        return TextUtils.equals(requestingUrl, pendingUrl);
    }

    /**
     * Skips when a request for the same base url is in flight. When url and requestingUrl are both
     * null, TextUtils.equals returns true and nothing is requested.
     */
    public final void loadData() {
        if (isRequestingUrl(url)) return;
        // firstPage and url are captured now because onShow clears firstPage right after this call
        // and url can change before the result arrives.
        final boolean finalFirstPage = firstPage;
        final String currentUrl = url;
        requestingUrl = currentUrl;
        String loadUrl = url;
        // Query flags go onto a local copy while url stays the base, so requestingUrl holds base
        // URLs. loadCount, for example 2 after two finished loads, is passed as the view index.
        loadUrl = NewsUrlUtil.appendViewIndex(loadUrl, loadCount);
        loadUrl = NewsUrlUtil.appendAsyncAd(loadUrl, false);
        loadUrl = NewsUrlUtil.appendLiteFlag(context, loadUrl);
        loadUrl = NewsUrlUtil.appendSupportStyleTwo(loadUrl);
        loadUrl = NewsUrlUtil.appendSupportVideo(loadUrl);
        loadUrl = NewsUrlUtil.appendSupportXmAudio(loadUrl);
        // Tells the host whether the list is empty at the moment of the request.
        getHostCallBack().onStateChanged(cards.size() == 0);
        DefaultAsynTask.create(context, loadUrl).start(new DefaultAsynTask.AsynTaskCallback() {
            @Override
            public void onResult(boolean status, JSONObject data) {
                // Results that arrive after destroy are dropped without touching requestingUrl.
                if (destroyed) return;
                // Cleared only if it still matches this request's URL, so a newer in-flight
                // request for another URL stays guarded.
                clearRequestingUrlIfSame(currentUrl);
                // Because of the short-circuit, a failed request never reaches setNewsData. A
                // failure and data the adapter rejects both post message 1 with the response.
                if (!status || !adapter.setNewsData(data, finalFirstPage)) {
                    msgHandler.sendMessage(msgHandler.obtainMessage(1, data));
                }
            }
        });
    }

    public final void clearRequestingUrlIfSame(String pendingUrl) {
        if (TextUtils.equals(pendingUrl, requestingUrl)) {
            requestingUrl = null;
        }
    }

    /**
     * Passing 0 hides the button at once instead of waiting for the next idle scroll state.
     */
    public final void scrollListToTop() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
        setScrollTopButtonVisible(0);
    }

    /**
     * errorView must already exist; a null adapter falls back to the transparent background.
     */
    public final void updateErrorBackground() {
        if (adapter != null && adapter.isNewStyle())
            errorView.setBackgroundResource(R.drawable.main_bg_new);
        else
            errorView.setBackgroundResource(R.drawable.transparent);
    }

    /**
     * Receives the list adapter's change events and forwards each one to whatever adapter the
     * RecyclerView holds at that moment, skipping it when none is set.
     */
    public class RecyclerAdapterObserable implements AdapterObserable {

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            // The call is deferred while the RecyclerView is computing layout, because
            // RecyclerView throws IllegalStateException for adapter notifications made during
            // layout.
            runWhenNotComputingLayout(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter wrapperAdapter = recyclerView.getAdapter();
                    if (wrapperAdapter != null) {
                        wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
                    }
                }
            });
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            runWhenNotComputingLayout(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter wrapperAdapter = recyclerView.getAdapter();
                    if (wrapperAdapter != null) {
                        wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
                    }
                }
            });
        }

        @Override
        public void onDataChanged() {
            runWhenNotComputingLayout(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter wrapperAdapter = recyclerView.getAdapter();
                    if (wrapperAdapter != null) {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onItemChanged(final int position) {
            runWhenNotComputingLayout(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter wrapperAdapter = recyclerView.getAdapter();
                    if (wrapperAdapter != null) {
                        wrapperAdapter.notifyItemChanged(position);
                    }
                }
            });
        }

        @Override
        public void onItemRemoved(final int position) {
            runWhenNotComputingLayout(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter wrapperAdapter = recyclerView.getAdapter();
                    if (wrapperAdapter != null) {
                        wrapperAdapter.notifyItemRemoved(position);
                    }
                }
            });
        }

        /**
         * Posts the notification while the RecyclerView is computing its layout,
         * otherwise runs it right away.
         *
         * @param runnable the adapter notification to run
         */
        public final void runWhenNotComputingLayout(final Runnable runnable) {
            // Before createView there is no RecyclerView, and the notification is dropped rather
            // than queued.
            if (recyclerView == null)
                return;
            if (recyclerView.isComputingLayout()) {
                recyclerView.post(runnable);
            } else {
                runnable.run();
            }
        }

        /**
         * Runnable form of a change notification with a payload. The caller fills position,
         * payload and listView before running it, and listView.recyclerView must be set.
         */
        public static class ItemChangedNotifier implements Runnable {
            public int position;
            public Object payload;
            public WeatherNewsListView listView;

            @Override
            public void run() {
                RecyclerView.Adapter wrapperAdapter = listView.recyclerView.getAdapter();
                if (wrapperAdapter != null) {
                    wrapperAdapter.notifyItemChanged(position, payload);
                }
            }

        }

        /**
         * Same as ItemChangedNotifier, but the int payload is boxed, so the bound holder receives
         * an Integer.
         */
        public static class IntPayloadItemChangedNotifier implements Runnable {
            public int position;
            public int payload;
            public WeatherNewsListView listView;

            @Override
            public void run() {
                RecyclerView.Adapter wrapperAdapter = listView.recyclerView.getAdapter();
                if (wrapperAdapter != null) {
                    wrapperAdapter.notifyItemChanged(position, Integer.valueOf(payload));
                }
            }
        }

        /**
         * Notifies itemCount items starting at positionStart with one payload; for example, start
         * 4 and count 3 cover positions 4 to 6.
         */
        public static class ItemRangeChangedNotifier implements Runnable {
            public int positionStart;
            public int itemCount;
            public Object payload;
            public WeatherNewsListView listView;

            @Override
            public void run() {
                RecyclerView recyclerview = listView.recyclerView;
                RecyclerView.Adapter wrapperadapter = recyclerview.getAdapter();
                if (wrapperadapter != null)
                    wrapperadapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        /**
         * Insert notification for a single position, with the same setup rules as the other
         * notifiers.
         */
        public static class ItemInsertedNotifier implements Runnable {
            public int position;
            public WeatherNewsListView listView;

            @Override
            public void run() {
                RecyclerView recyclerview = listView.recyclerView;
                RecyclerView.Adapter wrapperadapter = recyclerview.getAdapter();
                if (wrapperadapter != null)
                    wrapperadapter.notifyItemInserted(position);
            }
        }

        /**
         * Move notification from fromPosition to toPosition; listView.recyclerView must be set
         * before it runs.
         */
        public static class ItemMovedNotifier implements Runnable {
            public int fromPosition;

            public int toPosition;

            public WeatherNewsListView listView;

            @Override
            public void run() {
                RecyclerView recyclerview = listView.recyclerView;
                RecyclerView.Adapter wrapperadapter = recyclerview.getAdapter();
                if (wrapperadapter != null)
                    wrapperadapter.notifyItemMoved(fromPosition, toPosition);
            }
        }
    }

    /**
     * super.dispatchMessage runs first, so the normal callback and handleMessage path still runs
     * after destroy. Only the code-specific handling below stops. Message 1 follows a failed or
     * rejected request: on the first page refreshView.refresh runs, and on later pages loading is
     * disabled and the load error is shown.
     */
    public class MsgHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (destroyed) return;

            if (1 == msg.what) {
                if (firstPage) {
                    refreshView.refresh();
                } else {
                    adapter.setLoadEnabled(false);
                    adapter.showLoadError();
                }
            } else if (2 == msg.what) {
                if (TextUtils.isEmpty(url) && (cards == null || cards.size() == 0)) {
                    url = (String) msg.obj;
                }
                if (firstPage) {
                    url = (String) msg.obj;
                    if (cards != null && cards.size() > 0) {
                        int count = cards.size();
                        cards.clear();
                        adapter.notifyItemRangeRemoved(0, count);
                    }

                    refreshView.refresh();
                } else {
                    adapter.setLoadEnabled(false);
                }
                if (!TextUtils.isEmpty(url)) {
                    refreshView.setHasMoreData(true);
                }
            } else if (3 == msg.what) {
                if (firstPage) {
                    refreshView.refresh();
                } else {
                    adapter.setLoadEnabled(false);
                }
                adapter.showNoMoreFooter();
            }
        }
    }

    /**
     * Called by the adapter after a page. The url argument becomes the base for the next page, and
     * setting loaded lets scrolling start further loads.
     */
    public class NewsAdapterLoadListener implements NewsBaseAdapter.OnLoadListener {

        @Override
        public void onLoadFinished(String url, boolean bContinue) {
            if (destroyed) return;
            try {
                if (!TextUtils.isEmpty(WeatherNewsListView.this.url)) {
                    // The "pi" parameter of the URL just loaded picks the analytics label at pi -
                    // 1, so pi=1 uses labels[0]. A parse or index error skips only the analytics
                    // event.
                    String pageIndexParam = NewListUtil.getQueryParam(WeatherNewsListView.this.url, "pi");
                    if (!TextUtils.isEmpty(pageIndexParam)) {
                        try {
                            pageIndex = Integer.valueOf(pageIndexParam);
                            Analytics.submitEvent(context, 140304, labels[pageIndex - 1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The base URL is replaced only after the analytics step, which reads the previous
                // URL's pi.
                WeatherNewsListView.this.url = url;
                loaded = true;
                // Becomes the view index of the next request.
                loadCount++;

                // When bContinue is false, the first page refreshes and later pages stop loading;
                // an empty next URL then shows the no-more footer and any other URL shows the
                // loading footer. When bContinue is true, message 3 is queued instead.
                if (!bContinue) {
                    if (firstPage) {
                        refreshView.refresh();
                    } else {
                        adapter.setLoadEnabled(false);
                    }

                    if (TextUtils.isEmpty(WeatherNewsListView.this.url)) {
                        adapter.showNoMoreFooter();
                    } else {
                        adapter.showLoading();
                    }
                } else {
                    msgHandler.sendMessage(msgHandler.obtainMessage(3, ""));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Supplies the audio items in a range of list positions to the exposure reporter.
     */
    public class XmlyAlbumScrollReportListenerImpl extends XmlyAlbumScrollReportListener {
        /**
         * The range is inclusive and clipped to the card list: with 6 cards, start 3 and end 10
         * read indices 3 to 5. A start past the end or a destroyed view returns null, while a
         * range with no audio items returns an empty list.
         */
        @Override
        public List<AudioItem> getItems(int start, int end) {
            if (destroyed) return null;
            List<NewsCardInfo> newsInfos = adapter.getCards();
            if (start >= newsInfos.size()) return null;
            end = Math.min(newsInfos.size() - 1, end);
            List<AudioItem> audioItems = new ArrayList<>();
            for (int i = start; i <= end; i++) {
                NewsCardInfo newsInfo = newsInfos.get(i);
                AudioItem audioItem = newsInfo != null ? newsInfo.audioItem : null;
                if (audioItem != null) {
                    audioItems.add(audioItem);
                }
            }
            return audioItems;
        }
    }

    /**
     * Requires a LinearLayoutManager. Walks the visible positions and skips null cards. The
     * listener is called only for cards whose native ad, looked up by uuid, reports type 3 for the
     * card's closed state.
     */
    public final void forEachVisibleAdCard(RecyclerView recyclerView, NewsAdManager.OnListViewStateChange listener) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // -1 means no item is visible, as in an empty list or one not laid out yet.
        if (first == -1) return;
        for (int i = first; i <= last; i++) {
            // Visible rows can extend past the card list, for example a footer row, so the walk
            // stops at its end.
            if (adapter.getCards().size() <= i) break;
            NewsCardInfo info = adapter.getCards().get(i);
            if (info == null) continue;
            NativeAdCard adCard = adapter.getAdManager().getNativeAdCards().get(info.uuid);
            if (adCard != null && adCard.getAdType(info.isAdClosed) == 3) {
                listener.onCardStateChange(i, adCard);
            }
        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        public NewsAdManager.OnListViewStateChange adStateListener = new NewsAdManager.OnListViewStateChange() {
            @Override
            public void onCardStateChange(int position, NativeAdCard adCard) {
                adCard.onScroll(position, WeatherNewsListView.this.recyclerView);
            }
        };

        // True when the last visible position is past the count minus 10: with 30 items, position
        // 21 qualifies and 20 does not. An empty adapter never qualifies, while with 5 items the
        // bound is -5, so any position counts.
        public final boolean isNearListEnd() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) WeatherNewsListView.this.recyclerView.getLayoutManager();
            int pos = layoutManager.findLastVisibleItemPosition();
            int tail = adapter.getCount();
            if (tail == 0) return false;
            tail -= 10;
            return pos > tail;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // loaded blocks a second request until the previous page's listener has run, and
            // loadData's requestingUrl check also drops repeats for the same URL.
            if (adapter.canLoadMore() && isNearListEnd() && loaded) {
                onShow();
            }
            // Every scroll step passes the position to each visible ad card of type 3.
            forEachVisibleAdCard(recyclerView, adStateListener);
        }
    };

    /**
     * Records a click analytics event, then scrolls to the top and hides the button.
     */
    public class ScrollToNewsHeadListener implements View.OnClickListener {

        private ScrollToNewsHeadListener() {
        }

        @Override
        public void onClick(View v) {
            Analytics.submitEvent(CUIProxy.getContext(), 163007);
            scrollListToTop();
        }
    }

    /**
     * Records the last visible position on every scroll step but applies it to the button only
     * when scrolling reaches the idle state.
     */
    public class NewsListViewScrollListener extends RecyclerView.OnScrollListener {
        public int lastVisiblePosition = 0;

        private NewsListViewScrollListener() {
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                setScrollTopButtonVisible(lastVisiblePosition);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        }

    }

    /**
     * Delegates view types, holder creation, binding and item count to the NewsListAdapter. While
     * attached, it listens on the default EventBus for home activity lifecycle events.
     */
    public class NewsRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public NewsListAdapter listAdapter = null;

        public NewsRecycleAdapter(NewsListAdapter listAdapter) {
            this.listAdapter = listAdapter;
        }

        @Override
        public int getItemViewType(int position) {
            return listAdapter.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            listAdapter.bindViewHolder(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return listAdapter.createViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return listAdapter.getCount();
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Paired with unregister on detach; registering the same instance twice makes EventBus
            // throw.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            EventBus.getDefault().unregister(this);
        }

        /**
         * Pauses only visible ad cards of type 3, and does nothing before createView.
         */
        public final void pauseAds() {
            if (recyclerView != null)
                forEachVisibleAdCard(recyclerView, new NewsAdManager.OnListViewStateChange() {
                    @Override
                    public void onCardStateChange(int position, NativeAdCard adCard) {
                        adCard.onPause();
                    }
                });
        }

        /**
         * Resumes only visible ad cards of type 3, matching pauseAds.
         */
        public final void resumeAds() {
            if (recyclerView != null)
                forEachVisibleAdCard(recyclerView, new NewsAdManager.OnListViewStateChange() {
                    @Override
                    public void onCardStateChange(int position, NativeAdCard adCard) {
                        adCard.onResume();
                    }
                });
        }

        /**
         * Destroys every native ad card the ad manager holds, visible or not; getAdManager must
         * return non-null.
         */
        public final void releaseAds() {
            Map<String, NativeAdCard> adCardMap = adapter.getAdManager().getNativeAdCards();
            if (adCardMap != null) {
                for (NativeAdCard adCard : adCardMap.values()) {
                    adCard.destroy();
                }
            }
        }

        /**
         * Runs on the main thread. Life states 1, 2 and 3 pause visible ads, resume visible ads
         * and release all ads; any other state is ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(HomeActivityLifeEvent event) {
            if (event == null) return;
            switch (event.getLifeState()) {
                case 1:
                    pauseAds();
                    break;
                case 2:
                    resumeAds();
                    break;
                case 3:
                    releaseAds();
                    break;
                default:
                    break;
            }
        }
    }
}
