/*
 * Compound loading indicator that inflates cui_view_loading_refresh into itself and keeps
 * references to its frame-animated image and hint text. startLoading starts the animation and sets
 * the hint, and stopAnimation halts it. Only the attribute-set constructors exist, so the view is
 * created by layout inflation rather than from a context alone.
 */
package com.peltaren.calendar.UI.almanac.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.calendar.almanac.R;

public class LoadingRefreshView extends FrameLayout {

    public ImageView mAnimationView;
    public TextView hintView;

    public LoadingRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.cui_view_loading_refresh, this);
        mAnimationView = findViewById(R.id.animation);
        hintView = findViewById(R.id.hintTextView);
    }

    public void startAnimation() {
        // The image's drawable must be an AnimationDrawable, otherwise this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimationView.getDrawable();
        animationDrawable.start();
    }

    public void startLoading(String hint){
        startAnimation();
        setHintText(hint);
    }

    public void stopAnimation() {
        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimationView.getDrawable();
        animationDrawable.stop();
        // Rewinds to the first frame, so the stopped view shows the start of the animation instead
        // of the frame it stopped on.
        animationDrawable.selectDrawable(0);
    }

    public void setHintText(String hint) {
        hintView.setText(hint);
    }

}
