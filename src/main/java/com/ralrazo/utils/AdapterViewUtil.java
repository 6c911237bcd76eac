/*
 * Sends the missing notifyDataSetChanged to an AdapterView's adapter after a layout
 * IllegalStateException.
 */
package com.ralrazo.utils;

import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

/**
 * 列表布局时出现“适配器数据已变但未通知”的异常时，补发一次数据变化通知
 */
public class AdapterViewUtil {

    public static void handleLayoutException(AdapterView<?> view, IllegalStateException e) {
        Adapter adapter = view.getAdapter();
        // Lists with headers or footers wrap the real adapter, so unwrap it first.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Other adapter types get no notification.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
