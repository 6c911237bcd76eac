package com.jalveDex.module;

import android.app.Activity;
import android.content.Context;

/**
 * 系统字体设置 以及改变ＡPP的屏幕适配
 */
public interface CUIFont {

    /** 获取最大字体变量 **/
    float getFontScale(Context ctx);
    /** 生效 **/
    Context attachBaseContext(Context context);

    /** 是否是自定义字体 **/
    boolean isCustomFont(Context context);

    /** 页面的字体缩放与当前设置不同时为true，页面需重建 **/
    default boolean isFontScaleChanged(Activity activity) {
        return activity.getResources().getConfiguration().fontScale != getFontScale(activity);
    }
}
