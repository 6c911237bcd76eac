package com.vellano.account.login.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dalneno.sdk.common.ThreadUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.ThirdPartLoginHandler;

import org.json.JSONObject;

/**
 * 微信回调页面的基类：授权成功且state为登录请求发出的值时，用code以第三方账号(类型3)登录；
 * 拒绝或取消时提示后关闭
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** ThirdPartLoginHandler.loginWithWeixin发出的state */
    public static final String loginState = "dian91_login";

    public ProgressDialog progressDialog;
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        if (ThirdPartLoginHandler.getWxApi() == null) {
            ThirdPartLoginHandler.initWxLogin(getApplicationContext());
        }
        IWXAPI api = ThirdPartLoginHandler.getWxApi();
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && loginState.equals(((SendAuth.Resp) resp).state)) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                final String code = ((SendAuth.Resp) resp).code;
                progressDialog.show();
                ThreadUtil.executeCached(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject param = new JSONObject();
                            param.put("accesstoken", "");
                            param.put("uid", "");
                            param.put("code", code);
                            LoginHandler.loginWithAccountInfo(BaseWXEntryActivity.this, handler, progressDialog, param, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消微信登录" : "微信登录失败",
                    Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
