package com.ralrazo.combase;

import android.widget.BaseAdapter;

/**
 * 列表适配器的公共基类
 */
public abstract class MyBaseAdapter extends BaseAdapter {
}
