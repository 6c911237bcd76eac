/*
 * Hosts a web page in either the platform WebView or the X5 WebView, chosen by the "browser"
 * extra, and wires a toolbar, a title bar, share, favorite and JavaScript bridges around it.
 * onCreate runs a fixed sequence: read the extras (appending a session id for two allowed hosts),
 * load an optional extension controller by reflection, bind the views, pick and configure the web
 * view and load the first URL, then build the share, favorite and web client objects. The loading
 * callbacks in LoadingClientCompatImpl keep the buttons, the title history and the helpers in step
 * with navigation. The field url is the address shown to share and favorite, while currentUrl is
 * what the home button reloads. Back presses walk the web history before the page closes.
 */
package com.ralrazo.scenelib.activity.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.scenelib.activity.view.IDownloadListener;
import com.ralrazo.scenelib.activity.view.IWebChromeClientCompat;
import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.view.LoadingClientCompat;
import com.ralrazo.scenelib.activity.view.OnCloseWebView;
import com.ralrazo.scenelib.activity.view.SystemWebView;
import com.ralrazo.scenelib.activity.view.ToggledFullscreenCallback;
import com.ralrazo.scenelib.activity.view.WebClientCompat;
import com.ralrazo.scenelib.activity.view.X5WebView;
import com.ralrazo.scenelib.activity.web.interceptor.AntiHijackingWebRequestInterceptor;
import com.ralrazo.scenelib.activity.web.share.WebShareDisableHelper;
import com.ralrazo.scenelib.activity.web.share.WebShareHelper;
import com.ralrazo.scenelib.activity.web.share.WebShareHelperImpl;
import com.ralrazo.scenelib.customeview.ExpandableLinearLayout;
import com.ralrazo.utils.DeepLinkUtil;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.commonDialog.R;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;

import java.lang.reflect.Constructor;
import java.util.Stack;

public class WebViewActivityForJS extends UICommonBaseActivity implements View.OnClickListener, View.OnLongClickListener, ToggledFullscreenCallback {
    /**
     * Address given to share and favorite; starts as the URL extra with any session id appended
     * and changes only through updateUrl.
     */
    public String url;
    public String srcUrl;
    public String videoDecodeMode;
    public int contentType;
    /**
     * Set only through setCurrentUrl; stays null if the activity starts without a network, because
     * initWebView then skips loading.
     */
    public String currentUrl;
    public String browserType;
    public String navColor;
    /**
     * Titles are pushed on each committed load and popped on each back step, so the title bar
     * follows history backwards.
     */
    public Stack<String> titleHistory = new Stack<String>();

    public ImageView backButton;
    public ImageView forwardButton;
    public ImageView refreshButton;
    public ImageView homeButton;
    public SystemWebView sysWebView;
    public ViewStub x5ViewStub;
    public X5WebView x5WebView;
    public WebShareHelper shareHelper;
    public IWebView webView;
    public WebClientCompat webClient;
    public WebViewExtendController extendController;
    public ProgressBar progressBar;
    public View errorLayout;
    public TextView errorText;
    public BroadcastReceiver dynamicReceiver;
    public FavoriteHelper favoriteHelper;
    public ViewGroup videoLayout;
    public ExpandableLinearLayout toolbar;
    public boolean antiHijacking;
    public boolean loading;
    /**
     * True while web content is fullscreen; it makes handleBackKey swallow exactly one back press.
     */
    public boolean suppressBack = false;

    @Override
    public int getLayoutResId() {
        return R.layout.cui_common_webview_js;
    }

