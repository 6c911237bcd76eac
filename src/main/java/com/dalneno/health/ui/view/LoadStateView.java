/*
 * A placeholder panel that swaps one image and one caption between loading, empty and error
 * states, and hides itself once content is ready. Only the error state makes the image respond to
 * taps; the other states clear that click listener. A retry callback set through
 * setOnFaildRetryListener therefore fires only from a tap on the error image.
 */
package com.dalneno.health.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.health.R;

public class LoadStateView extends FrameLayout {
    public interface OnFaildRetryListener {
        void onRetry();
    }

    public View.OnClickListener clickListener;
    public ImageView imageView;
    public TextView textView;
    public OnFaildRetryListener retryListener;

    public LoadStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LoadStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public final void initViews() {
        imageView = findViewById(R.id.iv_image);
        textView = findViewById(R.id.tv_text);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_loading_state, this);
        initViews();
        // Created once and reused. It reads retryListener at click time, so a listener set after
        // showError still receives the tap, and a null listener makes the tap do nothing.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        };
    }

    public void hide() {
        setVisibility(GONE);
        setFaildRetryEnable(false);
    }

    public void showEmpty() {
        imageView.setImageResource(com.jalveDex.commonDialog.R.drawable.cui_loading_00000);
        textView.setText("暂无内容");
        setFaildRetryEnable(false);
    }

    public void showError(String text) {
        setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.health_icon_net_error);
        textView.setText(text);
        setFaildRetryEnable(true);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        imageView.setImageResource(com.jalveDex.commonDialog.R.drawable.cui_animation_list_loading);
        textView.setText("正在加载中...");
        // The cast relies on the loading resource being an animation drawable. The animation has
        // to be started by hand, or it stays on its first frame.
        AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();
        setFaildRetryEnable(false);
    }

    private void setFaildRetryEnable(boolean enabled) {
        // Passing null detaches the retry handler from the image.
        imageView.setOnClickListener(enabled ? clickListener : null);
    }

    public void setOnFaildRetryListener(OnFaildRetryListener listener) {
        this.retryListener = listener;
    }
}
