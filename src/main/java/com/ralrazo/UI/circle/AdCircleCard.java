/*
 * Shows one SDK banner ad in a card for the keyword held in the card's data. setData stores the
 * keyword, clears adShown and calls prepareShow. prepareShow destroys any earlier ad, builds an
 * AdSetting bound to the ad container and passes it to showWhenLaidOut, which shows the banner at
 * once if the card view has width and otherwise waits for a layout pass with positive width.
 * attachContext must run before prepareShow gets a non-empty keyword, because it looks up the
 * container and divider used here. recycle destroys the ad listener and the ad.
 */
package com.ralrazo.UI.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.model.ad.SdkBannerAdListener;
import com.jalveDex.card.PrepareShowAble;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;

//封装了信息流广告的基本操作,进行FelinkAd的创建和安全销毁，创建的时候会分为width两种情况在View上使用不同方式显示广告
public class AdCircleCard extends BaseCircleCard<String> implements View.OnLayoutChangeListener, PrepareShowAble {

    /**
     * Static, so refresh on any card reuses the keyword most recently set on any AdCircleCard.
     */
    public static String currentKeyword = "";
    public DalnenoAd dalnenoAd;
    public SdkBannerAdListener bannerAdListener;
    public LinearLayout adContainer;
    public View lineView;
    public View.OnLayoutChangeListener layoutChangeListener;
    /**
     * While true, prepareShow returns at once, so repeated calls do not rebuild the ad; setData
     * clears it.
     */
    public boolean adShown = false;

    public AdCircleCard(View adView) {
        super.view = adView;
    }

    @Override
    public void prepareShow() {
        // TextUtils.isEmpty is true for null too, so a null or empty keyword requests no ad.
        if (adShown || TextUtils.isEmpty(data)) {
            return;
        }
        // Destroy the previous ad before creating a new one, so a card never holds two live
        // DalnenoAd instances.
        if (dalnenoAd != null) {
            dalnenoAd.onDestroy();
            dalnenoAd = null;
        }
        // Drops views left by the previous ad before the new one fills the container.
        adContainer.removeAllViews();
        dalnenoAd = new DalnenoAd();
        final AdSetting adSetting = new AdSetting.Builder(data)
                .setContext(context)
                .setBannerAdPaddingByDp(10, 0, 10, 10)
                .setAdContainer(adContainer)
                .build();
        bannerAdListener = new SdkBannerAdListener(adContainer, data);
        showWhenLaidOut(dalnenoAd, adSetting, bannerAdListener);
        adShown = true;
    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        adContainer = (LinearLayout) view.findViewById(R.id.ad);
        lineView = view.findViewById(R.id.view_line);
        adContainer.addOnLayoutChangeListener(this);
    }

    @Override
    public void recycle() {
        if (bannerAdListener != null) {
            bannerAdListener.onDestory();
        }
        if (dalnenoAd != null) {
            dalnenoAd.onDestroy();
        }
        super.recycle();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The divider copies the container's visibility, so it hides whenever the ad container is
        // hidden.
        lineView.setVisibility(adContainer.getVisibility());
    }

    @Override
    public void refresh() {
        setData(currentKeyword);
    }

    @Override
    public void setData(String keyword) {
        super.setData(keyword);
        currentKeyword = keyword;
        // Cleared so that the prepareShow call below runs for the new keyword.
        adShown = false;
        prepareShow();
    }

    public final void showWhenLaidOut(final DalnenoAd dalnenoAd, final AdSetting adSetting, final SdkBannerAdListener adListener) {
        // Drops a listener still waiting from an earlier call, so a superseded ad is not shown
        // when layout happens.
        if (layoutChangeListener != null) {
            view.removeOnLayoutChangeListener(layoutChangeListener);
        }
        // A width of 0 means the view has not been laid out yet, so showing is deferred.
        if (view.getWidth() == 0) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (view == null || view.getWidth() <= 0) {
                        return;
                    }

                    // Removed before showing, so the banner is requested only once per wait.
                    view.removeOnLayoutChangeListener(layoutChangeListener);
                    dalnenoAd.showBannerAd(adSetting, adListener);
                }
            };
            view.addOnLayoutChangeListener(layoutChangeListener);
        } else {
            dalnenoAd.showBannerAd(adSetting, adListener);
        }
    }
}
