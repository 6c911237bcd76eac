/*
 * attachContext inflates the card layout, sets up the Banner with a page loader and registers for
 * pause and resume of the view's Activity. setData copies the pid, scale type, size, padding and
 * carousel settings, then calls prepare, which requests native ads only when no request has been
 * made for the current pid. Loading waits until the view has a width. Loaded items then fill the
 * banner, and each page loads its image through ImageUtil with this card as the Glide listener. A
 * failed ad load or image load hides the view and reports onHide, while resumeCarousel and
 * pauseCarousel follow the Activity.
 */
package com.jalveDex.card.normal.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.normal.BusinessCardData;
import com.jalveDex.commonDialog.R;
import com.jalveDex.theme.BaseThemeConfig;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.nd.calendar.util.ComfunHelp;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of native ads loaded for dalnenoAdPid, shown as image pages. Show success or failure
 * is reported to showListener.
 */
public class BusinessCard extends BaseCard<BusinessCardData> implements RemoteData, RequestListener<Drawable> {

    public Banner banner;

    public String dalnenoAdPid;
    public DalnenoAd dalnenoAd;
    public boolean adRequested = false;
    public SdkAdListener adListener;
    public RemoteCardShowListener showListener;
    public ActivityLifecycler lifecycler;
    public View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Items from the last successful load. prepare clears them before a new request, and they
     * bound the impression count and gate resumeCarousel.
     */
    public List<NativeAdItem> adItems;
    public int pageMarginPx;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    public int impressionCount = 0;        //自动轮播不能直接上报所有广告可见

    @Override
    public void setData(BusinessCardData data) {
        super.setData(data);
        if (data != null) {
            // An unchanged pid keeps adRequested true, so prepare skips a new request. A different
            // pid sets it false, for example a current null pid and a new "x".
            adRequested = !isAdChanged(data);
            dalnenoAdPid = data.dalnenoAdPid;
            updateScaleType();
            updateBannerConfig();
        }
        // Runs for null data too and then acts on the pid kept from before; an empty pid hides the
        // card.
        prepare();
    }

    public final boolean isAdChanged(BusinessCardData data) {
        return !TextUtils.equals(data.dalnenoAdPid, this.dalnenoAdPid);
    }

    public final OnNativeAdLoadListener createAdLoadListener() {
        return new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> nativeAdItemList) {
                // A null or empty list counts as no ad: the view is hidden and onHide is reported,
                // without going through onAdFailed.
                if (nativeAdItemList != null && !nativeAdItemList.isEmpty()) {
                    view.setVisibility(View.VISIBLE);
                    adItems = (List<NativeAdItem>) nativeAdItemList;
                    banner.update(nativeAdItemList);
                    if (showListener != null) {
                        showListener.onShow(BusinessCard.this);
                    }
                } else {
                    view.setVisibility(View.GONE);
                    if (showListener != null) {
                        showListener.onHide(BusinessCard.this);
                    }
                }
            }

