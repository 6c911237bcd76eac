/*
 * Loads a single ad through the shared ad loader and shows it at the bottom of the almanac view.
 * loadAd asks the loader for the ad position and preloads ads; in the callback it keeps the first
 * result in adWapper and then tells the listener whether an ad is held. Views come from the
 * cui_view_ad_huangli_bottom layout, either directly or wrapped in AdViewHolder. bindAd passes the
 * held ad to the loader with the layout's fl_ad_root container and iv_ad image, and does nothing
 * until a load has stored an ad.
 */
package com.peltaren.calendar.UI.ad;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.jalveDex.CUIProxy;
import com.jalveDex.bean.AdWapper;
import com.dalneno.calendar.almanac.R;

import java.util.List;

public class HuangliBottomAd {
    /**
     * Ad used for binding; it stays null until a load returns at least one ad.
     */
    public AdWapper adWapper;
    /** 广告所在的容器 */
    public ViewGroup adContainer;

    public HuangliBottomAd() {
    }

    public View createAdView(Context context, ViewGroup parent) {
        // attachToRoot is false, so the view gets the parent's layout params but the caller, such
        // as a RecyclerView, attaches it.
        return LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
    }

    public AdViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new AdViewHolder(createAdView(context, parent));
    }

    public int getLayoutId() {
        return R.layout.cui_view_ad_huangli_bottom;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public boolean hasAd() {
        return adWapper != null;
    }

    /**
     * Returns without calling loadListener when the loader reports an empty or null ad position.
     */
    public void loadAd(FragmentActivity activity, HuangliBottomAdLoadListener loadListener) {
        String adPosition = CUIProxy.getAdLoader().getAdId();

        if (TextUtils.isEmpty(adPosition)) {
            return;
        }

        CUIProxy.getAdLoader().preloadAd(activity, adPosition, true, 1, (adWappers) -> notifyAdLoaded(loadListener, adWappers));
    }

    private void notifyAdLoaded(HuangliBottomAdLoadListener loadListener, List<AdWapper> adWappers) {
        saveFirstAd(adWappers);
        loadListener.onAdLoaded(hasAd(), this);
    }

    /**
     * A null or empty list leaves adWapper unchanged, so an ad from an earlier load stays in place
     * and hasAd keeps reporting it.
     */
    public final void saveFirstAd(List<AdWapper> adWappers) {
        if (adWappers != null && adWappers.size() > 0) {
            adWapper = adWappers.get(0);
        }
    }

    public void fillBottomSpace(final View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the resize runs only once, on the next
                // layout pass after fillBottomSpace is called.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup llAdRoot = rootView.findViewById(R.id.ll_ad_root);

                if (llAdRoot == null) {
                    return;
                }

                // This is the height left below the ad block. For example, a 1920 px root whose ad
                // block ends at 1500 px gives a 420 px spacer; a block that reaches past the root
                // gives a negative value and nothing is resized.
                int emptyHeight = rootView.getHeight() - llAdRoot.getBottom();

                if (emptyHeight < 0) {
                    return;
                }

                // Inflate the space stub on first layout, reuse the inflated view afterwards
                ViewStub spaceStub = llAdRoot.findViewById(R.id.vs_space);
                View spaceView;

                if (spaceStub != null) {
                    spaceView = spaceStub.inflate();
                } else {
                    spaceView = llAdRoot.findViewById(R.id.space_empty);
                }

                if (spaceView != null) {
                    ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
                    layoutParams.height = emptyHeight;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    spaceView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    public void bindViewHolder(Context context, RecyclerView.ViewHolder viewHolder) {
        bindAd(context, viewHolder.itemView);
    }

    public void bindAd(Context context, View rootView) {
        if (adWapper != null) {
            CUIProxy.getAdLoader().loadAd(context, adWapper, (ViewGroup) rootView.findViewById(R.id.fl_ad_root), (ImageView) rootView.findViewById(R.id.iv_ad), null);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);

            ViewGroup flAdRoot = itemView.findViewById(R.id.fl_ad_root);

            ImageView ivAd = itemView.findViewById(R.id.iv_ad);
        }
    }

    public interface HuangliBottomAdLoadListener {
        void onAdLoaded(boolean hasAd, HuangliBottomAd huangliBottomAd);
    }
}
