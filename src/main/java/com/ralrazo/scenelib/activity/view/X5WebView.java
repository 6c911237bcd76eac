/*
 * Wraps the X5 WebView behind IWebView and forwards engine events to optional listener objects
 * that the app sets afterwards. applyWebSettings sets up the page settings and installs two inner
 * proxies. The proxies read the outer fields chromeClient, webClient, requestInterceptor,
 * videoContainer and fullscreenCallback at the moment each event arrives, so the setters work
 * whether they run before or after it. File chooser requests are stored in uploadHelper and are
 * completed when the host passes the activity result to handleFileResult. Full-screen video state
 * is held in inCustomView and customViewCallback; onShowCustomView sets it and onHideCustomView
 * resets it.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.scenelib.activity.web.TqWeb;
import com.ralrazo.scenelib.activity.web.WebResourceResponseCompat;
import com.ralrazo.scenelib.activity.web.interceptor.WebResourceRequestInterceptor;
import com.jalveDex.CUIProxy;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class X5WebView extends WebView implements IWebView {

    /**
     * Listener objects that the inner proxies consult. Each one may be null, and then only the
     * engine's default handling runs for that event.
     */
    public IWebChromeClientCompat chromeClient;
    public WebClientCompat webClient;
    public GestureProxy gestureProxy;
    /**
     * Holds the pending upload callbacks for this view only.
     */
    public WebUploadHelp uploadHelper = new WebUploadHelp();
    public WebResourceRequestInterceptor requestInterceptor;
    /**
     * True only from an onShowCustomView call that received a FrameLayout until the next
     * onHideCustomView. It stops the hide steps from running twice.
     */
    public boolean inCustomView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Container supplied by the host that receives the full-screen video layout. When it is null
     * the video is not placed anywhere, but fullscreenCallback still fires.
     */
    public ViewGroup videoContainer;
    public ToggledFullscreenCallback fullscreenCallback;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化x5内核
     * @param context context
     */
    public static void initX5Environment(Context context) {
        // forceSysWebView is paired with unForceSysWebView in
        // QbSdkPreInitCallback.onCoreInitFinished. The forced state therefore lasts until the core
        // init callback arrives.
        boolean isTbsCoreInited = QbSdk.isTbsCoreInited();// 非X5内核才需要预初始化
        if (!isTbsCoreInited) {
            QbSdk.forceSysWebView();
            QbSdk.initX5Environment(context.getApplicationContext(), new QbSdkPreInitCallback());
        }
        // The toast appears on every call while the config flag is set, whether or not
        // initialisation ran in this call.
        if (CUIProxy.getAppConfig().isShowWebCoreToast()) {
            ToastUtil.makeText(context.getApplicationContext(),"使用腾讯浏览器",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void evaluateScript(String script, ValueCallBackProxy<String> proxy) {
        // ValueCallBackProxy is passed where X5 expects a ValueCallback<String>, so the script's
        // result is delivered straight to it.
        super.evaluateJavascript(script, proxy);
    }

    @Override
    public WebResourceResponseCompat interceptRequest(String method, Uri uri, Map<String, String> headers) {
        // The field is copied to a local so the null check and the call use the same interceptor,
        // even if the field is reassigned in between. A null return lets WebViewClientProxy fall
        // back to normal loading.
        WebResourceRequestInterceptor requestInterceptor = this.requestInterceptor;
        if (requestInterceptor != null) {
            return requestInterceptor.interceptRequest(this, method, uri, headers);
        }

        return null;
    }

    @Override
    public View getView() {
        View webView = super.getView();
        // When X5 runs on the system engine, the inner view is an android.webkit.WebView. Its
        // settings are changed here every time the view is fetched, and only on API 26 and later.
        if (webView instanceof android.webkit.WebView) {
            android.webkit.WebSettings webSettings = ((android.webkit.WebView) webView).getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webSettings.setSafeBrowsingEnabled(false);
            }
        }
        return webView;
    }

    @Override
    public void applyWebSettings() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.KITKAT && CUIProxy.getAppConfig().isDebugMode()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = getSettings();
        // 文字缩放固定为100%
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(2);
        }
        Context cx = getContext();
        // Falls back to CUIProxy's context when the view has none, because appcontext is
        // dereferenced below to build the geolocation database path.
        Context appcontext = cx != null ? cx.getApplicationContext() : CUIProxy.getContext();
        // Without this flag the cache mode stays at its default.
        if (CUIProxy.getAppConfig().isCacheDisabled()) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // getDir creates the private "database" directory if it does not exist, and its path is
        // used as the geolocation store.
        webSettings.setGeolocationDatabasePath(appcontext.getDir("database", Context.MODE_PRIVATE).getPath());
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        requestFocus();
        // Both proxies wrap this view and read its listener fields when events arrive, so
        // listeners set later still take effect. Calling applyWebSettings again installs new
        // proxies in place of the old ones.
        setWebViewClient(new WebViewClientProxy(this));
        setWebChromeClient(new WebChromeClientProxy(this));
    }

    @Override
    public void handleFileResult(int requestCode, Intent data) {
        // Passed on unchanged. Only results carrying request code 998 reach a pending upload
        // callback.
        this.uploadHelper.onFileChosen(requestCode, data);
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Runs the detach hook directly, then removes the child views, then destroys the engine.
        // The view must not be used after this.
        onDetachedFromWindow();
        removeAllViews();
        super.destroy();
    }

    /**
     * 当前点中图片时弹出保存图片提示
     */
    @Override
    public boolean showSaveImageDialog() {
        // The hit test describes the element touched most recently. Any hit other than an image or
        // an image link returns false, leaving the event to the caller.
        final HitTestResult result = getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            CommonAlertDialog commonDialog = new CommonAlertDialog(getContext());
            commonDialog.inflateDefaultLayout();
            commonDialog.setTitle("提示");
            commonDialog.setMessage("保存图片到本地");
            commonDialog.setPositiveButton("确认", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For these hit types the extra holds the image URL. It is read when the user
                    // confirms, not when the dialog opens.
                    final String extra = result.getExtra();
                    // The image is saved only when the permission request runs this Runnable.
                    CUIProxy.getAppFunc().requestPermission(getContext(), new Runnable() {
                        @Override
                        public void run() {
                            TqWeb.saveImage(getContext(), extra);
                        }
                    });
                }
            });
            commonDialog.setNegativeButton("取消", null);
            commonDialog.show3();
            return true;
        }
        return false;
    }

    public GestureProxy getGestureProxy() {
        // Created lazily on the first scroll, touch or listener registration, so it exists before
        // any gesture reaches it.
        if (gestureProxy == null) {
            gestureProxy = new GestureProxy(getContext());
        }
        return gestureProxy;
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        getGestureProxy().onScrolled(scrollX, scrollY, oldScrollX, oldScrollY);
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the gesture proxy consumes an event, the base class never sees it, so the page gets
        // no scroll or click for that event.
        if (getGestureProxy().handleTouch(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setDownloadListener(final IDownloadListener downloadListener) {
        // Wraps the app listener in an X5 DownloadListener. The null check runs on each download,
        // so passing null installs a listener that ignores every download.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (downloadListener == null) {
                    return;
                }
                downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void setOnGestureChangeListener(GestureControlCallBack callback) {
        getGestureProxy().setGestureCallback(callback);
    }

    @Override
    public void setToggledFullscreenCallback(ToggledFullscreenCallback callback) {
        this.fullscreenCallback = callback;
    }

    @Override
    public void setVideoLayout(ViewGroup videoLayout) {
        this.videoContainer = videoLayout;
    }

    @Override
    public void setWebChromeClientProxy(IWebChromeClientCompat client) {
        this.chromeClient = client;
    }

    @Override
    public void setWebResourceRequestInterceptor(WebResourceRequestInterceptor requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }

    @Override
    public void setWebViewClientProxy(WebClientCompat client) {
        this.webClient = client;
    }

    /**
     * 内部代理类WebViewClientProxy
     */
    public class WebViewClientProxy extends WebViewClient {
        /**
         * Stored as IWebView so the app's callbacks receive the wrapper interface rather than the
         * engine's WebView argument.
         */
        public IWebView webView;

        public WebViewClientProxy(IWebView webView) {
            this.webView = webView;
        }

        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            // The app interceptor answers first. A non-null answer is copied field by field into
            // an X5 WebResourceResponse, and null lets the engine load the request itself.
            final WebResourceResponseCompat webResourceResponseCompat = this.webView.interceptRequest(webResourceRequest.getMethod(), webResourceRequest.getUrl(), webResourceRequest.getRequestHeaders());
            if (webResourceResponseCompat != null) {
                return new WebResourceResponse(webResourceResponseCompat.mimeType, webResourceResponseCompat.encoding, webResourceResponseCompat.statusCode, webResourceResponseCompat.reasonPhrase, webResourceResponseCompat.responseHeaders, webResourceResponseCompat.data);
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // A true result means the app took the URL and the page does not navigate. Otherwise
            // the base class decides.
            if (webClient != null && webClient.shouldOverrideUrl(this.webView, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The base class runs before the app listener here, and the same order holds for page
            // start, page finish and resource load.
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (webClient != null) {
                webClient.onReceivedError(this.webView, errorCode, description, failingUrl);
            }
        }

        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            if (webClient != null) {
                webClient.onPageBegan(this.webView, url, bitmap);
            }
        }

        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (webClient != null) {
                webClient.onPageDone(this.webView, url);
            }
        }

        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
            if (webClient != null) {
                webClient.onResourceLoad(this.webView, url);
            }
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时中止加载
            sslErrorHandler.cancel();
        }
    }

    /**
     * 内部代理类WebChromeClientProxy
     */
    public class WebChromeClientProxy extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private String TAG = "x5console";
        private IWebView mWebView;
        /**
         * The FrameLayout received in onShowCustomView, kept so onHideCustomView can remove that
         * same view from videoContainer.
         */
        private FrameLayout videoViewContainer;

        public WebChromeClientProxy(IWebView webView) {
            this.mWebView = webView;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (chromeClient != null) {
                // The app listener sees each progress value before the base class does.
                chromeClient.onProgressUpdate(this.mWebView, newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }

        public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
            // The orientation variant ignores requestedOrientation and uses the single path below.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // A view that is not a FrameLayout is ignored completely. No state is recorded and the
            // callback is not kept, so a later onHideCustomView does nothing.
            if (view instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) view;
                // The focused child is read before the layout is moved into videoContainer.
                View focusedChild = frameLayout.getFocusedChild();
                inCustomView = true;
                videoViewContainer = frameLayout;
                customViewCallback = callback;
                if (videoContainer != null) {
                    videoContainer.addView(this.videoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    videoContainer.setVisibility(View.VISIBLE);
                }
                if (focusedChild instanceof VideoView) {
                    VideoView videoView = (VideoView) focusedChild;
                    // Completion and errors from a VideoView close full screen through
                    // onHideCustomView. onPrepared does nothing.
                    videoView.setOnPreparedListener(WebChromeClientProxy.this);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                } else if (getSettings().getJavaScriptEnabled() && (focusedChild instanceof SurfaceView)) {
                }
                // Fires even when videoContainer is null, so the host is told about full screen
                // even without supplying a container.
                if (fullscreenCallback != null) {
                    fullscreenCallback.onFullscreenToggled(true);
                }
            }
        }

        public void onHideCustomView() {
            // The flag makes repeated hide requests, such as onCompletion followed by the engine's
            // own hide call, run only once.
            if (inCustomView) {
                if (videoContainer != null) {
                    videoContainer.removeView(videoViewContainer);
                    videoContainer.setVisibility(View.INVISIBLE);
                }

                // Callbacks whose class name contains ".chromium." are not told that the view was
                // hidden. Every other callback gets onCustomViewHidden.
                if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                    customViewCallback.onCustomViewHidden();
                }

                // Reset so later hide calls do nothing and the next onShowCustomView starts from a
                // clean state.
                inCustomView = false;
                videoViewContainer = null;
                customViewCallback = null;
                if (fullscreenCallback != null) {
                    fullscreenCallback.onFullscreenToggled(false);
                }
            }
        }

        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            onHideCustomView();
            // Returns false, leaving the error marked as unhandled for the player.
            return false;
        }

        public void onPrepared(MediaPlayer mediaPlayer) {
        }

        public void onCompletion(MediaPlayer mediaPlayer) {
            onHideCustomView();
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (chromeClient != null) {
                chromeClient.onTitleUpdate(this.mWebView, title);
            }
            super.onReceivedTitle(webView, title);
        }
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if(consoleMessage!=null){
                String consoleMessageText = getConsoleText(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                // TIP maps to verbose logging and any other unlisted level is not logged. The base
                // handler always runs afterwards.
                switch (consoleMessage.messageLevel()){
                    case DEBUG:
                        Log.d(TAG, consoleMessageText);
                        break;
                    case LOG:
                        Log.i(TAG, consoleMessageText);
                        break;
                    case ERROR:
                        Log.e(TAG, consoleMessageText);
                        break;
                    case TIP:
                        Log.v(TAG, consoleMessageText);
                        break;
                    case WARNING:
                        Log.w(TAG, consoleMessageText);
                        break;
                    default:
                        break;
                }
            }
            return super.onConsoleMessage(consoleMessage);
        }
        private String getConsoleText(String message, int lineNumber, String sourceId) {
            return message + "(at " + sourceId + " in line" + lineNumber + ")";
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback geolocationPermissionsCallback) {
            CommonAlertDialog locationDialog = new CommonAlertDialog(getContext());
            locationDialog.inflateDefaultLayout();
            locationDialog.setTitle("提示");
            locationDialog.setMessage(origin + " 请求获取您的位置信息");
            locationDialog.setPositiveButton("允许", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The third argument false means the choice is not kept, so the same origin is
                    // prompted again next time.
                    geolocationPermissionsCallback.invoke(origin, true, false);
                }
            });
            locationDialog.setNegativeButton("拒绝", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    geolocationPermissionsCallback.invoke(origin, false, false);
                }
            });
            locationDialog.show3();
            // super is called right after the dialog is shown, before the user has chosen.
            super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
        }

        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // When the app listener handles the alert, the alert is confirmed at once, so the page
            // continues without a native dialog.
            if (chromeClient != null && chromeClient.handleJsAlert(this.mWebView, url, message)) {
                jsResult.confirm();
                return true;
            }
            return super.onJsAlert(webView, url, message, jsResult);
        }


        public void openFileChooser(android.webkit.ValueCallback valueCallback, String acceptType) {
            // Each file chooser entry point only stores its callback in the matching WebUploadHelp
            // field and opens the picker. Accept types, capture and multiple-selection flags are
            // not applied.
            uploadHelper.chooseFileLegacy(mWebView.getContext(), valueCallback, acceptType);
        }

        public void showFileChooser(android.webkit.ValueCallback<String[]> filePathCallback, String acceptTypes, boolean allowMultiple) {
            uploadHelper.chooseFilesLegacy(mWebView.getContext(), filePathCallback, acceptTypes, allowMultiple);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            uploadHelper.chooseFileWithTypes(mWebView.getContext(), uploadFile, acceptType, capture);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // FileChooserParams is passed as null. The true return tells the engine the callback
            // will be answered later through handleFileResult.
            return uploadHelper.chooseFilesWithParams(webView.getContext(), filePathCallback, null);
        }

        public void showFileChooser(android.webkit.ValueCallback<String[]> valueCallback, FileChooserParams fileChooserParams) {
            uploadHelper.chooseFilesWithSdkParams(mWebView.getContext(), valueCallback, fileChooserParams);
        }
    }

    /**
     * Only the end of core initialisation triggers an action here: it undoes the forceSysWebView
     * call made in initX5Environment. Because the class is nested, X5WebView can still use its
     * private constructor.
     */
    public static class QbSdkPreInitCallback implements QbSdk.PreInitCallback {
        private QbSdkPreInitCallback() {
        }

        @Override
        public void onViewInitFinished(boolean isX5Core) {
        }

        @Override
        public void onCoreInitFinished() {
            QbSdk.unForceSysWebView();
        }
    }
}
