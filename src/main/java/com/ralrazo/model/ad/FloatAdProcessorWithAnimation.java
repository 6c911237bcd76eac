/*
 * Adds scroll-driven hide and show animations to the floating ad. The RecyclerView listener
 * records the scroll state, and a Handler runs the animations as message 1, which shows the icon
 * after a pause, and message 2, which hides it. While an animation runs, messageWhat is nonzero
 * and scroll updates are ignored; message 0, posted 750 ms later when the animations end, clears
 * it and re-evaluates the latest scroll state. Animations and the handler are built lazily on the
 * first scroll event after the image has a width, because the slide distance depends on the
 * laid-out position.
 */
package com.ralrazo.model.ad;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ralrazo.ComFun.ScreenUtil;

public class FloatAdProcessorWithAnimation extends FloatAdProcess {
  public Animation slideOutAnim;
  public Animation slideInAnim;

  public Animation fadeInAnim;
  public Animation fadeOutAnim;

  public AnimationSet iconShowAnim;
  public AnimationSet iconHideAnim;

  public RecyclerView.OnScrollListener scrollListener;

  /**
   * Last state reported by the scroll listener, one of RecyclerView's SCROLL_STATE constants.
   */
  public int scrollState;
  /**
   * The what of the last dispatched message; 0 means no animation is in progress, and any other
   * value blocks onScrollStateUpdated.
   */
  public int messageWhat = 0;
  public boolean animationsReady = false;
  /**
   * True while the icon is in its shown position; messages 1 and 2 flip it.
   */
  public boolean visible = true;

  public Handler animHandler;

  /**
   * All three animations end by 750 ms: the slide runs from 0 to 500 ms, and the close button and
   * icon fade and rotate from 500 to 750 ms. The delayed message 0 then unlocks scroll handling.
   */
  public void playShowAnimations() {
    startAnimationOn(container, slideOutAnim);
    startAnimationOn(closeView, fadeInAnim);
    startAnimationOn(imageView, iconShowAnim);
    animHandler.sendEmptyMessageDelayed(0, 750);
  }

  /**
   * The close button and icon change over 0 to 250 ms, then the container slides from 250 to 750
   * ms, matching the 750 ms delay of message 0.
   */
  public void playHideAnimations() {
    startAnimationOn(container, slideInAnim);
    startAnimationOn(closeView, fadeOutAnim);
    startAnimationOn(imageView, iconHideAnim);
    animHandler.sendEmptyMessageDelayed(0, 750);
  }

  public RecyclerView.OnScrollListener getScrollListener() {
    return scrollListener;
  }

