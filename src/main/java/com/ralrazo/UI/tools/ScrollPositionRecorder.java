/*
 * Keeps one process-wide record of which vertical range of one scrolling container has been shown,
 * as the smallest top and largest bottom passed to recordVisibleRange. attach switches containers
 * and resets the range, and the attach-state listener drops the container while its view is off
 * the window. flush logs the seen share without resetting anything.
 */
package com.ralrazo.UI.tools;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * 记录滚动列表已被看到的范围（最上沿与最下沿），flush 时输出看到的比例
 */
public class ScrollPositionRecorder {

    public static ScrollPositionRecorder sInstance;

    public View container;
    /**
     * -1 means nothing recorded yet; recordVisibleRange replaces it with the first top it
     * receives.
     */
    public int seenTop = -1;
    public int seenBottom = 0;
    public int scrollY = 0;

    private final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // A view attached again after a detach becomes the container again, with the earlier
            // range kept.
            if (container == null) {
                container = v;
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (container == v) {
                container = null;
            }
        }
    };

    public static ScrollPositionRecorder getInstance() {
        if (sInstance == null) {
            synchronized (ScrollPositionRecorder.class) {
                if (sInstance == null) {
                    sInstance = new ScrollPositionRecorder();
                }
            }
        }
        return sInstance;
    }

    /**
     * 换一个列表时重新开始记录
     */
    public void attach(View container) {
        if (this.container != container) {
            if (this.container != null) {
                // Removing before adding keeps a single registration even if the view already
                // carried this listener.
                this.container.removeOnAttachStateChangeListener(detachListener);
            }
            this.container = container;
            seenTop = -1;
            seenBottom = 0;
            if (container != null) {
                container.removeOnAttachStateChangeListener(detachListener);
                container.addOnAttachStateChangeListener(detachListener);
            }
        }
    }

    public void recordVisibleRange(int top, int bottom, int scrollY) {
        if (seenTop < 0 || top < seenTop) {
            seenTop = top;
        }
        seenBottom = Math.max(seenBottom, bottom);
        this.scrollY = scrollY;
    }

    /**
     * 内容总高取容器第一个子视图的高度
     */
    public void flush() {
        if (!(container instanceof ViewGroup) || ((ViewGroup) container).getChildCount() == 0) {
            return;
        }
        int total = ((ViewGroup) container).getChildAt(0).getHeight();
        if (total <= 0) {
            return;
        }
        // Seen height over total, truncated and capped at 100; e.g. seenTop 0, seenBottom 1500 and
        // total 3000 give 50, and a seenTop still at -1 counts from 0.
        int percent = Math.min(100, (seenBottom - Math.max(seenTop, 0)) * 100 / total);
        Log.d("ScrollPositionRecorder", "seen " + seenTop + "-" + seenBottom + " of " + total + " (" + percent + "%), scrollY " + scrollY);
    }
}
