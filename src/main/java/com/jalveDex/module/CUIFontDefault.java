package com.jalveDex.module;

import android.content.Context;

/**
 * 系统字体设置 以及改变ＡPP的屏幕适配
 */
public class CUIFontDefault implements CUIFont {

    /** 获取最大字体变量 **/
    @Override
    public float getFontScale(Context ctx) { return ctx.getResources().getConfiguration().fontScale; }
    /** 生效 **/
    @Override
    public Context attachBaseContext(Context context) { return context; }
    /** 是否是自定义字体 **/
    @Override
    public boolean isCustomFont(Context context) { return true; }

}
