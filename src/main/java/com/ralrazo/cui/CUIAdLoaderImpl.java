/*
 * Ad ids come from app settings, and the enabled switch comes from AdSdkConfig. Native ads are
 * requested per call, wrapped one by one in AdWapper and handed back through the listener. loadAd
 * later takes such a wrapper: it binds click handling and the image, records an impression and
 * resizes the image view to the picture's aspect ratio. Reward video requests reuse one
 * RewardVideoAdController stored on each activity.
 */
package com.ralrazo.cui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.model.ad.RewardVideoAdController;
import com.ralrazo.scenelib.activity.web.listener.AwardVideoListener;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.bean.AdWapper;
import com.jalveDex.listener.AdClickListener;
import com.jalveDex.listener.AdLoadListener;
import com.jalveDex.listener.ResultListener;
import com.jalveDex.module.CUIAdLoader;
import com.dalneno.ad.AdSdkConfig;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the common UI module's ad loader interface to the DalnenoAd SDK.
 */
public class CUIAdLoaderImpl implements CUIAdLoader {

    @Override
    public boolean isEnabled() {
        return AdSdkConfig.isEnabled();
    }

    @Override
    public String getAdId() {
        // Returns null when AD_PAGE_BOTTOM is unset, which preloadAd treats as an empty id and
        // ignores.
        return Setting.getString("AD_PAGE_BOTTOM", null);
    }

    @Override
    public void preloadAd(FragmentActivity activity, String adId, boolean fetchAtEverytime,
                          int adCount, final AdLoadListener listener) {
        // A missing activity, id or listener ends the call with no callback at all.
        if (activity == null || TextUtils.isEmpty(adId) || null == listener) {
            return;
        }
        AdSetting setting = new AdSetting.Builder(adId)
                .setContext(activity)
                .setFeedAdIsFirstLoad(fetchAtEverytime)
                .setFeedAdRequestAdCount(adCount)
                .setDalnenoAdCheckPermissions(false)
                .build();

        // A new SDK instance is made for each request; nothing here keeps a reference to it after
        // the call.
        DalnenoAd dalnenoAd = new DalnenoAd();
        dalnenoAd.loadNativeAd(setting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> ads) {
                // A null or empty result never calls the listener, while a load failure calls it
                // with null, so callers see two different outcomes for no ads.
                if (null != ads && ads.size() > 0) {
                    List<AdWapper> adList = new ArrayList<>(ads.size());
                    for (NativeAdItem item : ads) {
                        AdWapper adWapper = new AdWapper(item);
                        adList.add(adWapper);
                    }
                    listener.onAdLoaded(adList);
                }
            }

            @Override
            public void onAdLoadFail(String s) {
                listener.onAdLoaded(null);
            }
        });
    }

    @Override
    public void fetchAdStatus(UICommonBaseActivity activity, String adId, ResultListener listener) {
        // Extra slot 100 holds this activity's controller. It is created and given an
        // AwardVideoListener only on the first call, or when the slot holds some other object.
        Object obj = activity.getExtra(100);
        if (!(obj instanceof RewardVideoAdController)) {
            obj = new RewardVideoAdController(activity);
            ((RewardVideoAdController) obj).setListener(new AwardVideoListener());
            activity.putExtra(100, obj);
        }
        RewardVideoAdController controller = (RewardVideoAdController) obj;

        // Each call points the shared listener at the newest ResultListener, so only the latest
        // caller receives the result. A controller whose listener is some other type gets no
        // ResultListener.
        if (controller.getListener() instanceof AwardVideoListener) {
            ((AwardVideoListener) controller.getListener()).setResultListener(listener);
        }
        controller.loadAd(adId);
    }

    @Override
    public void loadRewardVideo(UICommonBaseActivity activity, String adPid, ResultListener listener) {
        // Reward video loading takes the same path as fetchAdStatus.
        fetchAdStatus(activity, adPid, listener);
    }

    @Override
    public void loadAd(Context context, AdWapper adWapper,
                       ViewGroup clickView, ImageView contentView, AdClickListener listener) {
        if (context == null || adWapper == null || clickView == null || contentView == null) {
            return;
        }
        // The cast holds for wrappers built by preloadAd, which wraps NativeAdItem objects.
        NativeAdItem adItem = (NativeAdItem) adWapper.getNativeAdItem();

        bindAdView(context, adWapper, clickView, contentView, listener);

        int width = adItem.getImageWidth();//图片实际宽度
        int height = adItem.getImageHeight();//图片实际高度

        int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        //占位容器高度按图片实际尺寸和屏幕宽度的比例换算
        if (width != 0) {
            // For example, a 1080-pixel-wide screen and a 640x320 image give 1080 * 320 / 640 =
            // 540. Integer division drops any fraction.
            layoutHeight = ScreenUtil.getScreenWidth(context) * height / width;
        }
        // A zero result, such as from a reported image height of 0, also falls back to
        // WRAP_CONTENT.
        if (layoutHeight == 0) {
            layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ViewGroup.LayoutParams contentViewLayoutParams = contentView.getLayoutParams();
        // Layout params are reassigned only when the height changes, since setLayoutParams
        // requests a new layout.
        if (layoutHeight != contentViewLayoutParams.height) {
            contentViewLayoutParams.height = layoutHeight;
            contentView.setLayoutParams(contentViewLayoutParams);
        }
    }

    public final void bindAdView(final Context context, final AdWapper adWapper,
                            ViewGroup clickView, ImageView contentView, AdClickListener listener) {

        bindClickListener(context, adWapper, listener);

        NativeAdItem adItem = (NativeAdItem) adWapper.getNativeAdItem();
        String url = adItem.getImageUrl();

        if (TextUtils.isEmpty(url)) {
            url = adItem.getIconUrl();
        }

        ImageUtil imageUtil = ImageUtil.with(context);
        imageUtil.setUrl(url);
        imageUtil.into2(contentView);

        // The impression is recorded against clickView, the container, rather than the image view.
        adItem.recordImpression(clickView, null);

    }

    public final void bindClickListener(final Context context, final AdWapper adWapper, final AdClickListener listener) {
        final NativeAdItem adItem = (NativeAdItem) adWapper.getNativeAdItem();
        // Of the SDK callbacks, only the two click callbacks act. The video, presentation, error,
        // failure and close events are ignored.
        adItem.setAdItemListener(new NativeAdListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoCompleted() {

            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onADError(String errorMsg) {

            }

            @Override
            public void onVideoError(String s) {

            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick(adWapper);
                }
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public boolean onDalnenoAdClickCallBack(String s, Object o) {
                // Returns true only when the clicked URL resolved to an intent and the activity
                // was started here; otherwise false goes back to the SDK.
                Intent intent = JumpUrlControl.createIntentFromUrl(context, s);
                if (intent != null) {
                    context.startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }
}
