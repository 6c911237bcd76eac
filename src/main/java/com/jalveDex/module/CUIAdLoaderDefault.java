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
public class CUIAdLoaderDefault implements CUIAdLoader {

    /**
     * No ad id here, so callers must handle null.
     */
    @Override
    public String getAdId() { return null; }

    /**
     * Always disabled, so ads stay off when the host supplies no loader.
     */
    @Override
    public boolean isEnabled() { return false; }

    /**
     * These calls do nothing and never call their listeners. A caller waiting on a callback gets
     * none.
     */
    @Override
    public void preloadAd(FragmentActivity activity, String adId, boolean isPreload, int adWidth, AdLoadListener listener) {}
    @Override
    public void loadAd(Context ctx, AdWapper wapper, ViewGroup container, ImageView ivScreenAd, AdClickListener layerClickListener) {}
    @Override
    public void fetchAdStatus(UICommonBaseActivity ctx, String placementId, ResultListener listener) {}

    /** 没有广告，直接回报失败 */
    @Override
    public void loadRewardVideo(UICommonBaseActivity ctx, String adPid, ResultListener listener) {
        listener.onResult(false);
    }

}
