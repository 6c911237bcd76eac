package com.ralrazo.cui;

import android.content.Context;

import com.ralrazo.utils.FontSizeUtil;
import com.jalveDex.module.CUIFont;

/**
 * 外部接口：与字体相关的实现
 */
public class CUIFontImpl implements CUIFont {

    /**
     * 获取字体缩放比例
     *
     * @param context 系统 Context
     * @return 字体缩放比例
     */
    @Override
    public float getFontScale(Context context) {
        // Every method here only delegates to FontSizeUtil, so font scale, context wrapping and
        // the custom-font check all follow its settings.
        return FontSizeUtil.getFontScale(context);
    }

    /**
     * 获取自定义 Context
     *
     * @param context 系统原始 Context
     * @return 根据当前字体大小进行配置后的 Context
     */
    @Override
    public Context attachBaseContext(Context context) {
        return FontSizeUtil.wrapContext(context);
    }

    /**
     * 是否为自定义字体的状态
     *
     * @param context 系统原始 Context
     * @return true-当前为自定义字体状态(非标准字体大小)
     */
    @Override
    public boolean isCustomFont(Context context) {
        return FontSizeUtil.isCustomFont(context);
    }
}
