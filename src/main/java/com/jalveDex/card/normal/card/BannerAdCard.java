/*
 * Shows a banner ad for dalnenoAdPid inside a FrameLayout that serves as the SDK's ad container.
 * setData stores the pid and clears adRequested, and prepareShow or refresh then destroys any
 * earlier ad, empties the container and asks the SDK to show a banner. That request is held back
 * until the view has a width. A click listener given before a request exists is kept and handed to
 * the new SdkBannerAdListener when prepareShow creates one. show and hide only relay to
 * showListener, and recycle releases the listener and the ad.
 */
package com.jalveDex.card.normal.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalveDex.card.BaseCard;
import com.jalveDex.card.PrepareShowAble;
import com.jalveDex.card.normal.BannerAdCardData;
import com.jalveDex.theme.BaseThemeConfig;
import com.jalveDex.util.AdFontSizeHelper;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;

public class BannerAdCard extends BaseCard<BannerAdCardData> implements RemoteData, SdkBannerAdListener.AdBannerShowListener, PrepareShowAble {

    public String dalnenoAdPid;
    public boolean adRequested = false;
    /**
     * Horizontal banner padding in dp; top and bottom get half by integer division, so 10 gives
     * 10, 5, 10, 5 and 5 gives 5, 2, 5, 2.
     */
    public int bannerPaddingDp;

    public DalnenoAd dalnenoAd;
    public SdkBannerAdListener bannerAdListener;

    public SdkBannerAdListener.AdBannerClickListener clickListener;
    public RemoteCardShowListener showListener;
    public View.OnLayoutChangeListener layoutChangeListener;

    /** 显示前请求广告，setData之后可再次请求 */
    public void refresh() {
        prepareShow();
    }

    @Override
    public void prepareShow() {
        // An empty pid never requests. After a request, prepareShow does nothing until setData resets
        // adRequested.
        if (!adRequested && !TextUtils.isEmpty(dalnenoAdPid)) {
            // 销毁前一个广告
            if (dalnenoAd != null) {
                dalnenoAd.onDestroy();
                dalnenoAd = null;
            }
            ((ViewGroup) view).removeAllViews();

            dalnenoAd = new DalnenoAd();
            AdSetting setting = new AdSetting.Builder(dalnenoAdPid)
                    .setContext(context)
                    .setCustomContext(AdFontSizeHelper.withDefaultFontScale(context))
                    .setBannerAdPaddingByDp(bannerPaddingDp, bannerPaddingDp / 2, bannerPaddingDp, bannerPaddingDp / 2)
                    .setAdContainer((ViewGroup) view)
                    .build();

            bannerAdListener = new SdkBannerAdListener(view, dalnenoAdPid, this);
            // Passes any listener saved before this request to the new banner listener;
            // setClickListener then clears the saved field.
            setClickListener(clickListener);

            loadBannerAd(dalnenoAd, setting, bannerAdListener);

            // Set even when the show is deferred until layout, so a second prepareShow before
            // layout does not queue another request.
            adRequested = true;
        }
    }

    @Override
    public void hide() {
        if (showListener != null) {
            showListener.onHide(this);
        }
    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);

        if (view == null) {
            // Creates a container only when the base class left view null.
            view = new FrameLayout(context);
        }
    }

    @Override
    public void recycle() {
        if (bannerAdListener != null) {
            bannerAdListener.onDestory();
        }

        if (dalnenoAd != null) {
            dalnenoAd.onDestroy();
        }

        // Drops a pending click listener, so a later prepareShow hands null to setClickListener,
        // which ignores it.
        clickListener = null;
        super.recycle();
    }

    @Override
    public void applyTheme(BaseThemeConfig theme) {

    }


    @Override
    public void show() {
        if (showListener != null) {
            showListener.onShow(this);
        }
    }

    @Override
    public void setData(BannerAdCardData data) {
        super.setData(data);

        this.dalnenoAdPid = data.dalnenoAdPid;
        this.adRequested = false;
    }

    public final boolean isLaidOut() {
        // Counts as laid out when the view, or its parent View, already has a width above zero; a
        // view still 0 wide inside a parent 320 wide passes.
        return view != null && (view.getWidth() > 0 || (view.getParent() != null && ((View) view.getParent()).getWidth() > 0));
    }

    /**
     * A null argument changes nothing. Otherwise the listener goes straight to the current banner
     * listener, or is held until prepareShow creates one.
     */
    public void setClickListener(SdkBannerAdListener.AdBannerClickListener clickListener) {
        if (clickListener != null) {
            if (bannerAdListener != null) {
                bannerAdListener.setOnClickListener(clickListener);
                this.clickListener = null;
            } else {
                this.clickListener = clickListener;
            }
        }
    }

    public void setBannerPaddingDp(int bannerPaddingDp) {
        this.bannerPaddingDp = bannerPaddingDp;
    }

    public final void loadBannerAd(DalnenoAd dalnenoAd, AdSetting setting, SdkBannerAdListener bannerAdListener) {
        // Removes the listener of an earlier deferred load so that at most one pending show is
        // queued.
        if (layoutChangeListener != null) {
            view.removeOnLayoutChangeListener(layoutChangeListener);
        }
        if (!isLaidOut()) {
            // Waits for the first layout pass that gives a width, then removes itself and shows
            // the banner once.
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (isLaidOut()) {
                        view.removeOnLayoutChangeListener(layoutChangeListener);
                        dalnenoAd.showBannerAd(setting, bannerAdListener);
                    }
                }
            };
            view.addOnLayoutChangeListener(layoutChangeListener);
        } else {
            dalnenoAd.showBannerAd(setting, bannerAdListener);
        }
    }
}
