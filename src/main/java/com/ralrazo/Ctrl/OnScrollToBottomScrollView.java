/*
 * A ScrollView that reports through an optional listener, on every scroll change, whether its
 * viewport has reached the bottom of its content.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.ScrollView;

@Keep
public class OnScrollToBottomScrollView extends ScrollView {

    private OnScrollToBottomListener mOnScrollToBottomListener;

    public OnScrollToBottomScrollView(Context context) {
        super(context);
    }

    public OnScrollToBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnScrollToBottomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnScrollToBottomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical scroll offset. The bottom counts as reached once t plus the view
        // height covers the first child's measured height. Example: child 2000 px, view 800 px and
        // t 1200 give 2000 >= 2000, so onReachBottom fires. One of the two callbacks fires on each
        // scroll change, so a listener gets repeated calls while it stays at or away from the
        // bottom.
        if ((t + getHeight()) >= getChildAt(0).getMeasuredHeight()) {
            if (mOnScrollToBottomListener != null) mOnScrollToBottomListener.onReachBottom();
        }else {
            if (mOnScrollToBottomListener != null) mOnScrollToBottomListener.onLeaveBottom();
        }
    }

    public void setScrollToBottomListener(OnScrollToBottomListener l) {
        mOnScrollToBottomListener = l;
    }

    public static interface OnScrollToBottomListener {
        public void onReachBottom();
        public void onLeaveBottom();
    }
}
