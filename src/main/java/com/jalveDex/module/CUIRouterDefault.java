package com.jalveDex.module;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.ralrazo.CommData.DateInfo;
import com.jalveDex.listener.DatePickerListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellano.account.login.config.LoginConfig;

/**
 * 页面跳转
 */
public class CUIRouterDefault implements CUIRouter {

    /**
     * 打开 HTML5 : http://   https://
     * @param ctx
     * @param url
     * @param title
     */
    @Override
    public void openUrl(Context ctx, String url, String title) {}

    /**
     * Navigation calls here do nothing and open no page.
     */
    @Override
    public void openWebView(Context ctx, String url, String title) {}

    /**
     * 打开页面
     * @param ctx
     * @param pageId
     */
    @Override
    public void openPage(Context ctx, int pageId) {}

    @Override
    public void openHome(Context ctx) {}

    /** 通过微信打开正式版小程序 */
    @Override
    public void openWxMiniProgram(Context ctx, String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        WXAPIFactory.createWXAPI(ctx, LoginConfig.wxAppId).sendReq(req);
    }
    @Override
    public void openCalendar(Context ctx, DateInfo date) {}

    /**
     * Returns null instead of a popup, so callers must check the result before showing, keeping or
     * dismissing it.
     */
    @Override
    public PopupWindow showDatePicker(PopupWindow datePopup, Context context, View anchor, DateInfo current, DatePickerListener listener) {
        return null;
    }
}
