/*
 * Shows a single native feed ad whose id comes from the intent extras. The activity finishes
 * itself when the id is empty, the load fails or no ad comes back. 300 ms after creation it
 * requests one ad. An express ad is bound straight into the container, while any other ad goes
 * through the inner NativeAdBanner. That class picks an image or a video by ad type, loads images
 * with Glide, adds the platform logo, binds the click view and records the impression. The exit
 * button becomes visible once an ad is placed, and pause, resume and destroy are passed on to the
 * banner.
 */
package com.ralrazo.nice.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class FeedBannerAdActivity extends UIBaseAty {

    /**
     * A no-argument Handler uses the looper of the thread that builds the activity; onDestroy
     * clears it so the delayed load cannot run afterwards.
     */
    public final Handler handler = new Handler();

    /**
     * Made visible only after an ad has been bound; tapping it finishes the activity.
     */
    public View exitButton;

    /**
     * Set only for non-express ads; stays null otherwise, so the lifecycle methods skip it.
     */
    public NativeAdBanner nativeBanner;

    public String adId = null;

    public final void loadFeedAd() {
        DalnenoAd adWorker = new DalnenoAd();
        AdSetting adSetting = new AdSetting.Builder(adId)
                .setContext(this)
                .setFeedAdRequestAdCount(1)
                .build();
        adWorker.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> list) {
                // The ad can arrive after the activity is gone; every returned item is then
                // destroyed instead of shown.
                if (isDestroyed()) {
                    for (NativeAdItem item : list) {
                        item.destroy();
                    }
                    return;
                }
                // No ad means nothing to show, so the screen closes.
                if (list.size() == 0) {
                    finish();
                    return;
                }

                ViewGroup viewGroup = (ViewGroup) findViewById(R.id.banner_feed_ad_contain);
                NativeAdItem nativeAdItem = list.get(0);
                // Attached so that clicks are routed through onDalnenoAdClickCallBack.
                nativeAdItem.setAdItemListener(adListener);

                // Express ads render themselves into the container, so no click views or image
                // loading are needed.
                if (nativeAdItem.isNativeExpress) {

                    nativeAdItem.bindAdToView(viewGroup, null);
                    nativeAdItem.recordImpression(viewGroup, null);
                    exitButton.setVisibility(View.VISIBLE);
                } else {
                    // Only the first item of the list is used.
                    nativeBanner = new NativeAdBanner(FeedBannerAdActivity.this, nativeAdItem);
                    nativeBanner.renderAd(FeedBannerAdActivity.this, viewGroup);
                    exitButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdLoadFail(String msg) {
                Log.e("xxx", "FeedBannerAdActivity onAdLoadFail :" + msg);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_banner_ad);

        final Bundle bundle = getIntent().getExtras();
        adId = bundle.getString("INTENT_DATA_KEY_AD_ID");
        // A missing or empty id finishes the activity before any view wiring or ad request.
        if (TextUtils.isEmpty(adId)) {
            finish();
            return;
        }

        exitButton = findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The load is delayed 300 ms; onDestroy removes the delayed load if the activity closes
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FeedBannerAdActivity.this.loadFeedAd();
            }
        }, 300);

    }

    /**
     * Apart from logging, only the click callback changes behaviour: its return value is whatever
     * tryJumpForAd gives for the click target.
     */
    public NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onVideoStart() {
            Log.e("xxx", "call onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.e("xxx", "call onVideoPause");
        }

        @Override
        public void onVideoResume() {
            Log.e("xxx", "call onVideoResume");
        }

        @Override
        public void onVideoCompleted() {
            Log.e("xxx", "call onVideoCompleted");
        }

        @Override
        public void onAdFailed(String msg) {
            Log.e("xxx", "onAdFailed :" + msg);
        }

        @Override
        public void onAdPresent() {
            Log.e("xxx", "onAdPresent");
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
        public void onVideoError(String msg) {
            Log.e("xxx", "call onVideoError ："+msg);
        }

        @Override
        public void onVideoLoad() {
            Log.e("xxx", "call onVideoLoad");
        }

        @Override
        public void onADError(String errorMsg) {
            Log.e("xxx", "call onADError:"+errorMsg);
        }

        @Override
        public boolean onDalnenoAdClickCallBack(String target, Object originAdItemObj) {
            return JumpUrlControl.tryJumpForAd(getApplicationContext(), target, originAdItemObj);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including the delayed
        // loadFeedAd.
        handler.removeCallbacksAndMessages(null);

        // Express ads are not held in nativeBanner, so they are not destroyed here.
        if (nativeBanner != null) {
            nativeBanner.destroyAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (nativeBanner != null) {
            nativeBanner.pauseAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (nativeBanner != null) {
            nativeBanner.resumeAd();
        }
    }

    /**
     * An inner class, so each instance also holds the activity that created it.
     */
    public class NativeAdBanner {

        public Context context;

        public NativeAdItem adItem;

        public NativeAdBanner(Context context, NativeAdItem item) {
            this.context = context;
            this.adItem = item;
        }

        /**
         * Types 0 and 1 draw the icon or the main image, type 2 the first image of the list, and
         * type 3 a video; any other value renders nothing.
         */
        public void renderAd(Context context, ViewGroup viewGroup) {
            int adType = adItem.getAdType();
            Log.e("xxx", "adType : " + adType);
            switch (adType) {
                case 0:
                    loadImageInto(context, viewGroup, adItem.getIconUrl());
                    break;
                case 1:
                    loadImageInto(context, viewGroup, adItem.getImageUrl());
                    break;
                case 2:
                    // A null or empty image list renders nothing.
                    if (adItem.getImgList() != null && adItem.getImgList().size() > 0) {
                        loadImageInto(context, viewGroup, adItem.getImgList().get(0));
                    }
                    break;
                case 3:
                    renderVideoAd(context, viewGroup);
                    break;
                default:
                    break;
            }
        }

        public void destroyAd() {
            adItem.destroy();
        }

        public void pauseAd() {
            adItem.onPause();
        }

        public void resumeAd() {
            adItem.onResume();
        }

        /**
         * An empty url returns without creating views. The ImageView is built up front but added
         * only when Glide delivers the drawable.
         */
        public final void loadImageInto(final Context context, final ViewGroup viewGroup, String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    //因为在原生模板中预留了ViewGroup所以需要将图片View添加到view group中。
                    if (viewGroup.getChildCount() != 1) {
                        Log.e("xxx", "GDT 自渲染2.0接入要求传入的视图下套一个空的ViewGroup布局");
                        return;
                    }
                    // The template's old children are removed first, so a second load replaces the
                    // image rather than stacking a new one on top.
                    ViewGroup adTemplate = (ViewGroup) viewGroup.getChildAt(0);
                    adTemplate.removeAllViews();
                    imageView.setImageDrawable(resource);
                    adTemplate.addView(imageView);

                    addPlatformLogo(context, adTemplate);

                    // Only the image is registered as clickable; binding uses the outer container,
                    // and the impression is recorded against the image.
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(imageView);
                    adItem.bindAdToView(viewGroup, clickViews);
                    adItem.recordImpression(viewGroup, imageView);
                }
            };
            // Glide.with(context) ties the request to the context's lifecycle, and the result goes
            // into the custom target rather than straight into a view.
            Glide.with(context).load(url).into(target);
        }

        /**
         * The video is bound into the container's first child, and the logo is added to the outer
         * container instead of to the template.
         */
        public final void renderVideoAd(Context context, ViewGroup adTemplate) {
            adItem.bindAdToView(adTemplate, null);
            adItem.bindVideoView((ViewGroup) adTemplate.getChildAt(0), false);
            addPlatformLogo(context, adTemplate);
            adItem.recordImpression(adTemplate, null);
        }

        /**
         * A logo url is preferred, with the bitmap as fallback only if it is not recycled. If
         * neither is usable, an empty view is still added. The logo is 15 dp square at the top
         * left with a 3 dp margin, using RelativeLayout rules.
         */
        public final void addPlatformLogo(Context context, ViewGroup adTemplate) {
            NativeAdItem.AdPlatformLogo adPlatformLogo = adItem.getAdPlatformLogo();
            if (adPlatformLogo != null) {
                ImageView logoView = new ImageView(context);
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (!TextUtils.isEmpty(adPlatformLogo.adPlatformLogo)) {
                    Glide.with(logoView.getContext()).load(adPlatformLogo.adPlatformLogo)
                            .into(logoView);
                } else if (adPlatformLogo.adPlatformLogoBitmap != null &&
                        !adPlatformLogo.adPlatformLogoBitmap.isRecycled()) {
                    logoView.setImageBitmap(adPlatformLogo.adPlatformLogoBitmap);
                }
                // Sizes are computed with the banner's own context, not the context parameter.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dpToPx(this.context, 15), dpToPx(this.context, 15));
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.setMargins(dpToPx(this.context, 3), dpToPx(this.context, 3), 0, 0);
                adTemplate.addView(logoView, lp);
            }
        }

        /**
         * applyDimension multiplies by the screen density and the cast truncates; for example, 15
         * dp at density 2.0 gives 30 px, and 3 dp at 1.5 gives 4.5, which becomes 4 px.
         */
        public int dpToPx(Context context, float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp, context.getResources().getDisplayMetrics());
        }
    }
}
