/*
 * Called by WindowContentViewCreatedListenerWrapper with the activity whose content view was set
 * or attached.
 */
package com.dalneno.theme;

import android.app.Activity;

/**
 * 在ContentView创建或改变之后的监听回调接口
 * <p/>
 */
public interface ContentViewCreatedListener {

    public void onContentViewCreated(Activity act);

}
