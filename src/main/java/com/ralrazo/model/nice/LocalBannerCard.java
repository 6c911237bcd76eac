/*
 * Shows one banner image from LocalBannerData and opens its target link when tapped. attachContext
 * inflates the layout and wires the click, and setData loads imageUrl into the banner. The click
 * handler reads targetUrl from whatever data was set last.
 */
package com.ralrazo.model.nice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public class LocalBannerCard extends BaseCard<LocalBannerData> {
    public ImageView bannerView;
    public FrameLayout containerView;

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        // The layout is inflated afresh on every attach, replacing any earlier view, so setData
        // must come after attachContext.
        view = LayoutInflater.from(context).inflate(R.layout.nice_weather_card_local_banner, parent, false);
        bannerView = (ImageView) view.findViewById(R.id.ivBanner);
        containerView = (FrameLayout) view.findViewById(R.id.flContainer);
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // JumpUrlControl turns targetUrl into an Intent, and a null result starts nothing.
                // The launch goes through the top activity rather than the tapped view's context.
                Intent intent = JumpUrlControl.createIntentFromUrl(context, data.targetUrl);
                if (null != intent) {
                    ActivityUtils.getTopActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void applyTheme(BaseThemeConfig theme) {

    }

    @Override
    public void setData(LocalBannerData data) {
        super.setData(data);
        // Corners are rounded by the value ScreenUtil.statusBarHeight returns for 2.0f, with
        // overrideOriginalSize applied before the URL is set and loaded.
        ImageUtil imageUtil = ImageUtil.withView(bannerView);
        imageUtil.overrideOriginalSize();
        imageUtil.roundCorners(ScreenUtil.statusBarHeight(2.0f));
        imageUtil.setUrl(data.imageUrl);
        imageUtil.into2(bannerView);
    }
}
