/*
 * Shows one native ad inside a FrameLayout. setData takes the pid and clears adRequested;
 * prepareShow then loads one item, and a successful load builds a NativeAdCard whose inflated view
 * replaces the container's contents. A click hides the card and sets data.clicked, which later
 * inflations receive. recycle destroys the current NativeAdCard.
 */
package com.jalveDex.card.normal.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalveDex.card.BaseCard;
import com.jalveDex.card.PrepareShowAble;
import com.jalveDex.card.normal.NativeAdCardData;
import com.jalveDex.nativead.NativeAdCard;
import com.jalveDex.theme.BaseThemeConfig;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.List;

public class NativeBannerAdCard extends BaseCard<NativeAdCardData> implements PrepareShowAble {

    public String adPid;
    public boolean adRequested = false;

    public DalnenoAd dalnenoAd;
    public NativeAdItem adItem;
    public AdSetting adSetting;
    public NativeAdCard nativeAdCard;


    /** 显示前请求广告，setData之后可再次请求 */
    public void refresh() {
        prepareShow();
    }

    @Override
    public void prepareShow() {
        // Requests at most once per setData, and never for an empty pid.
        if (!adRequested && !TextUtils.isEmpty(adPid)) {
            loadNativeAd(adPid);
            adRequested = true;
        }
    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);

        if (view == null) {
            view = new FrameLayout(context);
        }
    }

    @Override
    public void recycle() {
        super.recycle();

        if (nativeAdCard != null) {
            // Runs after super.recycle and is nulled, so a later showNativeAd does not destroy the
            // same card again.
            nativeAdCard.destroy();
            nativeAdCard = null;
        }
    }

    @Override
    public void applyTheme(BaseThemeConfig theme) {

    }

    @Override
    public void setData(NativeAdCardData data) {
        super.setData(data);
        this.adPid = data.dalnenoAdPid;
        this.adRequested = false;
    }

    public final void loadNativeAd(String adPid) {
        // DalnenoAd is built only on the first load. The setting is built on each load with the
        // given pid.
        if (dalnenoAd == null) {
            dalnenoAd = new DalnenoAd();
        }
        adSetting = new AdSetting.Builder(adPid)
                .setContext(context)
                .setFeedAdIsFirstLoad(false)
                .setFeedAdRequestAdCount(1)
                .setDalnenoAdCheckPermissions(false)
                .build();
        dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> list) {
                // Results that arrive once the recycled flag is set are dropped, as are empty
                // lists. An empty list leaves the view as it was, while a failure hides it.
                if (list != null && !list.isEmpty() && !recycled) {
                    adItem = list.get(0);
                    showNativeAd();
                }
            }

            @Override
            public void onAdLoadFail(String s) {
                view.setVisibility(View.GONE);
            }
        });
    }

    public final void showNativeAd() {
        if (adItem == null) {
            Log.e("xxx", "ad data is null!");
            return;
        }
        if (nativeAdCard != null) {
            // Releases the previous ad card before it is replaced.
            nativeAdCard.destroy();
        }
        nativeAdCard = new NativeAdCard(context, adItem);
        nativeAdCard.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                // Kept in data so later inflations receive the clicked state through
                // inflateAdView.
                data.clicked = true;
            }
        });
        View adView = nativeAdCard.inflateAdView(data.clicked, 0, null, (FrameLayout) view);
        // Cleared so each loaded item is shown once; calling showNativeAd again without a new load
        // only logs and returns.
        adItem = null;

        ((ViewGroup)view).removeAllViews();
        ((FrameLayout) view).addView(adView);

        // Shows the view again in case a failure or click hid it earlier.
        view.setVisibility(View.VISIBLE);
    }
}
