/*
 * Drives a small floating ad icon inside a caller-supplied container. showIcon attaches the
 * container once, checks the icon, destroys any earlier native ad, and then either loads a Dalneno
 * native ad or shows a plain image. On both paths the container is made visible only when Glide
 * delivers the image, and a failed native-ad load hides it. While the dismissed flag set by the
 * close button is true, showIcon does nothing, and destroy releases the SDK ad object.
 */
package com.ralrazo.model.ad;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.utils.image.ImageUtil;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.List;

/**
 * Floating icon backed either by a Dalneno native ad, when dalnenoAdPid is set, or by a plain image
 * with a jump URL.
 */
public class FloatAdProcess {
  public static class FloatAdIcon {
    public static class Content {
      public String jumpUrl;
      public String imageUrl;
    }

    public Content content;
    /**
     * When non-empty this takes precedence, and content is not read.
     */
    public String dalnenoAdPid;
  }

  public ViewGroup container;
  public ImageView imageView;

  public ImageView closeView;

  public DalnenoAd dalnenoAd;

  /**
   * Set only by the close button here; while true, showIcon returns before loading anything and
   * isShowing reports false.
   */
  public boolean dismissed = false;

  /**
   * Hiding leaves any loaded native ad alive; destroy or releaseAd is still needed to free it.
   */
  private void onCloseClicked(View view) {
    dismissed = true;
    container.clearAnimation();
    container.setVisibility(View.GONE);
  }

  public final void releaseAd() {
    if (dalnenoAd != null) {
      dalnenoAd.onDestroy();
      dalnenoAd = null;
    }
  }

  /**
   * Only the first non-null container is kept and later ones are ignored, so imageView and the
   * close button stay bound to that first container.
   */
  public void attachContainer(ViewGroup container) {
    if (container == null) {
      return;
    }
    if (this.container != null) {
      return;
    }
    this.container = container;
    imageView = container.findViewById(R.id.float_ad_img);
    bindCloseButton();
  }

  public final void bindCloseButton() {
    closeView = container.findViewById(R.id.float_ad_close);
    if (closeView != null) {
      closeView.setOnClickListener(this::onCloseClicked);
    }
  }

  /**
   * A non-empty dalnenoAdPid is enough on its own; without it, content and its imageUrl are
   * required.
   */
  public final boolean isIconValid(FloatAdIcon icon) {
    if (icon == null) {
      return false;
    }
    if (TextUtils.isEmpty(icon.dalnenoAdPid)) {
      if (icon.content == null || TextUtils.isEmpty(icon.content.imageUrl)) {
        return false;
      }
    }
    return true;
  }

  public boolean isShowing() {
    if (!dismissed && container != null && container.getVisibility() == View.VISIBLE) {
      return true;
    }
    return false;
  }

  public void destroy() {
    releaseAd();
  }

  /**
   * Returning false from both Glide callbacks keeps Glide's normal handling, so the image is still
   * set on the view; a failed load leaves the container's visibility as it was.
   */
  public final void loadImage(String url) {
    ImageUtil util = ImageUtil.withView(imageView);
    util.setUrl(url);
    util.setListener(
        new RequestListener() {
          @Override
          public boolean onLoadFailed(
              @Nullable GlideException e,
              Object model,
              Target target,
              boolean isFirstResource) {
            return false;
          }

          @Override
          public boolean onResourceReady(
              Object resource,
              Object model,
              Target target,
              DataSource dataSource,
              boolean isFirstResource) {
            // The container is revealed only once the image is ready, so the frame is not shown
            // empty while loading.
            container.setVisibility(View.VISIBLE);
            return false;
          }
        });
    util.into2(imageView);
  }

  /**
   * Expects a container to be attached and dalnenoAdPid to be non-empty; showIcon checks both
   * first.
   */
  public final void loadDalnenoAd(final FloatAdIcon icon) {
    imageView = container.findViewById(R.id.float_ad_img);
    AdSetting adSetting =
        new AdSetting.Builder(icon.dalnenoAdPid)
            .setContext(container.getContext())
            .setDalnenoAdCheckPermissions(false)
            .build();
    dalnenoAd = new DalnenoAd();
    dalnenoAd.loadNativeAd(
        adSetting,
        new OnNativeAdLoadListener() {
          @Override
          public void onAdLoad(List<? extends NativeAdItem> dataList) {
            if (dataList == null || dataList.size() == 0) {
              onAdLoadFail("empty data");

              return;
            }
            // Only the first item is used, and its icon URL becomes the floating image.
            final NativeAdItem adItem = dataList.get(0);
            if (TextUtils.isEmpty(adItem.getIconUrl())) {
              onAdLoadFail("error data");

              return;
            }
            loadImage(dataList.get(0).getIconUrl());

            // The impression is recorded as soon as the image load starts, not when it finishes;
            // the listener routes ad clicks through SdkAdListener to JumpUrlControl.
            adItem.recordImpression(container, null);
            adItem.setAdItemListener(new SdkAdListener(container.getContext(), icon.dalnenoAdPid));
          }

          @Override
          public void onAdLoadFail(String err) {
            container.setVisibility(View.GONE);
          }
        });
  }

  /**
   * The null check and the hiding of an invalid icon act on the container argument, while the
   * loads below act on the field set by the first attachContainer call.
   */
  public void showIcon(ViewGroup container, final FloatAdIcon icon) {
    attachContainer(container);
    if (!isIconValid(icon)) {
      if (container != null) {
        container.setVisibility(View.GONE);
      }
      return;
    }
    if (dismissed || container == null || imageView == null) {
      return;
    }
    // Destroys the ad from an earlier call, so repeated showIcon calls do not keep several SDK ads
    // alive.
    releaseAd();
    if (!TextUtils.isEmpty(icon.dalnenoAdPid)) {
      loadDalnenoAd(icon);
    } else {
      showContentIcon(icon);
    }
  }

  /**
   * Needs content with an imageUrl, which isIconValid guarantees on the showIcon path. The click
   * handler turns jumpUrl into an Intent and does nothing when JumpUrlControl returns null.
   */
  public final void showContentIcon(final FloatAdIcon icon) {
    loadImage(icon.content.imageUrl);
    imageView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = JumpUrlControl.createIntentFromUrl(v.getContext(), icon.content.jumpUrl);
            if (intent != null) {
              v.getContext().startActivity(intent);
            }
          }
        });
  }
}
