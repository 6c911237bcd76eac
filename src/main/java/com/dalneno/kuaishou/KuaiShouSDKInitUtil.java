/*
 * Wraps setup of the Kuaishou content SDK. initSdk configures the SDK with the app's identity, and
 * loadContentFragment builds a content page for a fixed scene and returns its fragment. On OPPO
 * devices only, fitSlidePlayView waits through layout passes until the SDK's inner slide pager
 * appears inside a given page of the host ViewPager, then attaches OnGlobalLayoutListenerImpl to
 * it. That listener watches the inner view's measured size and, when the view is too wide for its
 * height, narrows it to a 1080:1920 shape and centers it.
 */
package com.dalneno.kuaishou;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.contentalliance.home.viewpager.SlidePlayViewPager;

public final class KuaiShouSDKInitUtil {
    /**
     * 初始化
     */
    public static void initSdk(Context context) {
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .appName("黄历天气")
                .showNotification(true)
                .debug(true)
                .build());
    }

    /**
     * 获取内容页的fragment，需要手动添加到页面中
     */
    public static Fragment loadContentFragment() {
        // The returned fragment is not placed anywhere here; the caller has to add it to a
        // container.
        KsScene kwScene = new KsScene.Builder(5046000003L).build();
        KsLoadManager ksApi = KsAdSDK.getLoadManager();
        KsContentPage kPage = ksApi.loadContentPage(kwScene);
        return kPage.getFragment();
    }

    /*********************************************************
     * 以下是对oppo机型的适配处理。
     * 如果机型不是oppo，则方法内部不做任何适配。
     ********************************************************/

    public static boolean isOppoDevice() {
        // Only an exact match on the lower-cased manufacturer counts; names with extra text do not
        // match.
        String deviceInfo = Build.MANUFACTURER.toLowerCase();
        return TextUtils.equals(deviceInfo, "oppo");
    }

    /**
     * 处理oppo适配的问题
     */
    public static void fitSlidePlayView(ViewPager slidePlayViewPager, int slidePlayViewIndex) {
        if (!KuaiShouSDKInitUtil.isOppoDevice()) {
            return;
        }
        if (slidePlayViewPager == null) {
            return;
        }
        slidePlayViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on every layout pass until the requested page exists and contains the
                // slide pager. The outer listener then removes itself, so the inner listener is
                // attached only once.
                if (slidePlayViewPager.getChildCount() <= slidePlayViewIndex) {
                    return;
                }
                View viewPagerChild = slidePlayViewPager.getChildAt(slidePlayViewIndex);
                ViewGroup slideViewGroup = (SlidePlayViewPager) viewPagerChild.findViewById(R.id.ksad_slide_play_view_pager);
                if (slideViewGroup != null) {
                    slidePlayViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    slideViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListenerImpl(slideViewGroup));
                }
            }
        });
    }

    public static class OnGlobalLayoutListenerImpl implements ViewTreeObserver.OnGlobalLayoutListener {
        public int lastWidth = 0;
        public int lastHeight = 0;
        public View targetView;

        public OnGlobalLayoutListenerImpl(View view) {
            this.targetView = view;
        }

        public final boolean hasSizeChanged() {
            int bottomBarMeasuredWidth = targetView.getMeasuredWidth();
            int bottomBarMeasuredHeight = targetView.getMeasuredHeight();
            return bottomBarMeasuredWidth != lastWidth || bottomBarMeasuredHeight != lastHeight;
        }

        /**
         * Worked example: a view measured 1080 wide by 1440 high has a ratio of 1.33, which is
         * below 1.5, so its width becomes 1440 × 1080/1920 = 810 and it is centered.
         */
        public final void adjustViewWidth(final View view, int bottomBarMeasuredWidth, int bottomBarMeasuredHeight) {
            // A view with no measured width is left alone.
            if (bottomBarMeasuredWidth == 0) {
                return;
            }
            boolean toAdjustSize = bottomBarMeasuredHeight * 1.0f / bottomBarMeasuredWidth < 1.5f;
            if (toAdjustSize) {
                // 高宽比小于1.5时，按1080:1920的比例根据高度修正宽度，并水平居中
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = (int) (bottomBarMeasuredHeight * (1080f / 1920f));
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
                } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
                }
                // Setting the params triggers another layout. The new size, 810 by 1440, has a
                // ratio of about 1.78, so that pass leaves the view unchanged.
                view.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onGlobalLayout() {
            // lastWidth and lastHeight start at zero, so the first non-zero measured size counts
            // as a change. Recording the size before adjusting means a later layout at the same
            // size does not adjust again.
            if (hasSizeChanged()) {
                lastWidth = targetView.getMeasuredWidth();
                lastHeight = targetView.getMeasuredHeight();
                adjustViewWidth(targetView, lastWidth, lastHeight);
            }
        }
    }
}
