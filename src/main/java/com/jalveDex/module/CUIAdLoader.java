package com.jalveDex.module;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.bean.AdWapper;
import com.jalveDex.listener.AdClickListener;
import com.jalveDex.listener.AdLoadListener;
import com.jalveDex.listener.ResultListener;

/**
 * ui库的广告加载模块,需要有宿主层提供支持
 */
public interface CUIAdLoader {

    /**
     * Implemented by the host app. CUIAdLoaderDefault returns a null id and reports ads as
     * disabled.
     */
    String getAdId();
    boolean isEnabled();

    void preloadAd(FragmentActivity activity, String adId, boolean isPreload, int adWidth, AdLoadListener listener);

    /**
     * 加载广告
     */
    void loadAd(Context ctx, AdWapper wapper, ViewGroup container, ImageView ivScreenAd, AdClickListener layerClickListener);
    /**
     * The status comes back through the listener, not a return value.
     */
    void fetchAdStatus(UICommonBaseActivity ctx, String placementId, ResultListener listener);

    /** 播放激励视频，看完结果通过listener返回 */
    void loadRewardVideo(UICommonBaseActivity ctx, String adPid, ResultListener listener);

    /** 为true时只在按钮区域统计广告曝光，宿主不提供时按整个广告视图统计 */
    default boolean useButtonLayoutImpression() {
        return false;
    }

}
