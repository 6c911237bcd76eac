/*
 * Base for a card: a view plus the data it shows, with the context it was attached to. setData
 * routes through bindData, and recycle drops the context and marks the card spent.
 */
package com.jalveDex.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalveDex.theme.BaseThemeConfig;

/**
 * <pre>
 * 描述：卡片抽象类
 * </pre>
 */
public abstract class BaseCard<T> {
    public Context context;
    public View view;
    public T data;

    /**
     * 标记：当前卡片已经被回收了
     */
    public boolean recycled = false;

    public static int getDrawableResId(Context context, String name) {
        return findDrawableId(context, name);
    }

    /**
     * Returns 0 when no drawable has that name or the lookup throws.
     */
    public static int findDrawableId(Context context, String name) {
        int resourceId = 0;
        try {
            resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            Log.e("xxx", "", e);
        }
        return resourceId;
    }

    public abstract void applyTheme(BaseThemeConfig themeConfig);

    // ---------- 给外部使用的接口 ----------

    public void setData(T data) {
        bindData(data);
    }

    /**
     * 子类覆盖以把数据显示到视图上，须先调用 super.bindData
     */
    public void bindData(T data) {
        this.data = data;
    }

    public void attachContext(Context context, ViewGroup rootView) {
        this.context = context;
    }

    public View getView2() {
        return view;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public boolean isSameCardType(Object data) {
        // Compares runtime classes of the stored and given data, so a card that has no data yet
        // never matches.
        return this.data != null && data != null && data.getClass() == this.data.getClass();
    }

    /**
     * Only the context is released; view and data stay referenced.
     */
    public void recycle() {
        context = null;
        recycled = true;
    }
}