  /**
   * When idle and hidden, a show is scheduled after 1000 ms. When scrolling and shown, the icon
   * hides at once. When scrolling and hidden, any pending show is cancelled, so the icon waits for
   * the scroll to stop again. When idle and shown, nothing happens.
   */
  public void onScrollStateUpdated() {
    if (!isShowing()) {
      return;
    }
    if (!ensureInitialized()) {
      return;
    }
    if (messageWhat != 0) {
      return;
    }
    if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !visible) {
      animHandler.sendEmptyMessageDelayed(1, 1000);
    } else if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
      if (visible) {
         animHandler.sendEmptyMessage(2);
      } else {
        animHandler.removeMessages(1);
      }
    }
  }

  public final void initScrollListener() {
    if (scrollListener == null) {
      scrollListener =
          new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                @NonNull RecyclerView recyclerView, int newState) {
              scrollState = newState;
              onScrollStateUpdated();
            }
          };
    }
  }

  public void initAnimations() {
    initTranslateAnimations();
    initAlphaAnimations();
    initRotateAnimations();
  }

  public final void initRotateAnimations() {
    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    RotateAnimation hideRotation =
        new RotateAnimation(0, -45, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
    hideRotation.setDuration(250);

    AlphaAnimation hideAlpha = new AlphaAnimation(1, 0.5f);
    hideAlpha.setDuration(250);

    iconHideAnim = new AnimationSet(true);
    iconHideAnim.addAnimation(hideAlpha);
    iconHideAnim.addAnimation(hideRotation);
    iconHideAnim.setFillAfter(true);
    iconHideAnim.setInterpolator(interpolator);

    RotateAnimation showRotation =
        new RotateAnimation(-45, 0, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
    showRotation.setStartOffset(500);
    showRotation.setDuration(250);

    AlphaAnimation showAlpha = new AlphaAnimation(0.5f, 1);
    showAlpha.setStartOffset(500);
    showAlpha.setDuration(250);

    iconShowAnim = new AnimationSet(true);
    iconShowAnim.addAnimation(showAlpha);
    iconShowAnim.addAnimation(showRotation);
    iconShowAnim.setFillAfter(true);
    iconShowAnim.setInterpolator(interpolator);
  }

  public final void initAlphaAnimations() {

    fadeOutAnim = new AlphaAnimation(1, 0);
    fadeOutAnim.setDuration(250);
    fadeOutAnim.setFillAfter(true);

    fadeInAnim = new AlphaAnimation(0, 1);
    fadeInAnim.setStartOffset(500);
    fadeInAnim.setDuration(250);
    fadeInAnim.setFillAfter(true);
  }

  /**
   * Distance that moves the icon right until half of it is past the screen edge, or 0 with no
   * image view. For example, a 1080 px screen with the icon at x 900 and 120 px wide gives
   * 1080-900-120+60 = 120, leaving 60 px visible.
   */
  public final int computeSlideDistance() {
    if (imageView == null) {
      return 0;
    }
    int[] location = new int[2];
    imageView.getLocationOnScreen(location);
    return ScreenUtil.getScreenWidth(imageView.getContext()) - location[0] - imageView.getWidth()
        + imageView.getWidth() / 2;
  }

  public final void initTranslateAnimations() {
    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    float slideDistance = computeSlideDistance();

    // Moves the container right by the slide distance and keeps it there; playHideAnimations uses
    // it.
    slideInAnim =
        new TranslateAnimation(
            0, slideDistance,0,0);
    slideInAnim.setStartOffset(250);
    slideInAnim.setDuration(500);
    slideInAnim.setFillAfter(true);
    slideInAnim.setInterpolator(interpolator);

    // Starts at the offset and returns to the original place; playShowAnimations uses it.
    slideOutAnim =
        new TranslateAnimation(
            slideDistance, 0,0,0);

    slideOutAnim.setDuration(500);
    slideOutAnim.setFillAfter(true);
    slideOutAnim.setInterpolator(interpolator);
  }

  public final void startAnimationOn(View view, Animation anim) {
    if (view != null) {
      view.startAnimation(anim);
    }
  }

  public void initHandler() {
    // Created without a Looper, so it binds to the looper of the thread that calls
    // ensureInitialized, which is the thread delivering the scroll callbacks.
    animHandler = new Handler() {
      @Override
      public void dispatchMessage(@NonNull Message msg) {
        // Recording what before handling the message makes onScrollStateUpdated ignore scroll
        // changes until message 0 arrives.
        messageWhat = msg.what;
        switch (msg.what) {
          case 0:
            onScrollStateUpdated();
            break;
          case 1:
            visible = true;
            playShowAnimations();
            break;
          case 2:
            visible = false;
            playHideAnimations();
            break;
        }
      }
    };
  }

  /**
   * A width of 0 means the image view is not laid out yet, so setup is retried on a later scroll
   * event rather than built with a wrong slide distance.
   */
  public boolean ensureInitialized() {
    if (!animationsReady) {
      if (imageView != null && imageView.getWidth() != 0) {
        initAnimations();
        initHandler();
        animationsReady = true;
      } else {
        return false;
      }
    }
    return animationsReady;
  }

  public FloatAdProcessorWithAnimation() {
    initScrollListener();
  }
}
