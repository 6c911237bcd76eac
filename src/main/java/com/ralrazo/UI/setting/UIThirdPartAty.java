/*
 * Transparent relay activity that starts a third-party login chosen by the "param_account_type"
 * extra: 3 for WeChat, 2 for QQ, 4 for Weibo, and any other value finishes at once. onCreate sets
 * up the WeChat API when LoginConfig.thirdPartLoginType is nonzero. It creates the QQ instance,
 * progress dialog and QQ listener only when that type is 1. QQ and Weibo results come back through
 * onActivityResult to their SDK objects. Their listeners then show the progress dialog through the
 * shared Handler and pass token and user id to UserInfoHandler.bindAccount off the main thread,
 * while WeChat sends its request and closes.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.ThirdPartLoginHandler;
import com.vellano.account.login.model.UserInfoHandler;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.dalneno.sdk.common.ThreadUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UIThirdPartAty extends UIBaseAty {
    public IWXAPI wxApi;
    public IWBAPI wbApi;
    public QQLoginListener qqListener;
    public Tencent tencent;
    public ProgressDialog progressDialog;
    /**
     * Created with the activity, so it posts to the thread that built it; both listeners receive
     * it and post their UI work through it.
     */
    public Handler handler = new Handler();
    public int loginType;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SDK results are forwarded only when thirdPartLoginType is 1. QQ data is handled only for
        // request 11101 with RESULT_OK. Each SDK call is wrapped so a failure cannot skip the
        // super call or the Weibo callback.
        if (LoginConfig.thirdPartLoginType == 1) {
            if (requestCode == 11101 && resultCode == Activity.RESULT_OK) {
                try {
                    tencent.handleLoginData(data, qqListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);

            // SDK执行回调
            try {
                // wbApi is set only by loginWeibo, so for QQ and WeChat flows this forwarding is
                // skipped.
                if (wbApi != null) {
                    wbApi.authorizeCallback(this, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent content view with id flContent and a transparent decor background give
        // this relay screen no background of its own.
        FrameLayout contentView = new FrameLayout(this);
        contentView.setId(R.id.flContent);
        contentView.setBackgroundResource(R.color.transparent);
        setContentView(contentView);
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        // With type 0 no SDK objects are built, so wxApi, tencent, progressDialog and qqListener
        // stay null.
        if (LoginConfig.thirdPartLoginType != 0) {
            wxApi = WXAPIFactory.createWXAPI(this, LoginConfig.wxAppId);
            wxApi.registerApp(LoginConfig.wxAppId);
            if (LoginConfig.thirdPartLoginType == 1) {
                progressDialog = LoginManager.getInstance().createProgressDialog(UIThirdPartAty.this);
                progressDialog.setMessage(getString(R.string.account_login_loading));
                // Cancelable, so back can dismiss the wait dialog.
                progressDialog.setCancelable(true);
                tencent = Tencent.createInstance(LoginConfig.qqAppId, UIThirdPartAty.this);
                qqListener = new QQLoginListener(UIThirdPartAty.this, handler, progressDialog);
            }
        }
        Intent intent = getIntent();
        // A missing extra gives 0, which takes the default branch and finishes.
        int type = intent.getIntExtra("param_account_type", 0);
        loginType = type;
        // For example, extra 2 calls toggleQqLogin, while 5 finishes with no login attempt.
        switch (loginType) {
            case 3:
                loginWeChat();
                break;
            case 2:
                toggleQqLogin();
                break;
            case 4:
                loginWeibo();
                break;
            default:
                finish();
                break;
        }
    }

    public final void toggleQqLogin() {
        // tencent exists only when thirdPartLoginType is 1; with a valid session this logs out
        // instead of logging in, and the activity stays open.
        if (!tencent.isSessionValid()) {
            // The listener receives the result after onActivityResult forwards request 11101 to
            // handleLoginData.
            tencent.login(this, "all", qqListener);
        } else {
            tencent.logout(this);
        }
    }

    public final void loginWeibo() {//微博授权
        try {
            // Stored in the field so onActivityResult can hand the result to authorizeCallback; if
            // creation or authorize throws, the error is logged and the activity stays open.
            wbApi = ThirdPartLoginHandler.createWeiboApi(this);
            wbApi.authorize(UIThirdPartAty.this, new WBLoginListener(UIThirdPartAty.this, handler, progressDialog));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("xxx", "", e);
        }
    }

    public final void loginWeChat() {
        // Without WeChat installed, a long toast is shown and the activity is
        // not finished.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.makeText(this, "\u60a8\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            final SendAuth.Req req = new SendAuth.Req();
            // Requests the snsapi_userinfo scope with a fixed state string; this activity finishes
            // right after sending and takes no part in the reply.
            req.scope = "snsapi_userinfo";
            req.state = "dian91_login";
            wxApi.sendReq(req);
            // Reached only when sendReq did not throw; on an exception the activity stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class WBLoginListener implements WbAuthListener {
        public Activity activity;
        public Handler handler;
        public ProgressDialog progressDialog;

        public WBLoginListener(Activity activity, Handler handler, ProgressDialog progressDialog) {
            this.activity = activity;
            this.handler = handler;
            this.progressDialog = progressDialog;
        }

        /**
         * An invalid token gives a long toast and returns without finishing the activity.
         */
        public void onComplete(final Oauth2AccessToken token) {
            if (handler != null) {
                if (!token.isSessionValid()) {
                    ToastUtil.makeText(activity, "\u767b\u5f55\u5f02\u5e38", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog is shown on the Handler's thread, and the bind request then runs on a
                // ThreadUtil worker.
                handler.post(new Runnable() {
                    public void run() {
                        progressDialog.show();
                        final String accessToken = token.getAccessToken();
                        final String uid = token.getUid();
                        ThreadUtil.execute(new Runnable() {
                            public void run() {
                                try {
                                    JSONObject param = new JSONObject();
                                    param.put("accesstoken", accessToken);
                                    param.put("uid", uid);
                                    // code is sent empty, and account type 4 passed to bindAccount
                                    // matches the extra value that chose Weibo.
                                    param.put("code", "");
                                    UserInfoHandler.bindAccount(activity, handler, progressDialog, param, 4, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Error and cancel both just close the relay activity, with no message.
         */
        public void onError(UiError uiError) {
            activity.finish();
        }

        public void onCancel() {
            activity.finish();
        }
    }

    public static class QQLoginListener implements IUiListener {

        public Activity activity;
        public Handler handler;
        public ProgressDialog progressDialog;

        public QQLoginListener(Activity activity, Handler handler, ProgressDialog progressDialog) {
            this.activity = activity;
            this.handler = handler;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onComplete(final Object response) {
            if (handler != null) {
                // openid becomes the uid field and access_token the accesstoken field of the bind
                // request built below.
                final JSONObject json = (JSONObject) response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.show();
                            final String openId = json.getString("openid");
                            final String accessToken = json.getString("access_token");
                            // Runs the bind through LoginSdk.runInBackground; account type 2
                            // matches the extra value that chose QQ.
                            LoginSdk.runInBackground(new Runnable() {
                                public void run() {
                                    try {
                                        JSONObject param = new JSONObject();
                                        param.put("accesstoken", accessToken);
                                        param.put("uid", openId);
                                        param.put("code", "");
                                        UserInfoHandler.bindAccount(activity, handler, progressDialog, param, 2, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onError(com.tencent.tauth.UiError uiError) {
            // Shows the SDK error field as a short toast, then closes.
            ToastUtil.makeText(activity, uiError.b, Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        @Override
        public void onCancel() {
            // Unlike the Weibo listener, cancel here shows a short toast before closing.
            ToastUtil.makeText(activity, "\u53d6\u6d88\u64cd\u4f5c", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
