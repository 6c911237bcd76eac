/*
 * Intercepts payment links, matched by WeChat pay, Alipay and PayPal prefixes, once pay-with-login
 * mode is on, and opens them only for a logged-in user. Without a login it shows a tip and starts
 * login. On success, LoginListenerImpl reopens the saved URL through openUrl, which tries a local
 * deep link before loading the URL in the web view.
 */
package com.ralrazo.scenelib.activity.web.urlprocessor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.web.BaseWebClient;
import com.ralrazo.utils.AppUtils;
import com.ralrazo.utils.DeepLinkUtil;
import com.jalveDex.CUIProxy;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.jalveDex.listener.ResultListener;

public class PayUrlProcessor implements UrlOverrideLoadingProcessor {

    public BaseWebClient webClient;
    public LoginListenerImpl loginListener;

    public PayUrlProcessor(BaseWebClient webClient){
        this.webClient = webClient;
    }

    @Override
    public boolean processUrl(IWebView view, String pageUrl) {
        // When paying is disabled in config, no URL is intercepted and pay-with-login mode is
        // never switched on.
        if (!CUIProxy.getAppConfig().isPayEnabled())
            return false;
        boolean isLogin = this.webClient.isPayWithLogin();
        if (isLogin && isPayUrl(pageUrl)) {
            handlePayUrl(view, pageUrl);
            return true;
        }
        // Any URL containing payWithLogin=true switches the mode on in the client, where it stays.
        // That URL itself is not intercepted; only later pay URLs are.
        if (!isLogin) {
            if(pageUrl.contains("payWithLogin=true")){
                this.webClient.setPayWithLogin(true);
            }
            return false;
        }
        return false;
    }

    public final boolean isPayUrl(String pageUrl) {
        return isWeixinPayUrl(pageUrl) || isAlipayUrl(pageUrl) || isPaypalUrl(pageUrl);
    }

    public final boolean isAlipayUrl(String url) {
        final String alipayScheme = "alipays://platformapi/startApp";
        return url.startsWith(alipayScheme);
    }

    public final boolean isPaypalUrl(String url) {
        final String paypalHost = "https://www.paypal.com";
        return url.startsWith(paypalHost);
    }

    public final boolean isWeixinPayUrl(String url) {
        final String payScheme = "weixin://wap/pay";
        return url.startsWith(payScheme);
    }

    public final void handlePayUrl(final IWebView view, final String payUrl) {
        // A logged-in user goes straight to the payment link, with no dialog or lifecycle
        // callback.
        if (CUIProxy.getLogin().isLogin()) {
            openUrl(view, payUrl);
            return;
        }

        showLoginTip(view.getContext());

        ((Application) CUIProxy.getContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());
        // The field holds the latest pending login listener, and onResult clears it whatever the
        // outcome.
        loginListener = new LoginListenerImpl(view, payUrl);
        CUIProxy.getLogin().login(view.getContext(), loginListener);
    }

    public final void showLoginTip(Context context) {
        CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.inflateDefaultLayout();
        dialog.setTitle("温馨提示");
        dialog.setMessage("你好！发起支付前请先登录" + AppUtils.getAppName(context));
        dialog.setPositiveButton("我知道了", null);
        dialog.show3();

        // After 2000 ms the positive button is clicked to close the dialog. new Handler() binds to
        // the calling thread's Looper, so this must run on a thread that has one, such as the main
        // thread.
        new Handler().postDelayed(() -> dialog.getPositiveButton().performClick(), 2000);
    }

    public final void openUrl(IWebView iwebview, String targetUrl) {
        boolean opened = false;
        // A local deep-link path opens an activity. When the path is not local or no intent is
        // built, the URL loads in the web view instead.
        if (DeepLinkUtil.isLocalPath(targetUrl)) {
            Context context = iwebview.getContext();
            Intent intent = DeepLinkUtil.createViewIntent(context, targetUrl);
            if (intent != null) {
                DeepLinkUtil.startActivitySafely(context, intent);
                opened = true;
            }
        }
        if (!opened) {
            iwebview.loadUrl(targetUrl);
        }
    }


    public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
        private ActivityLifecycleCallbacksImpl() {
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            // Unregistering first makes each registration fire only once.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);

            showLoginTip(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    public class LoginListenerImpl implements ResultListener {
        public final IWebView webView;
        public final String url;

        public LoginListenerImpl(IWebView webView, String url) {
            this.webView = webView;
            this.url = url;
        }

        @Override
        public void onResult(boolean success) {
            // Cleared before the success check, so a failed login also releases the pending
            // request.
            loginListener = null;
            if (!success)
                return;

            openUrl(webView, url);
        }
    }

}