    /**
     * Must run after readIntentExtras because it reads url, contentType and navColor; url must be
     * non-null or the contains check throws.
     */
    public final void initView() {
        sysWebView = (SystemWebView) findViewById(R.id.sys_webview);
        x5ViewStub = (ViewStub) findViewById(R.id.vs_x5_webview);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        backButton = (ImageView) findViewById(R.id.browser_backward);
        forwardButton = (ImageView) findViewById(R.id.browser_forward);
        refreshButton = (ImageView) findViewById(R.id.browser_refresh);
        homeButton = (ImageView) findViewById(R.id.browser_home);
        toolbar = (ExpandableLinearLayout) findViewById(R.id.toolbar);
        toolbar.setOriginalHeight(ComfunHelp.dipToPx(42.0f));
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        // Back, forward and home start disabled; the loading callbacks enable them once history
        // exists.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
        homeButton.setEnabled(false);
        getTitleBar().setBackClick(this);
        errorLayout = findViewById(R.id.error_layout);
        videoLayout = (ViewGroup) findViewById(R.id.layoutVideo);
        errorText = (TextView) findViewById(R.id.error_text);
        // The toolbar is hidden for URLs carrying "infoFrom" and for contentType 3.
        if (url.contains("infoFrom") || contentType == 3) {
            toolbar.setVisibility(View.GONE);
        }
        // 设置自定义导航颜色。
        if (!TextUtils.isEmpty(navColor)) {
            // An unparsable navColor is caught and only logged, so the title bar keeps its default
            // color.
            try {
                int customNavColor = Color.parseColor(navColor);
                getTitleBar().setBackgroundColor(customNavColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //大字体显示时导航标题显示过大，修改size为14sp
        if (CUIProxy.getFont().getFontScale(getApplicationContext()) > 1.3f) {
            getTitleBar().setTitleTextSize(14.0f);
        } else {
            getTitleBar().setTitleTextSize(16.0f);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to the web view's file-result
        // handler.
        webView.handleFileResult(requestCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.browser_backward) {
            goBackInWebView();
        } else if (id == R.id.browser_forward) {
            goForwardInWebView();
        } else if (id == R.id.back) {
            // With contentType 3 the title bar arrow acts like the hardware back key and walks
            // history first; otherwise it closes the page at once.
            if (contentType == 3) {
                handleBackKey();
            } else {
                finish();
                exitApp();
            }
        } else if (id == R.id.error_layout) {
            // Tapping the error layout retries: if still offline the tip stays shown, otherwise
            // the layout hides and the unmodified URL extra is loaded.
            if (HttpToolKit.getActiveNetworkInfo(this) == null) {
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.setOnClickListener(WebViewActivityForJS.this);
                errorText.setText(R.string.cui_no_net_error_tip);
            } else {
                errorLayout.setVisibility(View.GONE);
                // 重新装载
                String url = getIntent().getStringExtra("URL");
                if (url != null) {
                    webView.loadUrl(url);
                }
            }
        } else if (id == R.id.browser_refresh) {
            // One button serves as both stop and reload, depending on the loading flag.
            if (loading) {
                webView.stopLoading();
            } else {
                webView.reload();
            }
        } else if (id == R.id.browser_home) {
            // Reloads currentUrl, which is the first URL loaded or the last one passed to
            // loadNewUrl, then disables itself until the next load starts.
            if (currentUrl != null) {
                webView.loadUrl(currentUrl);
            }
            homeButton.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first because every later step depends on url, browserType or
        // contentType.
        readIntentExtras();
        dynamicReceiver = null;
        loadExtendController();
        initView();
        // initWebView must come before initShare, initFavorite and initWebClient, since those read
        // webView and currentUrl.
        initWebView();
        setupTitleLayout();
        initShare();
        initFavorite();
        initWebClient();
        handlePushIntent();
    }

    @Override
    public void onDestroy() {
        try {
            // Any failure while unregistering is caught so that the web view is still destroyed.
            if (null != dynamicReceiver) {
                unregisterReceiver(dynamicReceiver);
                dynamicReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The web view is detached and destroyed before super.onDestroy.
        destroyWebView(webView);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the platform's default finish never runs;
        // handleBackKey decides between going back and closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onLongClick(View v) {
        if (webView == null) {
            return false;
        }
        return webView.showSaveImageDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Paired with registration in onResume, so a "js_request_close_activity" broadcast only
        // closes the page while it is resumed; the pair must stay balanced because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        IntentFilter intentFilter = new IntentFilter("js_request_close_activity");
        registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * An optional TqWeb subclass can be named in the extras; it needs a public constructor taking
     * IWebView. Any reflection failure, or an object that is not a TqWeb, falls back to the
     * default TqWeb.
     */
    public final TqWeb createTqWeb() {
        TqWeb tqWeb = null;
        if (hasExtra("WEBVIEW_EXTEND_CUSTOMIZE_TQWEB_CLASS_KEY")) {
            try {
                Class<?> clazz = (Class<?>) (getIntent().getExtras().getSerializable("WEBVIEW_EXTEND_CUSTOMIZE_TQWEB_CLASS_KEY"));
                Constructor<?> structor = clazz.getConstructor(IWebView.class);
                Object object = structor.newInstance(webView);
                if (object instanceof TqWeb) {
                    tqWeb = (TqWeb) object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tqWeb == null) {
            tqWeb = new TqWeb(webView);
        }
        return tqWeb;
    }

    public final void destroyWebView(IWebView webView) {
        FrameLayout parent = (FrameLayout) findViewById(R.id.layout);
        // The view is removed only if the container is found, but destroy always runs.
        if (parent != null) parent.removeView(webView.getView());
        webView.destroy();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns true if a step back was taken; handleBackKey closes the page when this returns
     * false.
     */
    public final boolean goBackInWebView() {
        if (webView.canGoBack()) {
            progressBar.setVisibility(View.GONE);
            webView.goBack();
            // After a step back there is always a forward entry, so forward is enabled without
            // asking.
            forwardButton.setEnabled(true);
            if (webView.canGoBack()) {
                backButton.setEnabled(true);
            } else {
                backButton.setEnabled(false);
            }
            // Restores the title of the page before the current one; an empty stack leaves the
            // title unchanged.
            if (titleHistory.isEmpty() == false) {
                String oldTitle = titleHistory.pop();
                getTitleBar().setTitle(oldTitle);
            }
            return true;
        }
        return false;
    }

    /**
     * Mirrors goBackInWebView, but it does not touch titleHistory.
     */
    public final boolean goForwardInWebView() {
        if (webView.canGoForward()) {
            progressBar.setVisibility(View.GONE);
            webView.goForward();
            backButton.setEnabled(true);
            if (webView.canGoForward()) {
                forwardButton.setEnabled(true);
            } else {
                forwardButton.setEnabled(false);
            }
            return true;
        }
        return false;
    }

    public final boolean hasExtra(String key) {
        return getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(key);
    }

    /**
     * The controller class comes from the extras and needs a public no-argument constructor; if
     * creation fails or the type is wrong, extendController stays null and load is skipped.
     */
    public final void loadExtendController() {
        if (!hasExtra("WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY")) {
            return;
        }
        try {
            Class<?> clazz = (Class<?>) (getIntent().getExtras().getSerializable("WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY"));
            Constructor<?> structor = clazz.getConstructor();
            Object object = structor.newInstance();
            if (object instanceof WebViewExtendController) {
                extendController = (WebViewExtendController) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (extendController != null) {
            extendController.load(this);
        }
    }

    /**
     * Requires the launching Intent to carry extras. Missing keys give null strings, and
     * appendSessionId passes null through unchanged.
     */
    public final void readIntentExtras() {
        url = appendSessionId(getIntent().getExtras().getString("URL"));
        srcUrl = appendSessionId(getIntent().getExtras().getString("srcUrl"));
        contentType = getIntent().getExtras().getInt("content", 0);
        browserType = getIntent().getExtras().getString("browser");
        videoDecodeMode = getIntent().getExtras().getString("videoDecode");//视频播放编译模式 "hard" "soft"
        navColor = getIntent().getExtras().getString("navColor");
        antiHijacking = getIntent().getExtras().getBoolean("anti_hijacking");
    }

    public final void initShare() {
        View shareView = findViewById(R.id.share);
        // The app config picks the helper; either way it starts with the session-appended url.
        if (CUIProxy.getAppConfig().isShareDisabled()) {
            shareHelper = new WebShareDisableHelper(shareView);
        } else {
            shareHelper = new WebShareHelperImpl(shareView, webView);
        }
        shareHelper.setShareContent(url);
    }

    public final void initWebClient() {
        BaseWebClient client = new BaseWebClient(this);
        // The "pay_with_login" flag and both URLs are handed to the client before it is attached
        // to the web view.
        boolean isLoginorRegister = getIntent().getExtras().getBoolean("pay_with_login", false);
        client.setPayWithLogin(isLoginorRegister);
        this.webClient = client;
        client.setUrl(url);
        client.setSrcUrl(srcUrl);
        client.setCloseListener(new OnCloseWebViewImpl());
        client.setLoadingClient(new LoadingClientCompatImpl());
        //腾讯x5内核不添加 "Android" 接口
        if (!"tengxun".equalsIgnoreCase(browserType)) {
            // The "Android" bridge shares the client, while the "tqweb" bridge is added for both
            // engines in initWebView.
            BaseJavaScript js = new BaseJavaScript(webView, client);
            webView.addJavascriptInterface(js, "Android");
        }
        if (webClient != null) {
            webView.setWebViewClientProxy(webClient);
        }
    }

    public final void initWebView() {
        // On the X5 path the system view is destroyed first, so only one web view is live. The
        // stub is set to null after inflation so it is never inflated twice.
        if ("tengxun".equalsIgnoreCase(browserType)) {
            X5WebView.initX5Environment(getApplicationContext());
            destroyWebView(sysWebView);
            if (x5ViewStub != null) {
                View contentView = x5ViewStub.inflate();
                x5WebView = (X5WebView) contentView.findViewById(R.id.x5_webview);
                webView = x5WebView;
                x5ViewStub = null;
            }
        } else {
            webView = sysWebView;
        }
        webView.setVideoLayout(videoLayout);
        webView.setToggledFullscreenCallback(this);
        webView.getView().setOnLongClickListener(this);
        webView.addJavascriptInterface(createTqWeb(), "tqweb");
        // Only "hard" and "soft" change the layer type; any other value leaves the default.
        if (!TextUtils.isEmpty(videoDecodeMode)) {
            if (videoDecodeMode.equals("hard")) {
                webView.getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (videoDecodeMode.equals("soft")) {
                webView.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        webView.applyWebSettings();
        // Only title updates are used; progress is ignored, and alerts are left to default
        // handling by returning false.
        webView.setWebChromeClientProxy(new IWebChromeClientCompat() {
            @Override
            public void onProgressUpdate(IWebView webView, int progress) {
            }

            @Override
            public void onTitleUpdate(IWebView webView, String title) {
                getTitleBar().setTitle(title);
            }

            @Override
            public boolean handleJsAlert(IWebView webView, String message, String url) {
                return false;
            }
        });

        webView.setDownloadListener(new IDownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // After a download starts, the page finishes so that going back does not return to
                // it.
                BaseWebClient.startDownload(url, WebViewActivityForJS.this);
                WebViewActivityForJS.this.finish(); //点击返回时，也不会回到该页面
            }
        });
        if (antiHijacking) {
            webView.setWebResourceRequestInterceptor(new AntiHijackingWebRequestInterceptor());
        }
        // When offline, the error layout becomes a tap target whose click handler retries the
        // load.
        if (HttpToolKit.getActiveNetworkInfo(this) == null) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setOnClickListener(this);
            errorText.setText(R.string.cui_no_net_error_tip);
        } else {
            errorLayout.setVisibility(View.GONE);
            // favoriteHelper does not exist yet here; setCurrentUrl null-checks it, and
            // initFavorite copies currentUrl later.
            setCurrentUrl(url);
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * Any message reloads url with its "act" and "sact" parameters removed; the message content is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UrlParse urlParse = new UrlParse(url);
            urlParse.removeParam("act");
            urlParse.removeParam("sact");
            webView.loadUrl(urlParse.toString());
        }
    };

    public final void initFavorite() {
        favoriteHelper = new FavoriteHelper((ImageView) findViewById(R.id.favorite));
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_newguide_favorite);
        favoriteHelper.setGuideStub(viewStub);
        favoriteHelper.readIntent(getIntent());
        favoriteHelper.setCurrentUrl(currentUrl);
        favoriteHelper.setUrl(url);
    }


    public final boolean isAllowedHost(String url) {
        url = url.replace("https://", "").replace("http://", "");
        int end = url.length();
        // The host ends at the earliest of '/', '?', '#' or '\', whichever comes first.
        for (char c : new char[]{'/', '?', '#', '\\'}) {
            int index = url.indexOf(c);
            if (index != -1 && index < end) {
                end = index;
            }
        }
        String host = url.substring(0, end);
        int at = host.lastIndexOf('@');
        if (at != -1) {
            host = host.substring(at + 1);
        }
        int colon = host.indexOf(':');
        if (colon != -1) {
            host = host.substring(0, colon);
        }
        // The match is exact and case-insensitive, so subdomains of the two hosts are not allowed.
        return host.equalsIgnoreCase("tq.host.example") || host.equalsIgnoreCase("hd.host.example");
    }

    /**
     * Recomputes the title margins whenever the right-side container changes width, for example
     * when a controller adds views to it.
     */
    public final void setupTitleLayout() {
        final View rightLayout = findViewById(R.id.right_layout);
        rightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastWidth;
            private int margin = UiKit.dpToPx(WebViewActivityForJS.this, 10);

            @Override
            public void onGlobalLayout() {
                int layoutWidth = rightLayout.getWidth();
                // Guarding on width avoids re-laying out the title on every global layout pass.
                if (layoutWidth != lastWidth) {
                    lastWidth = layoutWidth;
                    WebViewActivityForJS.this.updateTitleMargins(getTitleBar().getBackView().getRight() + margin,
                            rightLayout.getWidth());
                }
            }
        });
    }

    /**
     * The first back press during fullscreen only clears the flag. Later presses step back in
     * history, and with no history left the page finishes and exitApp runs.
     */
    public final void handleBackKey() {
        if (suppressBack) {
            suppressBack = false;
            return;
        }
        if (!goBackInWebView()) {
            finish();
            exitApp();
        }
    }

    /**
     * Re-reads the URL extra and appends whatever session id the login currently holds.
     */
    public void reloadInitialUrl() {
        if (webView != null) {
            webView.loadUrl(appendSessionId(getIntent().getExtras().getString("URL")));
        }
    }

    /**
     * Ignores empty URLs. Back and forward are disabled until the loading callbacks re-enable
     * them, and both url and currentUrl move to the new address before the client's page state is
     * reset.
     */
    public void loadNewUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
        webView.loadUrl(url);
        updateUrl(url);
        setCurrentUrl(url);
        webClient.onPageReset();
    }

    /**
     * Keeps favoriteHelper in step if it exists.
     */
    public final void setCurrentUrl(String url) {
        this.currentUrl = url;
        if (null != favoriteHelper) {
            favoriteHelper.setCurrentUrl(currentUrl);
        }
        // The regex masks the session value up to '&' or '#'; for example "a?sessionid=abc&x=1" is
        // logged as "a?sessionid=***&x=1".
        if (null != currentUrl) {
            // 会话号不写入日志
            Log.e("url", currentUrl.replaceAll("sessionid=[^&#]*", "sessionid=***"));
        }
    }

    /**
     * Pushes the new address into the share and favorite helpers when they exist;
     * extendController.setUrl and share links reach here.
     */
    public void updateUrl(String url) {
        this.url = url;
        if (shareHelper != null) {
            shareHelper.onPageUrlChanged(this.url);
        }
        if (null != favoriteHelper) {
            favoriteHelper.setUrl(this.url);
        }
    }

    public final void exitApp() {
        // Only app type 1 reopens the home screen after the page closes.
        if (CUIProxy.getAppFunc().getAppType() == 1) {
            CUIProxy.getRouter().openHome(this);
        }
    }

    //处理一些压栈的intent
    public final void handlePushIntent() {
        // Exceptions from either push step are caught so that onCreate completes.
        try {
            if (getIntent().getBooleanExtra("submit", false)) {
                CUIProxy.getAppFunc().onPushOpened(this, getIntent().getIntExtra("push_type", 0), getIntent().getStringExtra("push_label"));
            }

            if (getIntent().getBooleanExtra("WIDGET_STAGNATION_SHOW_GUIDE_EVENT", false)) {
                CUIProxy.showMessageResId(this, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the larger side for both margins so the title stays centered; for example, left 120 and
     * right 200 give margins of 200 on each side.
     */
    public final void updateTitleMargins(int leftPadding, int rightPadding) {

        int exactSize = Math.max(leftPadding, rightPadding);
        TextView titleView = getTitleBar().getTitleTextView();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(exactSize, 0, exactSize, 0);
        titleView.setLayoutParams(layoutParams);
        getTitleBar().invalidate();
    }

    @Override
    public void onFullscreenToggled(boolean enterFullscreen) {
        suppressBack = enterFullscreen;
    }

    public final String appendSessionId(String url) {
        String sessionId = CUIProxy.getLogin().getSessionId();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(sessionId) && isAllowedHost(url)) {
            if (url.indexOf("?") != -1) {
                return url + "&Sdktype=3&sessionid=" + sessionId;
            }
            url = url + "?Sdktype=3&sessionid=" + sessionId;
        }
        return url;
    }

    public class LoadingClientCompatImpl implements LoadingClientCompat {

        @Override
        public boolean shouldOverrideLoading(IWebView webView, String url) {
            if (url.toLowerCase().contains("action://share")) {
                shareHelper.onShareClick(webView);
            } else if (url.contains("shareType")) {
                updateUrl(url);
            }
            return true;
        }

        @Override
        public void onLoadStarted(IWebView webView, String url, Bitmap favicon) {

            // Local paths open a native screen and the page finishes; if startActivity throws, the
            // page stays open.
            if (DeepLinkUtil.isLocalPath(url)) {
                Context context = webView.getContext();
                Intent intent = DeepLinkUtil.createViewIntent(context, url);
                if (null != intent) {
                    try {
                        context.startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                backButton.setEnabled(true);
                homeButton.setEnabled(true);
                shareHelper.updateShareVisibility(webView, url);
                favoriteHelper.onLoadStarted(webView, url);
            }
        }

        @Override
        public void onLoadCommitted(IWebView webView, String url) {
            // Re-syncs the buttons with the real history after each commit; home is enabled
            // exactly when back is.
            shareHelper.hideShare(webView);
            if (webView.canGoBack()) {
                backButton.setEnabled(true);
                homeButton.setEnabled(true);
            } else {
                backButton.setEnabled(false);
                homeButton.setEnabled(false);
            }
            if (webView.canGoForward()) {
                forwardButton.setEnabled(true);
            } else {
                forwardButton.setEnabled(false);
            }
            String newTitle = webView.getTitle();
            // Only non-empty titles are pushed, so goBackInWebView's pop pairs with committed
            // pages that had a title.
            if (TextUtils.isEmpty(newTitle) == false) {
                titleHistory.push(newTitle);
                getTitleBar().setTitle(newTitle);
            }
            favoriteHelper.onLoadCommitted(webView, url);
        }

        @Override
        public void onLoadFinished(IWebView webView, String url) {
            favoriteHelper.onLoadFinished(webView, url);
        }

        @Override
        public void onLoadError(IWebView webView, int resId, String description, String failUrl) {
        }

        @Override
        public void onResourceLoad(IWebView webView, String message) {
        }

        @Override
        public void onUrlChanged(String resultUrl) {
            // Skipped when opened from the pinterest list activity; otherwise the title is hidden
            // and the jump button carries resultUrl as its tag for tagClickListener.
            if (!getIntent().getExtras().getBoolean("is_from_pinterest_list_activity", false)) {
                getTitleBar().setTitleVisible(false);
                TextView button = (TextView) findViewById(R.id.jump_pinterest);
                button.setTag(resultUrl);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(tagClickListener);
                if (shareHelper.isShareHidden()) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                    // With share hidden, the jump button takes a 16dp right margin.
                    params.rightMargin = ComfunHelp.dpToPx(getApplicationContext(), 16.0f);
                    button.setLayoutParams(params);
                }
            }
        }
    }


    public class OnCloseWebViewImpl implements OnCloseWebView {

        @Override
        public void onClose() {
            // The 400 ms delay is posted on the web view, so finish and exitApp run on the UI
            // thread after the page's close request returns.
            webView.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    exitApp();
                }
            }, 400);
        }
    }

    public View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only tags starting with "http", case-insensitively, are opened through the router
            // with the same navColor, and this page then finishes.
            if (v.getTag() != null && v.getTag() instanceof String) {
                String url = (String) v.getTag();
                if (url.toLowerCase().startsWith("http")) {
                    CUIProxy.getRouter().openUrl(WebViewActivityForJS.this, url, navColor);
                    WebViewActivityForJS.this.finish();
                }
            }
        }
    };

    /**
     * Finishes the page on the close broadcast; it is registered only between onResume and
     * onPause.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WebViewActivityForJS.this.finish();
        }
    };
}
