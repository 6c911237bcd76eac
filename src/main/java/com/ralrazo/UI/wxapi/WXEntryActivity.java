package com.ralrazo.UI.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.vellano.account.login.model.UserInfoHandler;
import com.vellano.account.login.sso.BaseWXEntryActivity;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.CalendarApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;

import org.json.JSONObject;

public class WXEntryActivity extends com.vellano.account.login.sso.BaseWXEntryActivity {

    public final boolean handleAuthResp2(final SendAuth.Resp resp, final Activity activity, final Handler handler) {
        if (resp.errCode != 0)
            return false;

        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
                final String openId = resp.openId;
                final String code = resp.code;
                LoginSdk.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("accesstoken", openId);
                            obj.put("uid", openId);
                            obj.put("code", code);
                            UserInfoHandler.bindAccount(activity, handler, progressDialog, obj, 3, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        return true;
    }

    public final void handleShareMessage(ShowMessageFromWX.Req request) {
        // 只用到WXAppExtendObject里的extInfo
        WXAppExtendObject obj = (WXAppExtendObject) request.message.mediaObject;

        final Intent createIntentFromUrl = JumpUrlControl.createIntentFromUrl(this, obj.extInfo);
        Intent intent = createIntentFromUrl;
        if (intent == null){
        	intent = CalendarApp.getLaunchIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        startActivity(intent);
        finish();
    }
    
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
            {
            	handleShareMessage((ShowMessageFromWX.Req) req);
            	break;
            }
            default:
                super.onReq(req);
        }
    }
    
    @Override
    public void onResp(BaseResp resp) {
    	boolean accountMismatch = LoginSdk.isAccountMismatch();
    	if (!accountMismatch){
    		super.onResp(resp);    		
    		return;
    	}
    	
    	if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp newResp = (SendAuth.Resp) resp;
            String state = newResp.state;
            if (state != null && state.equals(loginState)){
            	boolean handleAuthResp2 = handleAuthResp2(newResp, this, new Handler());
            	if (handleAuthResp2){
            		return;
            	}
            }
        }
    	
    	finish();
    }

}
