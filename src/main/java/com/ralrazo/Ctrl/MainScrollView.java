/*
 * ScrollView that passes each new vertical offset to one listener and reports a stop once the
 * offset has not changed for 100 ms. Every scroll change reposts the same stopCheck runnable, so
 * onScrollStopped fires once after the last movement rather than after each one.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时把纵向滚动位置通知给监听者的 ScrollView
 */
public class MainScrollView extends ScrollView {
    public interface OnScrollChangeListener {
        void onScrollChanged(int t);

        void onScrollStopped();
    }

    public OnScrollChangeListener scrollChangeListener;

    // 滚动位置 100ms 内不再变化即视为停止
    public Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            // The listener is checked when the runnable runs, because clearScrollListener may have
            // been called after the check was posted.
            if (scrollChangeListener != null) {
                scrollChangeListener.onScrollStopped();
            }
        }
    };

    public MainScrollView(Context context) {
        super(context);
    }

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    public void clearScrollListener() {
        this.scrollChangeListener = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(t);
        }
        // Removing the pending check first restarts the 100 ms window. For example, changes at 0,
        // 60 and 120 ms give a single stop callback at about 220 ms.
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, 100);
    }
}
