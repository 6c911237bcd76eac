/*
 * Receives banner and native ad callbacks from the ad SDK for one placement id. A failure is
 * logged together with that id, and an ad click's URL is handed to JumpUrlControl. Every other
 * callback is empty, so subclasses can override only what they need.
 */
package com.jalveDex.card.normal.card;

import android.content.Context;
import android.util.Log;

import com.ralrazo.Control.JumpUrlControl;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.NativeAdListener;

import java.lang.ref.WeakReference;

public class SdkAdListener implements BannerAdListener,NativeAdListener {

    /**
     * Weak, so a listener kept alive longer than its screen does not keep the context alive; get()
     * returns null once the context is collected.
     */
    private WeakReference<Context> contextWr;
    private String dalnenoAdPid;

    public SdkAdListener(Context context,String dalnenoAdPid) {
        this.contextWr=new WeakReference<>(context);
        this.dalnenoAdPid=dalnenoAdPid;
    }

    @Override
    public void onAdFailed(String string) {
        Log.d("xxx","onAdFailed:"+dalnenoAdPid+"\n"+string);
    }

    @Override
    public void onAdPresent() {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onADError(String string) {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdClose() {

    }

    @Override
    public boolean onDalnenoAdClickCallBack(String url, Object adObj) {
        // The context passed on can be null after collection; the boolean from JumpUrlControl is
        // returned to the SDK unchanged.
        return JumpUrlControl.tryJumpForAd(contextWr.get(),url,adObj);
    }

    @Override
    public void onVideoLoad() {
    }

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
    public void onVideoError(String error) {
    }
}
