package com.vellano.account.login.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.dalneno.sdk.common.ThreadUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.vellano.account.login.model.LoginHandler;

import org.json.JSONObject;

/**
 * 微博授权回调：令牌有效时在后台以第三方账号(类型4)登录；出错或取消时提示
 */
public class WBLoginListener implements WbAuthListener {
    public Activity activity;
    public Handler handler;
    public ProgressDialog progressDialog;

    public WBLoginListener(Activity activity, Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        if (token == null || !token.isSessionValid()) {
            Toast.makeText(activity, "微博登录异常", Toast.LENGTH_SHORT).show();
            return;
        }
        final String accessToken = token.getAccessToken();
        final String uid = token.getUid();
        progressDialog.show();
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    param.put("accesstoken", accessToken);
                    param.put("uid", uid);
                    param.put("code", "");
                    LoginHandler.loginWithAccountInfo(activity, handler, progressDialog, param, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(activity, "微博登录失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, "已取消微博登录", Toast.LENGTH_SHORT).show();
    }
}