            @Override
            public void onAdLoadFail(String msg) {
                onAdFailed(msg);
            }
        };
    }

    public final void initBanner() {
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new ImageLoaderInterface<ViewGroup>() {
            @Override
            public ViewGroup createImageView(Context context) {
                ViewGroup container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cui_common_business_card_page, banner, false);
                // Pages take data.width and data.height when set, the same size applySizeToBanner
                // gives the banner.
                applySizeToPage(container);
                return container;
            }

            @Override
            public void displayImage(Context context, Object path, ViewGroup viewGroup) {
                NativeAdItem item = (NativeAdItem) path;
                ImageView imageView = (ImageView) viewGroup.findViewById(R.id.ivPageContent);

                recordImpressionIfVisible(item, viewGroup);

                // Item events go to the SdkAdListener created by prepare for the current request.
                item.setAdItemListener(adListener);

                // Falls back to the icon URL when the item has no image URL.
                String imgUrl = item.getImageUrl();
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = item.getIconUrl();
                }
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(scaleType);
                ImageUtil imageUtil = ImageUtil.withView(imageView);
                imageUtil.overrideOriginalSize();
                // The corner radius reuses pageMarginPx, which attachContext sets to 2dp.
                imageUtil.roundCorners(pageMarginPx);
                imageUtil.setUrl(imgUrl);
                // Glide reports back to this card, so a failed page image hides the whole card
                // through onLoadFailed.
                imageUtil.setListener(BusinessCard.this);
                imageUtil.into2(imageView);
            }

            // Skips the first page bound after a request, then records for the next adItems.size()
            // bindings and stops. With 3 items, count 0 is skipped, counts 1 to 3 record, and
            // count 4 onward is skipped.
            public final void recordImpressionIfVisible(NativeAdItem item, ViewGroup viewGroup) {
                if (impressionCount != 0 && impressionCount <= adItems.size()) {
                    item.recordImpression(viewGroup, null);
                }
                impressionCount++;
            }
        });
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Log.e("xxx", "dalnenoAdPid=" + dalnenoAdPid + " onLoadFailed(" + model + ")", e);
        onAdFailed(e != null ? e.getMessage() : null);
        // Returning false lets Glide go on handling the failure on the target as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    public final boolean isLaidOut() {
        return view != null && (view.getWidth() > 0 || (view.getParent() != null && ((View) view.getParent()).getWidth() > 0));
    }

    /**
     * Shared failure path for ad loads and page images: it hides the view, then tells the SDK
     * listener and showListener.
     */
    public final void onAdFailed(String message) {
        view.setVisibility(View.GONE);
        if (adListener != null) {
            adListener.onAdFailed(message);
        }
        if (showListener != null) {
            showListener.onHide(this);
        }
    }

    @Override
    public void applyTheme(BaseThemeConfig theme) {

    }

    public final void registerLifecycle() {
        // Registers at most once, and only when the view's context is an Activity. Otherwise the
        // carousel does not follow pause and resume.
        if (view != null && view.getContext() instanceof Activity && lifecycler == null) {
            lifecycler = new ActivityLifecycler(this);
            ActivityUtils.addActivityLifecycleCallbacks((Activity) view.getContext(), lifecycler);
        }
    }

    public void setShowListener(RemoteCardShowListener showListener) {
        this.showListener = showListener;
    }

    public void setPageMarginPx(int pageMarginPx) {
        this.pageMarginPx = pageMarginPx;
    }

    public final void loadAd(DalnenoAd dalnenoAd, AdSetting setting) {
        if (layoutChangeListener != null) {
            view.removeOnLayoutChangeListener(layoutChangeListener);
        }
        if (!isLaidOut()) {
            // A GONE view is never laid out and would never get a width, so the view is made
            // visible first and the listener below can fire.
            view.setVisibility(View.VISIBLE);
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (isLaidOut()) {
                        // Re-enters loadAd, which removes this listener before it loads.
                        loadAd(dalnenoAd, setting);
                    }
                }
            };
            view.addOnLayoutChangeListener(layoutChangeListener);
        } else {
            dalnenoAd.loadNativeAd(setting, createAdLoadListener());
        }
    }

    public void resumeCarousel() {
        // Autoplay restarts only after items have loaded and only when carousel is enabled in
        // data.
        if (banner != null && adItems != null && !adItems.isEmpty() && data != null && data.carousel) {
            banner.startAutoPlay();
        }
    }

    public void pauseCarousel() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    public static class ActivityLifecycler extends Utils.ActivityLifecycleCallbacks {

        /**
         * Held weakly, so the registered callbacks do not keep the card reachable.
         */
        public final WeakReference<BusinessCard> cardRef;

        public ActivityLifecycler(BusinessCard card) {
            this.cardRef = new WeakReference<>(card);
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            BusinessCard card = cardRef.get();
            if (card != null) {
                card.resumeCarousel();
            }
            super.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            BusinessCard card = cardRef.get();
            if (card != null) {
                card.pauseCarousel();
            }
            super.onActivityPaused(activity);
        }
    }

    public void prepare() {
        if (!adRequested && !TextUtils.isEmpty(dalnenoAdPid)) {
            // 销毁前一个广告
            if (dalnenoAd != null) {
                dalnenoAd.onDestroy();
                dalnenoAd = null;
            }

            // Resets the items and the impression counter, so counting for the new request starts
            // again at 0.
            adItems = null;
            impressionCount = 0;

            dalnenoAd = new DalnenoAd();
            // Reads data.getRequestAdCount(), and below view.getContext(), so setData and
            // attachContext must both have run.
            AdSetting setting = new AdSetting.Builder(dalnenoAdPid)
                    .setContext(context)
                    .setFeedAdIsFirstLoad(true)
                    .setDalnenoAdCheckPermissions(false)
                    .setFeedAdRequestAdCount(data.getRequestAdCount())
                    .build();

            adListener = new SdkAdListener(view.getContext(), dalnenoAdPid);

            loadAd(dalnenoAd, setting);

            // Set even while loading waits for layout, so repeated prepare calls do not stack
            // requests.
            adRequested = true;
        } else if (TextUtils.isEmpty(dalnenoAdPid)) {
            view.setVisibility(View.GONE);
            // 没有广告pid，直接加载失败
            if (showListener != null) {
                showListener.onHide(this);
            }
        }
    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        // Always inflates a new layout, replacing any view set by super.attachContext.
        view = LayoutInflater.from(context).inflate(R.layout.cui_common_business_card, parent, false);
        pageMarginPx = ComfunHelp.dipToPx(2.0F);
        initBanner();
        registerLifecycle();
    }

    @Override
    public void recycle() {
        // 释放广告资源
        if (dalnenoAd != null) {
            dalnenoAd.onDestroy();
        }
        // Stops autoplay and removes the Activity callbacks, so a later resume does not restart
        // the carousel.
        pauseCarousel();
        unregisterLifecycle();
        super.recycle();
    }

    public final void unregisterLifecycle() {
        if (lifecycler != null) {
            // The callbacks are removed, and lifecycler cleared, only while the view still has an
            // Activity context.
            if (view != null && view.getContext() instanceof Activity) {
                ActivityUtils.removeActivityLifecycleCallbacks((Activity) view.getContext(), lifecycler);
                lifecycler = null;
            }
        }
    }

    public final void applyPadding() {
        if (data.padding != null) {
            view.setPadding(data.padding.left, data.padding.top, data.padding.right, data.padding.bottom);
        }
    }

    public final void applySizeToBanner() {
        // Runs only when a width or height is set; the root, container, pager and default image
        // then all take the same size.
        if (data.width != null || data.height != null) {
            List<View> targetList = new ArrayList<>();
            targetList.add(view);
            targetList.add(view.findViewById(R.id.bannerContainer));
            targetList.add(view.findViewById(R.id.bannerViewPager));
            targetList.add(view.findViewById(R.id.bannerDefaultImage));

            applyLayoutSize(targetList);
        }
    }

    public final void updateBannerConfig() {
        // Returns early when setData runs before attachContext has created the view and banner.
        if (view == null) {
            return;
        }
        banner.isAutoPlay(data.carousel);
        banner.setDelayTime(data.carouselDelayTime);

        applySizeToBanner();
        applyPadding();
    }

    public final void updateScaleType() {
        if (data != null && !TextUtils.isEmpty(data.scaleType)) {
            // For example "fit_xy" maps to FIT_XY, and any unknown value maps to CENTER_CROP.
            switch (data.scaleType.toUpperCase()) {
                case BusinessCardData.SCALE_TYPE_FIT_XY:
                    scaleType = ImageView.ScaleType.FIT_XY;
                    break;
                case BusinessCardData.SCALE_TYPE_CENTER_CROP:
                    scaleType = ImageView.ScaleType.CENTER_CROP;
                    break;
                default:
                    scaleType = ImageView.ScaleType.CENTER_CROP;
            }
        }
    }

    public final void applySizeToPage(ViewGroup container) {
        if (data.width != null || data.height != null) {
            List<View> targets = new ArrayList<>();
            targets.add(container);
            targets.add(container.findViewById(R.id.ivPageContent));
            applyLayoutSize(targets);
        }
    }

    /**
     * Writes the raw values into each target's LayoutParams, so they are pixels or LayoutParams
     * constants such as MATCH_PARENT. setLayoutParams is called only when a value differs, which
     * avoids requesting layout needlessly.
     */
    public final void applyLayoutSize(List<View> targets) {
        for (View target : targets) {
            boolean sizeChanged = false;
            ViewGroup.LayoutParams params = target.getLayoutParams();

            if (data.width != null && params.width != data.width) {
                params.width = data.width;
                sizeChanged = true;
            }

            if (data.height != null && params.height != data.height) {
                params.height = data.height;
                sizeChanged = true;
            }

            if (sizeChanged) {
                target.setLayoutParams(params);
            }
        }
    }
}
