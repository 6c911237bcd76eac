/*
 * A web view that routes scroll and touch events through a GestureProxy, created on first use, so
 * a gesture callback can react to scrolling. The proxy sees each scroll change before the view
 * does. A touch event the proxy consumes never reaches the web view's own handling.
 */
package com.ralrazo.scenelib.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ralrazo.scenelib.activity.view.GestureControlCallBack;
import com.ralrazo.scenelib.activity.view.GestureProxy;

@SuppressLint("ClickableViewAccessibility")
public class GestureWebView extends WebView {

    public GestureProxy gestureProxy;

    public GestureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GestureWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Creating the proxy on first use means the listener setter, scroll events and touch events
     * all share one proxy instance.
     */
    public GestureProxy getGestureProxy() {
        if (gestureProxy == null) {
            gestureProxy = new GestureProxy(getContext());
        }
        return gestureProxy;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        getGestureProxy().onScrolled(l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true here skips WebView's own touch handling, so the page neither scrolls nor
        // receives taps for that event.
        if (getGestureProxy().handleTouch(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setOnGestureChangeListener(GestureControlCallBack callBack) {
        getGestureProxy().setGestureCallback(callBack);
    }

}
