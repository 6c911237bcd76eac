package com.jalveDex.module;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.ralrazo.CommData.DateInfo;
import com.jalveDex.listener.DatePickerListener;

/**
 * 页面跳转
 */
public interface CUIRouter {

    /**
     * 打开主界面
     * @param ctx
     */
    void openHome(Context ctx);

    /**
     * 打开 HTML5 : http://   https://
     * @param ctx
     * @param url
     * @param title
     */
    void openUrl(Context ctx, String url, String title);

    /**
     * 打开H5
     * @param ctx
     * @param url
     * @param title
     */
    void openWebView(Context ctx, String url, String title);

    /**
     * 打开日历页面
     * @param ctx
     * @param date
     */
    void openCalendar(Context ctx, DateInfo date);

    /**
     * 打开页面
     * @param ctx
     * @param pageId
     */
    void openPage(Context ctx, int pageId);

    /** 日历选择弹框 **/
    PopupWindow showDatePicker(PopupWindow datePopup, Context context, View anchor, DateInfo current, DatePickerListener listener);

    /** 打开微信小程序 **/
    void openWxMiniProgram(Context ctx, String userName, String path);

}
