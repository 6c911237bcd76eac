/*
 * Base for per-row holders kept in each item view's tag; subclasses supply the cover view,
 * playability, completion state, listener hookup and stop. The class fades the cover in and out
 * with reusable 600 ms alpha animations and records whether the cover is hidden. The cover is set
 * GONE only when the fade-out ends and VISIBLE when the fade-in starts.
 */
package com.ralrazo.UI.vedio.play_listview;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 播放器容器Holder
 * Holder需要放在itemView的tag中
 */
public abstract class PlayerHolder {
    /**
     * Changes as soon as a fade starts, not when it ends, so isCoverHiddenAndPlayable reports the
     * target state during an animation.
     */
    private volatile boolean coverHidden = false;
    private AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
    private AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);

    public PlayerHolder() {
        showAnimation.setDuration(600);
        hideAnimation.setDuration(600);
        // The listener fields, though declared further down, are initialised before this
        // constructor body runs, as all field initialisers are.
        hideAnimation.setAnimationListener(hideEndListener);
        showAnimation.setAnimationListener(showStartListener);
    }

    public abstract View getCoverView();

    public abstract void setPlayCompletedListener(OnPlayCompletedListener onPlayCompletedListener);

    public abstract boolean isPlayable();

    public abstract boolean isCompleted();

    public boolean isCoverHiddenAndPlayable() {
        return coverHidden && isPlayable();
    }

    private Animation.AnimationListener hideEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (getCoverView() != null) {
                // Removing the cover after the fade leaves the video underneath uncovered.
                getCoverView().setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener showStartListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if (getCoverView() != null) {
                getCoverView().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public void hideCover() {
        Log.e("xxx", "hide cover");
        fadeOutCover();
    }

    private void fadeOutCover() {
        final View cover = getCoverView();
        if (cover == null) {
            return;
        }
        // Clearing and cancelling drops any fade still running, so a rapid show then hide does not
        // leave two animations on the cover.
        cover.clearAnimation();
        hideAnimation.cancel();
        // Fill-after keeps the cover at alpha 0 once the fade ends.
        hideAnimation.setFillAfter(true);
        cover.startAnimation(hideAnimation);
        coverHidden = true;
    }

    public void showCover() {
        fadeInCover();
    }

    private void fadeInCover() {
        View cover = getCoverView();
        if (cover == null) {
            return;
        }
        cover.clearAnimation();
        showAnimation.cancel();
        // Made visible before the fade starts, because a finished fade-out left it GONE.
        cover.setVisibility(View.VISIBLE);
        showAnimation.setFillAfter(true);
        cover.startAnimation(showAnimation);
        coverHidden = false;
    }

    public abstract void stop();

    public static interface OnPlayCompletedListener {
        public void onPlayCompleted();
    }
}
