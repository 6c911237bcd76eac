/*
 * Serves as one callback object for both banner and native Dalneno ads, keeping only a context and
 * the ad id. Most events are ignored. Failures are logged and toasted only when test mode is on,
 * and click callbacks are passed to JumpUrlControl.
 */
package com.ralrazo.model.ad;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.common.test.TestControl;

import java.lang.ref.WeakReference;

public class SdkAdListener implements BannerAdListener, NativeAdListener {
  /**
   * Weak, so a listener held by the SDK does not keep the context alive; get() returns null once
   * that context is collected.
   */
  private WeakReference<Context> contextWr;

  private String dalnenoAdPid;

  public SdkAdListener(Context context, String dalnenoAdPid) {
    this.contextWr = new WeakReference<>(context);
    this.dalnenoAdPid = dalnenoAdPid;
  }

  @Override
  public void onADError(String s) {

  }

  @Override
  public void onAdClose() {

  }

  @Override
  public void onAdPresent() {

  }

  @Override
  public void onAdClick() {

  }

  @Override
  public void onAdClosed() {

  }

  @Override
  public void onAdFailed(String s) {
    if (TestControl.getInstance().isTestEnabled()) {
      Log.d("xxx", "onAdFailed:" + dalnenoAdPid + "\n" + s);
      // Uses the application context rather than contextWr, so the toast still works after the
      // original context is gone.
      ToastUtil.makeText(CalendarApp.appContext, dalnenoAdPid + "\n" + s, Toast.LENGTH_SHORT).show();
    }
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
  public void onVideoError(String s) {

  }

  /**
   * The boolean from JumpUrlControl.tryJumpForAd goes back to the SDK unchanged; a collected
   * context is passed as null.
   */
  @Override
  public boolean onDalnenoAdClickCallBack(String s, Object o) {
    Log.d("QZS", "onDalnenoAdClickCallBack: "+s);
    return JumpUrlControl.tryJumpForAd(contextWr.get(), s, o);
  }
}
