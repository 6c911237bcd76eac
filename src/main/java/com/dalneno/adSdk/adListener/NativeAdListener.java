/*
 * Feed ad item callbacks; onADError and onAdFailed both carry messages, and the video callbacks
 * cover load, start, pause, resume, completion and error.
 */
package com.dalneno.adSdk.adListener;

/** 信息流广告展示、点击与视频播放回调 */
public interface NativeAdListener {
    void onAdPresent();

    void onADError(String msg);

    void onAdFailed(String msg);

    /** 返回true表示点击已由应用处理 */
    boolean onDalnenoAdClickCallBack(String url, Object adObj);

    void onAdClick();

    void onAdClose();

    void onVideoLoad();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(String msg);
}
