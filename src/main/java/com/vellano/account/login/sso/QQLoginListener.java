package com.vellano.account.login.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.dalneno.sdk.common.ThreadUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.vellano.account.login.model.LoginHandler;

import org.json.JSONObject;

/**
 * QQ授权回调：拿到openid和access_token后在后台以第三方账号(类型2)登录；出错或取消时提示
 */
public class QQLoginListener implements IUiListener {
    public Activity activity;
    public Handler handler;
    public ProgressDialog progressDialog;

    public QQLoginListener(Activity activity, Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onComplete(Object response) {
        try {
            JSONObject json = (JSONObject) response;
            final JSONObject param = new JSONObject();
            param.put("accesstoken", json.getString("access_token"));
            param.put("uid", json.getString("openid"));
            param.put("code", "");
            progressDialog.show();
            ThreadUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    try {
                        LoginHandler.loginWithAccountInfo(activity, handler, progressDialog, param, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onError(null);
        }
    }

    @Override
    public void onError(UiError uiError) {
        progressDialog.dismiss();
        Toast.makeText(activity, "QQ登录失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        progressDialog.dismiss();
        Toast.makeText(activity, "已取消QQ登录", Toast.LENGTH_SHORT).show();
    }
}
