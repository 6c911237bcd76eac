package com.jalveDex.module;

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
}
