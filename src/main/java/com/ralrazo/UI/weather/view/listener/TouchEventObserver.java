/*
 * Declares one callback that is passed each MotionEvent to observe.
 */
package com.ralrazo.UI.weather.view.listener;

import android.view.MotionEvent;

/**
 * 列表触摸事件观察者
 */
public interface TouchEventObserver {
    void onTouchEvent(MotionEvent ev);
}
