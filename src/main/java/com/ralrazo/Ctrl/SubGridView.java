/*
 * Subclass of MyGridView that adds no behaviour, so it also measures to show every row.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动、按内容全部展开高度的 GridView(放在可滚动的父控件中使用)
 */
public class SubGridView extends MyGridView {

    public SubGridView(Context context) {
        super(context);
    }

    public SubGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
