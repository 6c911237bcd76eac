/*
 * Shows a news tab as one web page inside a single-item RecyclerView, with a loading overlay and
 * an error view. createView builds the root, the one WebViewHolder, the adapter and the
 * LoadingView. A page loads only once a tab is bound and the tab is visible to the user.
 * loadIfVisible waits for the tab URL from NewsTabManager if needed, then loadPage loads it once
 * until resetLoaded clears the flag. NewsWebClient and NewsWebChromeClient reveal the web view and
 * hide the overlay when content arrives. On a load error NewsWebClient stores the error text,
 * blanks the page and clicks the error layout.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.NewsTabManager;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.ralrazo.scenelib.activity.view.IWebChromeClientCompat;
import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.view.SystemWebView;
import com.ralrazo.scenelib.activity.web.BaseWebClient;
import com.ralrazo.scenelib.customeview.RoundRefreshView;
import com.ralrazo.utils.NewsUrlUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * 新闻子tab WebView实现
 */
public class WeatherNewsWebView implements IWeatherNewsView {

    public View rootView;
    public RecyclerView recyclerView;
    public RecyclerAdapter adapter;
    public WebViewHolder webViewHolder;
    public NewsTab newsTab;
    /**
     * Last value from setUserVisibleHint; loadIfVisible does nothing while it is false.
     */
    public boolean userVisible;
    public View errorView;
    public LoadingView loadingView;

