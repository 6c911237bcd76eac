package com.ralrazo.cui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;
import com.jalveDex.CUIIntentFactory;
import com.jalveDex.listener.DatePickerListener;
import com.jalveDex.module.CUIRouter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellano.account.login.config.LoginConfig;

/**
 * 外部接口：页面跳转，打开应用自己的界面
 */
public class CUIRouterImpl implements CUIRouter {

    /**
     * 打开主界面（主界面未运行时经闪屏启动）
     */
    @Override
    public void openHome(Context ctx) {
        ctx.startActivity(CUIIntentFactory.withNewTaskFlag(ctx, CUIJumpAppInner.mainAppIntent(ctx)));
    }

    /**
     * 用应用的网页界面打开链接；第三个参数是网页导航栏颜色（调用方传入navColor）
     */
    @Override
    public void openUrl(Context ctx, String url, String title) {
        Intent intent = webIntent(ctx, url);
        intent.putExtra("navColor", title);
        ctx.startActivity(intent);
    }

    /**
     * 网页界面的标题由页面自己给出
     */
    @Override
    public void openWebView(Context ctx, String url, String title) {
        ctx.startActivity(webIntent(ctx, url));
    }

    /**
     * 某一天的黄历日历页
     */
    @Override
    public void openCalendar(Context ctx, DateInfo date) {
        Intent intent = CUIIntentFactory.newIntent(ctx, UICalendarHuLiAllAty.class);
        intent.putExtra("dateInfo", date);
        ctx.startActivity(intent);
    }

    /**
     * 页面号即跳转协议的cAct
     */
    @Override
    public void openPage(Context ctx, int pageId) {
        Intent intent = JumpUrlControl.createIntentFromUrl(ctx, "?cAct=" + pageId);
        if (intent != null) {
            ctx.startActivity(intent);
        }
    }

    /**
     * 弹出应用的公历/农历日期选择框，确定后回调所选日期；已在显示的选择框不再重复弹出
     */
    @Override
    public PopupWindow showDatePicker(PopupWindow datePopup, Context context, View anchor, DateInfo current, final DatePickerListener listener) {
        if (datePopup != null && datePopup.isShowing()) {
            return datePopup;
        }
        return DateLunarPopupWindow.show(context, current, anchor, new DateLunarPopupWindow.OnDateSelectedInterface() {
            @Override
            public void onDateSelected(DateInfo date) {
                listener.onDatePicked(date);
            }
        });
    }

    /** 通过微信打开正式版小程序 */
    @Override
    public void openWxMiniProgram(Context ctx, String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        WXAPIFactory.createWXAPI(ctx, LoginConfig.wxAppId).sendReq(req);
    }

    private static Intent webIntent(Context ctx, String url) {
        return CUIIntentFactory.withNewTaskFlag(ctx, JumpUrlControl.createJumpIntent(ctx, JumpUrlControl.Action.getAction(url)));
    }
}
