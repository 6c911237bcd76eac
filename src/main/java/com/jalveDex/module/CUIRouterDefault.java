package com.jalveDex.module;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.ralrazo.CommData.DateInfo;
import com.jalveDex.listener.DatePickerListener;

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
