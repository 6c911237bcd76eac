/*
 * Lets an adapter fetch its host's item click listener when it needs it.
 */
package com.ralrazo.UI.weather.view.listener;

/**
 * 列表宿主，向适配器提供条目点击监听
 */
public interface ListViewHelper {
    OnItemClickListener getOnItemClickListener();
}
