/*
 * Shows a single native ad as an image inside a container whose visibility follows the outcome.
 * When the ad SDK reports items, the first item's image url is loaded into the image view through
 * ImageUtil, falling back to its icon url when the image url is empty. This object serves as the
 * Glide request listener for that load. An event listener is then attached to the item and an
 * impression is recorded on the container. The Glide callbacks show the container on success and
 * hide it on failure, and an ad load failure hides it too.
 */
package com.ralrazo.UI.AD;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrazo.model.ad.SdkAdListener;
import com.ralrazo.utils.image.ImageUtil;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.List;

public class NativeAdLoadListenerImpl implements OnNativeAdLoadListener, RequestListener {

    public ViewGroup container;
    public ImageView imageView;
    public String pid;

    public NativeAdLoadListenerImpl(ViewGroup container, ImageView imageView, String pid) {
        this.container = container;
        this.imageView = imageView;
        this.pid = pid;
    }

    @Override
    public void onAdLoad(List<? extends NativeAdItem> items) {
        // A null or empty result returns without touching the container, so its visibility stays
        // as it was.
        if (null == items || items.isEmpty()) {
            return;
        }

        NativeAdItem item = items.get(0);
        String adUrl = item.getImageUrl();
        if (TextUtils.isEmpty(adUrl)) {
            adUrl = item.getIconUrl();
        }
        ImageUtil imageUtil = ImageUtil.withView(imageView);
        imageUtil.setUrl(adUrl);
        imageUtil.setListener(this);
        imageUtil.into2(imageView);
        item.setAdItemListener(new SdkAdListener(imageView.getContext(), pid));
        // The impression is recorded as soon as the image request has started, not after the image
        // has loaded.
        item.recordImpression(container, null);

    }

    @Override
    public void onAdLoadFail(String errorMsg) {
        // Hides the container without logging, unlike an image failure.
        container.setVisibility(View.GONE);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        Log.e("xxx", "onLoadFailed(" + model + ")", e);
        container.setVisibility(View.GONE);
        // Returning false lets Glide go on with its own failure handling for the target, such as
        // an error placeholder if one is set.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        container.setVisibility(View.VISIBLE);
        // Returning false lets Glide still place the loaded resource into the image view.
        return false;
    }
}
