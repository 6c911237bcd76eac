/*
 * Handles interstitial ad callbacks for one placement id. Each lifecycle event is only logged with
 * that id, while a click hands the target url and extra data to the app's jump handling on the top
 * activity.
 */
package com.ralrazo.UI.AD;

import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.Control.JumpUrlControl;
import com.dalneno.adSdk.adListener.InterstitialAdListener;

public class InterstitialAdListenerImpl implements InterstitialAdListener {

    private String dalnenoAdPid;

    public InterstitialAdListenerImpl(String dalnenoAdPid) {
        this.dalnenoAdPid = dalnenoAdPid;
    }

    @Override
    public void onAdClick() {
        Log.d("xxx-Interstitial-ad", "onAdClick:" + dalnenoAdPid);
    }

    @Override
    public void onAdDismissed() {
        Log.d("xxx-Interstitial-ad", "onAdDismissed:" + dalnenoAdPid);
    }

    @Override
    public void onAdFailed(String errorMsg) {
        Log.e("xxx-Interstitial-ad", "onAdFailed:" + dalnenoAdPid + ":" + errorMsg);
    }

    @Override
    public void onAdPresent() {
        Log.d("xxx-Interstitial-ad", "onAdPresent:" + dalnenoAdPid);
    }

    @Override
    public void onAdReady() {
        Log.d("xxx-Interstitial-ad", "onAdReady:" + dalnenoAdPid);
    }

    @Override
    public boolean onDalnenoAdClickCallBack(String url, Object extra) {
        Log.d("xxx-Interstitial-ad", "onDalnenoAdClickCallBack:" + url);
        // The boolean from tryJumpForAd is returned unchanged as the result of this callback, so
        // that call decides the value the ad SDK gets back.
        return JumpUrlControl.tryJumpForAd(ActivityUtils.getTopActivity(), url, extra);
    }
}
