/*
 * Adapts the platform WebView to the IWebView contract. applyWebSettings configures WebSettings
 * and installs two inner proxies. WebViewClientProxy relays navigation, resource and error events
 * to the WebClientCompat and lets a WebResourceRequestInterceptor replace responses.
 * WebChromeClientProxy relays title, progress and alerts to the IWebChromeClientCompat, routes
 * console messages to Log, delegates file choosing to WebUploadHelp and moves fullscreen video
 * into videoLayout. Touch and scroll events also go to a lazily created GestureProxy that reports
 * swipes. Setters work before or after applyWebSettings, since the proxies read the outer fields
 * on each event.
 */
package com.ralrazo.scenelib.activity.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralrazo.scenelib.activity.web.SupportHttpsWebViewClient;
import com.ralrazo.scenelib.activity.web.TqWeb;
import com.ralrazo.scenelib.activity.web.WebResourceResponseCompat;
import com.ralrazo.scenelib.activity.web.interceptor.WebResourceRequestInterceptor;
import com.jalveDex.CUIProxy;
import com.jalveDex.commonDialog.CommonAlertDialog;

import java.util.Map;

public class SystemWebView extends WebView implements IWebView {
    /**
     * Receives page events from WebViewClientProxy; while null, those events get only the
     * superclass handling.
     */
    private WebClientCompat mWebClient;
    public IWebChromeClientCompat chromeClientProxy;
    /**
     * Shared by every chooser variant and by handleFileResult, so a result reaches the same helper
     * that started the choice.
     */
    public WebUploadHelp uploadHelper = new WebUploadHelp();
    /**
     * Created on first use by getGestureProxy; read it through that method, not directly.
     */
    public GestureProxy gestureProxy;
    public WebResourceRequestInterceptor requestInterceptor;
    /**
     * Set while a fullscreen view is shown and cleared on hide.
     */
    public
    @Nullable
    WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Container for the fullscreen view; when null, fullscreen still toggles state and callbacks
     * but nothing is shown.
     */
    public
    @Nullable
    ViewGroup videoLayout;
    public
    @Nullable
    ToggledFullscreenCallback fullscreenCallback;

    /**
     * Guards onHideCustomView so hiding a second time does nothing.
     */
    public boolean inFullscreen;


    /**
     * Forwards platform client events to the outer mWebClient, passing the stored IWebView so
     * listeners never see the raw WebView.
     */
    public class WebViewClientProxy extends SupportHttpsWebViewClient {

        public IWebView webView;

        public WebViewClientProxy(IWebView webView) {
            this.webView = webView;
        }


        @SuppressLint("NewApi")
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (mWebClient != null) {
                mWebClient.onResourceLoad(webView, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebClient != null) {
                mWebClient.onReceivedError(webView, errorCode, description, failingUrl);
            }

        }


        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponseCompat responseCompat = webView.interceptRequest(request.getMethod(), request.getUrl(), request.getRequestHeaders());
            if (responseCompat != null) {
                return new WebResourceResponse(responseCompat.mimeType, responseCompat.encoding, responseCompat.statusCode,
                        responseCompat.reasonPhrase, responseCompat.responseHeaders, responseCompat.data);
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mWebClient != null) {
                boolean ret = mWebClient.shouldOverrideUrl(webView, url);
                if (ret) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mWebClient != null) {
                mWebClient.onPageBegan(webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebClient != null) {
                mWebClient.onPageDone(webView, url);
            }
        }
    }

    /**
     * Also listens to a fullscreen VideoView's player, so completion or error exits fullscreen.
     */
    public class WebChromeClientProxy extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private String TAG = "sys-console";
        private IWebView mWebView;

        public WebChromeClientProxy(IWebView webView) {
            this.mWebView = webView;
        }

        /**
         * 获取console信息内容
         */
        private String getConsoleText(String message, int lineNumber, String sourceId) {
            return message + "(at " + sourceId + " in line" + lineNumber + ")";

        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                String text = getConsoleText(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                switch (consoleMessage.messageLevel()) {
                    case DEBUG: {
                        Log.d(TAG, text);
                        break;
                    }
                    case ERROR: {
                        Log.e(TAG, text);
                        break;
                    }
                    case LOG: {
                        Log.i(TAG, text);
                        break;
                    }
                    case TIP: {
                        Log.v(TAG, text);
                        break;
                    }
                    case WARNING: {
                        Log.w(TAG, text);
                        break;
                    }


                }
            }
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Each chooser variant passes the view's context and the callback unchanged to the
         * matching uploadHelper method, which owns the pick and its result.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadHelper.chooseFileWithTypes(mWebView.getContext(), valueCallback, acceptType, capture);
        }

