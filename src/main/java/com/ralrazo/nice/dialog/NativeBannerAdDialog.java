/*
 * Shows one native feed ad in a full-width, non-cancelable dialog. onCreate inflates the layout,
 * sizes the window and binds the close button and ad container. It then builds a NativeAdCard from
 * the item given to the constructor and adds the card's view to the container. The close button
 * and a click on the card both go to onCloseRequested, which either hands closing to a registered
 * OnCloseListener or releases the card and dismisses. loadAd creates adCard, pauseAd and resumeAd
 * forward lifecycle calls to it, and releaseAd clears it.
 */
package com.ralrazo.nice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AD.nativead.NativeAdCard;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

/**
 feed大图banner广告dialog
 */
public class NativeBannerAdDialog extends Dialog {
    public View closeButton;
    public ViewGroup adContainer;
    public OnCloseListener closeListener;

    /**
     * Supplied at construction and may be null; loadAd checks it before building a card.
     */
    public NativeAdItem adItem;
    /**
     * Null until loadAd runs and again after releaseAd, so each method that touches it checks for
     * null first.
     */
    public NativeAdCard adCard;

    public NativeBannerAdDialog(Context context, NativeAdItem adItem) {
        super(context, R.style.dialog);
        // 创建后未被使用的广告回调
        new NativeAdListener() {
            @Override
            public void onAdPresent() {
                Log.e("xxx", "onAdPresent");
            }

            @Override
            public void onADError(String message) {
                Log.e("xxx", "call onADError:" + message);
            }

            @Override
            public void onAdFailed(String message) {
                Log.e("xxx", "onAdFailed :" + message);
            }

            @Override
            public boolean onDalnenoAdClickCallBack(String url, Object extra) {
                return JumpUrlControl.handleAdClick(CalendarApp.appContext, url, extra);
            }

            @Override
            public void onAdClick() {
                Log.e("xxx", "onAdClick");
            }

            @Override
            public void onAdClose() {
                Log.e("xxx", "call onAdClose");
            }

            @Override
            public void onVideoLoad() {
                Log.e("xxx", "call onVideoLoad");
            }

            @Override
            public void onVideoStart() {
                Log.e("xxx", "call onVideoStart");
            }

            @Override
            public void onVideoResume() {
                Log.e("xxx", "call onVideoResume");
            }

            @Override
            public void onVideoPause() {
                Log.e("xxx", "call onVideoPause");
            }

            @Override
            public void onVideoCompleted() {
                Log.e("xxx", "call onVideoCompleted");
            }

            @Override
            public void onVideoError(String message) {
                Log.e("xxx", "call onVideoError ：" + message);
            }
        };
        // Back presses and outside touches do not dismiss, so closing goes through
        // onCloseRequested or a caller's own dismiss.
        setCancelable(false);

        this.adItem = adItem;
    }

    /**
     * Must run after setContentView, since both lookups read the inflated dialog layout.
     */
    public final void bindViews() {
        closeButton = findViewById(R.id.btn_exit);
        closeButton.setOnClickListener(v-> onCloseRequested());

        adContainer = findViewById(R.id.banner_feed_ad_contain);
    }

    /**
     * Stretches the window to full width while its height follows the content.
     */
    public final void setupWindowSize() {
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Nulling the card after destroy makes repeated calls harmless.
     */
    public void releaseAd() {
        if (adCard != null) {
            adCard.destroy();
            adCard = null;
        }
    }

    public void pauseAd() {
        if (adCard != null) {
            adCard.onPause();
        }
    }

    public void resumeAd() {
        if (adCard != null) {
            adCard.onResume();
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * When a listener is set, releasing the card and dismissing become the listener's job; this
     * method does neither.
     */
    public final void onCloseRequested() {
        if (closeListener != null) {
            closeListener.onClose();
        } else {
            releaseAd();
            dismiss();
        }
    }

    public final void loadAd() {
        if (adItem == null) {
            Log.e("xxx", "ad data is null!");
            return;
        }

        // A card from an earlier call is destroyed before a new one replaces it.
        if (adCard != null) {
            adCard.destroy();
        }
        adCard = new NativeAdCard(getContext(), adItem);
        // A click on the ad itself is treated like the close button.
        adCard.setOnClickListener(v-> onCloseRequested());
        final View adView = adCard.createHolderView(false, 0, null, adContainer);
        adContainer.addView(adView);
    }

    /**
     * Order matters: bindViews needs the inflated layout, and loadAd needs the adContainer that
     * bindViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feed_banner_ad);

        setupWindowSize();
        bindViews();

        loadAd();
    }


}
