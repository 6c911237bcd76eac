/*
 * Attaches click listeners through ClickUtils single-view debouncing with a 1000 ms window;
 * setOnDebounceClickListener is an alias.
 */
package com.ralrazo.utils;

import android.view.View;

import com.blankj.utilcode.util.ClickUtils;

public class DebounceClickUtil {

    //防抖延迟时长1秒
    public static void setDebouncedClickListener(View view, View.OnClickListener listener) {
        ClickUtils.applySingleDebouncing(view, 1000L, listener);
    }

    public static void setOnDebounceClickListener(View view, View.OnClickListener listener) {
        setDebouncedClickListener(view, listener);
    }
}