    @Override
    public View createView(ViewGroup container) {
        // Views are built only on the first call; later calls return the same root, so the web
        // view and its loaded state survive re-attachment.
        if (rootView == null) {
            Context context = container.getContext();
            rootView = LayoutInflater.from(context).inflate(R.layout.weather_news_item_vp_list, container, false);
            recyclerView = rootView.findViewById(R.id.lvNews);
            errorView = rootView.findViewById(R.id.layoutError);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            // Must run before the adapter is created, because onCreateViewHolder returns this
            // holder.
            initWebViewHolder();
            if (recyclerView.getAdapter() == null) {
                adapter = new RecyclerAdapter();
                recyclerView.setAdapter(adapter);
            }
            if (loadingView == null) {
                // Created after the web holder and added at index 0 of the root, so it is drawn
                // before the root's other children.
                loadingView = new LoadingView((ViewGroup) rootView);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        if (userVisible) {
            if (webViewHolder != null) {
                webViewHolder.loadIfVisible();
            }
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public void destroy() {
        if (webViewHolder != null) {
            webViewHolder.destroyWebView();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public RecyclerView.Adapter getAdapter2() {
        return adapter;
    }

    @Override
    public NewsTab getData() {
        return newsTab;
    }

    @Override
    public void bindAnalytics(View itemView, int index, int keyCode, OnItemAnalyticsObserver itemAnalyticsObserver) {
    }

    @Override
    public void onShow() {
    }

    /**
     * Non-empty text shows the error view with that text and hides both the web view and the
     * overlay. Empty text hides a visible error view and forces a fresh load by clearing the
     * loaded flag first. If the error view is already gone, nothing happens.
     */
    @Override
    public void loadData(String errorText) {
        if (!TextUtils.isEmpty(errorText)) {
            errorView.setBackgroundResource(R.drawable.main_bg_new);
            errorView.setVisibility(View.VISIBLE);
            RoundRefreshView viewRoundRefresh = errorView.findViewById(R.id.refresh_btn);
            TextView tipTv = errorView.findViewById(R.id.refresh_tip);
            tipTv.setText(errorText);
            viewRoundRefresh.restart();
            if (webViewHolder != null && webViewHolder.webView != null) {
                webViewHolder.webView.getView().setVisibility(View.INVISIBLE);
            }
            if (loadingView != null) {
                loadingView.hide();
            }
        } else {
            if (errorView.getVisibility() != View.GONE) {
                errorView.setVisibility(View.GONE);
                webViewHolder.resetLoaded();
                webViewHolder.loadIfVisible();
            }
        }
    }

    @Override
    public View getContentView() {
        return errorView;
    }

    @Override
    public void bindTab(NewsTab newsTab) {
        // A different tab clears history and the loaded flag so the next loadIfVisible loads
        // again; this.newsTab itself is left as it was. The first binding stores the tab and tries
        // to load it at once. An equal tab changes nothing.
        if (this.newsTab != null && !newsTab.equals(this.newsTab)) {
            webViewHolder.clearHistory();
            webViewHolder.resetLoaded();
        } else if (this.newsTab == null) {
            this.newsTab = newsTab;
            webViewHolder.loadIfVisible();
        }
    }

    public final void initWebViewHolder() {
        if (webViewHolder == null) {
            webViewHolder = new WebViewHolder((ViewGroup) rootView);
        }
    }

    /**
     * Always one item of view type 50, backed by the prebuilt webViewHolder. Binding is a no-op
     * because the web view loads its page itself.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<NewsListAdapter.BaseViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return 50;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull NewsListAdapter.BaseViewHolder holder, int position) {
        }

        @NonNull
        @Override
        public NewsListAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return webViewHolder;
        }
    }

    public class WebViewHolder extends NewsListAdapter.BaseViewHolder {

        public SystemWebView webView;
        /**
         * Set when a load starts and cleared by resetLoaded or destroyWebView. It keeps repeated
         * visibility changes from reloading the page.
         */
        public boolean webLoaded = false;

        public WebViewHolder(@NonNull ViewGroup container) {
            // Inflated without a parent so that the RecyclerView can attach it.
            super(View.inflate(container.getContext(), R.layout.weather_news_item_vp_web, null));
            webView = itemView.findViewById(R.id.webNews);
            UIWeatherHomeAty.registerWebView(webView);
            webView.applyWebSettings();
        }

        @Override
        public void bindData(NewsCardInfo cardInfo) {
        }

        public void clearHistory() {
            if (webView != null) {
                webView.clearHistory();
            }
        }

        /**
         * The web view is removed from its parent before it is destroyed. Nulling it afterwards
         * makes loadPage and clearHistory do nothing from then on.
         */
        public void destroyWebView() {
            if (webView != null) {
                webLoaded = false;
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
        }

        /**
         * Requires newsTab to be non-null, which loadIfVisible checks. An empty URL is fetched
         * first and the action runs from the fetch callback; otherwise it runs right away.
         */
        public final void runWhenUrlReady(final Runnable action) {
            if (TextUtils.isEmpty(newsTab.url)) {
                NewsTabManager.loadTabUrl(newsTab, new NewsTabManager.CallBack() {
                    @Override
                    public void onDone() {
                        action.run();
                    }
                });
            } else {
                action.run();
            }
        }

        public final void loadPage() {
            if (webView == null) {
                return;
            }
            if (webLoaded) {
                return;
            }
            // Set before loading so that a second call during the same load returns early.
            webLoaded = true;
            if (loadingView != null) {
                loadingView.show();
            }
            String url = newsTab.url;
            // Kept invisible until onPageDone or onTitleUpdate reveals it, so only the overlay
            // shows while the page loads.
            webView.getView().setVisibility(View.INVISIBLE);
            // A fresh client is attached on every load and gets the current overlay to hide.
            NewsWebClient webClient = new NewsWebClient(webView.getContext());
            webClient.loadingView = loadingView;
            webView.setWebViewClientProxy(webClient);
            webView.setWebChromeClientProxy(new NewsWebChromeClient(loadingView));
            webClient.setUrl(url);
            webView.loadUrl(url);
        }

        public final void resetLoaded() {
            webLoaded = false;
        }

        public void loadIfVisible() {
            if (newsTab == null) {
                return;
            }
            if (!userVisible) {
                return;
            }
            runWhenUrlReady(new Runnable() {
                @Override
                public void run() {
                    loadPage();
                }
            });
        }
    }

    public static class LoadingView {
        public View rootView;
        public ProgressWheel progressWheel;
        public TextView hintView;

        public LoadingView(ViewGroup container) {
            rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.pull_load_default_footer, container, false);
            // Index 0 puts the overlay first among the container's children.
            container.addView(rootView, 0);
            progressWheel = rootView.findViewById(R.id.pull_load_footer_progressbar);
            hintView = rootView.findViewById(R.id.pull_load_footer_hint_textview);
            Resources res = rootView.getResources();
            rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
            progressWheel.setBarColor(res.getColor(R.color.news_item_text_color_hint_new));
            hintView.setTextColor(res.getColor(R.color.news_item_text_color_hint_new));
        }

        public void hide() {
            rootView.setVisibility(View.GONE);

        }

        public void show() {
            rootView.setVisibility(View.VISIBLE);
        }

        public boolean isShowing() {
            return rootView.getVisibility() == View.VISIBLE;
        }

        /**
         * The light theme uses a white background with the standard hint colour. Anything else
         * uses a transparent background with the white hint colour.
         */
        public void applyTheme(boolean isLightTheme) {
            Resources res = rootView.getResources();
            if (isLightTheme) {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                progressWheel.setBarColor(res.getColor(R.color.news_item_text_color_hint_new));
                hintView.setTextColor(res.getColor(R.color.news_item_text_color_hint_new));
            } else {
                rootView.setBackgroundResource(R.color.transparent);
                progressWheel.setBarColor(res.getColor(R.color.news_item_text_color_hint_white));
                hintView.setTextColor(res.getColor(R.color.news_item_text_color_hint_white));
            }
        }
    }

    public static class NewsWebClient extends BaseWebClient {
        public LoadingView loadingView;

        public NewsWebClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The description is stored in the static NewsWeatherPagerAdapter.errorTip. Loading
            // about:blank drops the failed content, and clicking the sibling error layout passes
            // the failure to that view's click handler.
            NewsWeatherPagerAdapter.errorTip = description;
            view.loadUrl("about:blank");
            View parent = (View) view.getView().getParent();
            if (parent != null) {
                View error = parent.findViewById(R.id.layoutError);
                if (error != null) {
                    error.performClick();
                }
            }
        }

        @Override
        public void onPageBegan(IWebView view, String url, Bitmap favicon) {
            super.onPageBegan(view, url, favicon);
            if ("about:blank".equals(url)) {
            }
        }

        @Override
        public void onPageDone(IWebView view, String url) {
            super.onPageDone(view, url);
            // about:blank, loaded after an error, leaves the web view hidden and the error view in
            // charge. Any other finished page is shown and the overlay hidden.
            if ("about:blank".equals(url)) {
            } else {
                view.getView().setVisibility(View.VISIBLE);
                if (loadingView != null) {
                    loadingView.hide();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrl(IWebView view, String url) {
            // Applies only after the overlay is hidden, meaning the first page has finished. URLs
            // already containing cAct are skipped, so the cAct 24 and videoDecode hard parameters
            // are added once per link.
            if (!loadingView.isShowing() && !TextUtils.isEmpty(url) && !"about:blank".equals(url) && !url.contains("cAct")) {
                url = NewsUrlUtil.appendKeyValue(NewsUrlUtil.appendKeyValue(url, "cAct", 24), "videoDecode", "hard");
            }
            return super.shouldOverrideUrl(view, url);
        }
    }

    public static class NewsWebChromeClient implements IWebChromeClientCompat {
        public LoadingView loadingView;

        public NewsWebChromeClient(LoadingView loadingView) {
            this.loadingView = loadingView;
        }

        @Override
        public void onProgressUpdate(IWebView view, int progress) {
        }

        @Override
        public void onTitleUpdate(IWebView view, String title) {
            // The arrival of a title is treated like a finished page: the web view is shown and
            // the overlay hidden, even if onPageDone has not fired yet.
            view.getView().setVisibility(View.VISIBLE);
            if (loadingView != null) {
                loadingView.hide();
            }
        }

        @Override
        public boolean handleJsAlert(IWebView view, String url, String message) {
            return false;
        }
    }
}
