/*
 * Platform-neutral view of one feed ad: getters expose its text, images, type and platform logo,
 * and the abstract lifecycle methods let each platform bind the ad to views, record impressions,
 * drive video and react to scrolling, resume, pause and destroy.
 */
package com.dalneno.adSdk.adPlatform;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adListener.OnDownloadListener;

import java.util.List;

/**
 * 各广告平台返回的一条信息流广告
 */
public abstract class NativeAdItem {

    /** 模板广告：由平台渲染，直接绑定到容器 */
    public boolean isNativeExpress;

    /** 广告当前绑定的容器，由平台在bindAdToView时记下 */
    protected ViewGroup adContain;

    /**
     * Returns the last container recorded by the platform, or null before any binding.
     */
    public View getAdContain() {
        return adContain;
    }

    /** 广告平台标识：网络图片地址优先，否则使用位图 */
    public static class AdPlatformLogo {
        public String adPlatformLogo;
        public Bitmap adPlatformLogoBitmap;
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getBrandName();

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public abstract List<String> getImgList();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    /** 0小图、1大图、2组图、3视频 */
    public abstract int getAdType();

    public abstract boolean isDownloadApp();

    public abstract AdPlatformLogo getAdPlatformLogo();

    public abstract Object getDalnenoAdExtendData();

    public abstract void setAdItemListener(NativeAdListener listener);

    public abstract void setOnDownloadListener(OnDownloadListener listener);

    /** 记录曝光，clickView不为空时为可点击区域 */
    public abstract void recordImpression(ViewGroup adView, View clickView);

    public abstract void bindAdToView(ViewGroup adView, List<View> clickViews);

    public abstract void bindVideoView(ViewGroup videoContainer, boolean mute);

    public abstract void onScroll(int position, View currentFocusedView);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void destroy();
}
