// Stand-in for the pull-to-refresh library (com.pullrefresh.lib): refresh header with an icon and a hint text.
package com.pullrefresh.lib.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public class DefaultHeader extends LinearLayout implements RefreshHeader {
    private final ImageView iconView;
    private final TextView textView;
    private int pullIconRes = android.R.drawable.arrow_down_float;
    private int refreshingIconRes = android.R.drawable.ic_popup_sync;
    private CharSequence textRelease;
    private OnStateChangedListener onStateChangedListener;

    public DefaultHeader(Context context) {
        this(context, null);
    }

    public DefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        iconView = new ImageView(context);
        iconView.setImageResource(pullIconRes);
        addView(iconView);
        textView = new TextView(context);
        textView.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        textView.setText("下拉刷新");
        addView(textView);
        textRelease = getResources().getString(R.string.pull_refresh_header_hint_ready);
    }

    /** Icon shown while pulling. */
    public void setArrowResource(int resId) {
        pullIconRes = resId;
        iconView.setImageResource(resId);
    }

    /** Icon shown, spinning, while refreshing. */
    public void setProgressResource(int resId) {
        refreshingIconRes = resId;
    }

    /** Text color; same as setTextColor. */
    public void setAccentColor(int color) {
        setTextColor(color);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** Text shown once the pull is far enough to refresh on release. */
    public void setTextRelease(CharSequence text) {
        textRelease = text;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (iconView.getAnimation() == null) {
            iconView.setRotation(Math.min(percent, 1f) * 180);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                textView.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
            case ReleaseToTwoLevel:
                textView.setText(textRelease);
                break;
            case RefreshReleased:
            case Refreshing:
                textView.setText(R.string.pull_refresh_header_hint_loading);
                if (iconView.getAnimation() == null) {
                    iconView.setImageResource(refreshingIconRes);
                    iconView.setRotation(0);
                    RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    spin.setDuration(800);
                    spin.setRepeatCount(Animation.INFINITE);
                    spin.setInterpolator(new LinearInterpolator());
                    iconView.startAnimation(spin);
                }
                break;
            case RefreshFinish:
                textView.setText("刷新完成");
                stopSpin();
                break;
            case None:
                stopSpin();
                break;
            default:
                break;
        }
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(refreshLayout, oldState, newState);
        }
    }

    private void stopSpin() {
        iconView.clearAnimation();
        iconView.setImageResource(pullIconRes);
    }
}