        public void openFileChooser(ValueCallback<String[]> filePath, String fakePath, boolean allowMultiple) {
            uploadHelper.chooseFilesLegacy(mWebView.getContext(), filePath, fakePath, allowMultiple);
        }

        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePath, FileChooserParams params) {
            return uploadHelper.chooseFilesWithParams(webView.getContext(), filePath, params);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadHelper.chooseFileUri(mWebView.getContext(), valueCallback);
        }

        public void openFileChooser(ValueCallback filePath, String fakePath) {
            uploadHelper.chooseFileLegacy(mWebView.getContext(), filePath, fakePath);
        }

        public void openFileChooser(ValueCallback<String[]> filePath, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams params) {
            uploadHelper.chooseFilesWithSdkParams(mWebView.getContext(), filePath, params);
        }

        /**
         * Playback finishing or failing leaves fullscreen the same way as the page asking to.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onHideCustomView();
            // Returning false makes MediaPlayer also call onCompletion; the inFullscreen check
            // makes that second hide do nothing.
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
        }


        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            CommonAlertDialog locationDialog = new CommonAlertDialog(getContext());
            locationDialog.inflateDefaultLayout();
            locationDialog.setTitle("提示");
            locationDialog.setMessage(origin + " 请求获取您的位置信息");
            locationDialog.setPositiveButton("允许", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.invoke(origin, true, false);
                }
            });
            locationDialog.setNegativeButton("拒绝", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.invoke(origin, false, false);
                }
            });
            locationDialog.show3();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }


        @Override
        public void onShowCustomView(View view, @Nullable CustomViewCallback callback) {
            if (view instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout) view;
                View focus = frame.getFocusedChild();
                // Save video related variables
                inFullscreen = true;
                videoViewContainer = frame;
                customViewCallback = callback;

                if (videoLayout != null) {
                    videoLayout.addView(videoViewContainer, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    videoLayout.setVisibility(View.VISIBLE);
                }

                if (focus instanceof VideoView) {
                    // HTML5 video.
                    final VideoView videoView = (VideoView) focus;
                    videoView.setOnPreparedListener(this);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                } else {
                    if (getSettings().getJavaScriptEnabled()) {
                        boolean isSurfaceView = focus instanceof SurfaceView;
                    }
                }
                if (fullscreenCallback != null) {
                    fullscreenCallback.onFullscreenToggled(true);
                }
            }

        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // Ignores the requested orientation.
            onShowCustomView(view, callback);
        }

        /**
         * Handle inner states of the embedded browser returning from full-screen.
         * When exiting from full-screen HTML5 video, put back the state of the embedded WebView so the developer doesn't
         * need to worry about that.
         */
        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView: removes the frame, hides the layout, then resets state and
            // reports false to the fullscreen callback.
            if (inFullscreen) {

                // Hide the video view and remove it.
                if (videoLayout != null) {
                    videoLayout.removeView(videoViewContainer);
                    videoLayout.setVisibility(View.INVISIBLE);
                }
                // Call back to stop the video player.
                if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                    customViewCallback.onCustomViewHidden();
                }

                // Reset video related variables.
                inFullscreen = false;
                videoViewContainer = null;
                customViewCallback = null;

                if (fullscreenCallback != null) {
                    fullscreenCallback.onFullscreenToggled(false);
                }
            }
        }

        /**
         * The frame currently in fullscreen; null outside fullscreen.
         */
        private FrameLayout videoViewContainer;

        @Override
        public void onReceivedTitle(WebView view, String s) {
            if (chromeClientProxy != null) {
                chromeClientProxy.onTitleUpdate(mWebView, s);
            }
            super.onReceivedTitle(view, s);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            if (chromeClientProxy != null) {
                chromeClientProxy.onProgressUpdate(mWebView, progress);
            }
            super.onProgressChanged(webView, progress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A true from the listener confirms the alert and suppresses the default dialog;
            // otherwise the superclass handles it.
            if (chromeClientProxy != null && chromeClientProxy.handleJsAlert(mWebView, url, message)) {
                result.confirm();
                return true;
            }

            return super.onJsAlert(view, url, message, result);
        }
    }

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void evaluateScript(String script, ValueCallBackProxy<String> callback) {
        // Passes the callback straight to evaluateJavascript, which reports the script's result on
        // it asynchronously.
        super.evaluateJavascript(script, callback);

    }

    @Override
    public WebResourceResponseCompat interceptRequest(String method, Uri uri, @Nullable Map<String, String> headers) {
        // Null means the request goes to the network as usual.
        if (requestInterceptor != null) {
            return requestInterceptor.interceptRequest(this, method, uri, headers);
        }

        return null;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "WrongConstant"})
    @Override
    public void applyWebSettings() {

        // Remote debugging turns on only on KitKat and later, and only when the app config is in
        // debug mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && CUIProxy.getAppConfig().isDebugMode()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings ws = getSettings();
        // Text zoom fixed at 100 percent keeps page text from following the system font scale.
        ws.setTextZoom(100);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);//启用地理位置API
        ws.setSavePassword(false);
        // File access stays on, but file URLs may not read other files or other origins.
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);//自适应屏幕
        ws.setAppCacheEnabled(true);//启用或禁用应用程序缓存API,默认值为false。使用setAppCachePath（String）提供一个路径来设置缓存文件的存放路径，否则应用程序缓存api将被禁用。

        ws.setSaveFormData(false);//启用或禁用Webview保存表单数据
        ws.setSupportZoom(false);
        // With multiple windows off, pages cannot open separate windows.
        ws.setSupportMultipleWindows(false);
        ws.setDisplayZoomControls(false);//显示或隐藏缩放控制器
        ws.setAppCacheMaxSize(Long.MAX_VALUE);//设置Application缓存API的最大值

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //禁用安全浏览
            ws.setSafeBrowsingEnabled(false);
        }
        // Cache mode changes only when the config disables caching; otherwise the default mode
        // stays.
        if (CUIProxy.getAppConfig().isCacheDisabled()) {
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Geolocation permissions are kept in the app's private "database" directory.
        ws.setGeolocationDatabasePath(getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some insecure content.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        requestFocus();
        setWebViewClient(new WebViewClientProxy(this));
        setWebChromeClient(new WebChromeClientProxy(this));
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void handleFileResult(int requestCode, Intent intent) {
        uploadHelper.onFileChosen(requestCode, intent);
    }


    @Override
    public void destroy() {
        // Runs the detach callbacks and removes child views before super.destroy tears the engine
        // down.
        onDetachedFromWindow();
        removeAllViews();
        super.destroy();
    }

    @Override
    public boolean showSaveImageDialog() {
        // Only image hits, plain or inside a link, show the dialog. Confirming asks CUIProxy for
        // permission and then saves the hit's URL through TqWeb.
        final WebView.HitTestResult hitTestResult = getHitTestResult();
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            CommonAlertDialog diaolog = new CommonAlertDialog(getContext());
            diaolog.inflateDefaultLayout();
            diaolog.setTitle("提示");
            diaolog.setMessage("保存图片到本地");
            diaolog.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String url = hitTestResult.getExtra();
                    CUIProxy.getAppFunc().requestPermission(getContext(), new Runnable() {
                        @Override
                        public void run() {
                            TqWeb.saveImage(getContext(), url);
                        }
                    });
                }
            });
            diaolog.setNegativeButton("取消", null);
            diaolog.show3();
            return true;
        }
        return false;
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Every scroll offset goes to the gesture proxy before the superclass handles it.
        getGestureProxy().onScrolled(l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // handleTouch always returns false, so the WebView still handles every touch.
        if (getGestureProxy().handleTouch(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Created lazily with this view's context, so setOnGestureChangeListener works before any
     * touch.
     */
    public GestureProxy getGestureProxy() {
        if (gestureProxy == null) {
            gestureProxy = new GestureProxy(getContext());
        }
        return gestureProxy;
    }


    public void setOnGestureChangeListener(GestureControlCallBack gestureControlCallBack) {
        getGestureProxy().setGestureCallback(gestureControlCallBack);
    }

    @Override
    public void setDownloadListener(final IDownloadListener downloadListener) {
        // Wraps the listener in a platform DownloadListener; a null listener still installs a
        // wrapper that ignores downloads.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if ((downloadListener == null)) {
                    return;
                }
                downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
    }


    @Override
    public void setOverScrollMode(int overScrollMode) {
        // Failures from super.setOverScrollMode are swallowed and logged only when the stack trace
        // shows the WebView package is missing or cannot load. Any other Throwable is rethrown.
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Throwable e) {
            Throwable t;
            if (e.getCause() == null) {
                t = e;
            } else {
                t = e.getCause();
            }
            t.toString();
            String tt = Log.getStackTraceString(e);
            // Matching uses the text of the whole stack trace, causes included.
            if (tt.contains("android.content.pm.PackageManager$NameNotFoundException")
                    || tt.contains("java.lang.RuntimeException: Cannot load WebView")
                    || tt.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")
                    ) {
                e.printStackTrace();

                CUIProxy.getAppFunc().logError(getContext(), e);
            } else {
                throw e;
            }
        }
    }

    @Override
    public void setToggledFullscreenCallback(@NonNull ToggledFullscreenCallback callback) {
        // Only one fullscreen callback is kept; a new one replaces the old.
        fullscreenCallback = callback;
    }

    @Override
    public void setVideoLayout(@Nullable ViewGroup layout) {
        videoLayout = layout;
    }

    @Override
    public void setWebChromeClientProxy(IWebChromeClientCompat webChromeClientProxy) {
        this.chromeClientProxy = webChromeClientProxy;
    }

    @Override
    public void setWebResourceRequestInterceptor(WebResourceRequestInterceptor requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }


    @Override
    public void setWebViewClientProxy(WebClientCompat mWebClient) {
        // Takes effect on the next event, since WebViewClientProxy reads this field each time.
        this.mWebClient = mWebClient;

    }


}
