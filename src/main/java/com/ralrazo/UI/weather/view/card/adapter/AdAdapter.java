/*
 * Binds native ad entries to icon-and-title rows. Each bind loads the ad's icon URL into the
 * image, sets its title, records an impression against the row view and attaches a listener built
 * from the row's context and the entry's pid.
 */
package com.ralrazo.UI.weather.view.card.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.AD.AdMultiRequest;
import com.ralrazo.UI.R;
import com.ralrazo.model.ad.SdkAdListener;
import com.ralrazo.utils.image.ImageUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class AdAdapter extends BaseQuickAdapter<AdMultiRequest.NativeAdExtendItem, BaseViewHolder> {

    public AdAdapter() {
        super(R.layout.layout_new_weather_card_ad_icons, new ArrayList<>());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AdMultiRequest.NativeAdExtendItem item) {
        ViewGroup ly = (ViewGroup) helper.itemView;
        ImageView ivAdIcon = (ImageView) helper.getView(R.id.ivAdIcon);
        TextView tvAdText = (TextView) helper.getView(R.id.tvAdText);
        ImageUtil imageUtil = ImageUtil.withView(ivAdIcon);
        imageUtil.setUrl(item.adItem.getIconUrl());
        imageUtil.into2(ivAdIcon);
        tvAdText.setText(item.adItem.getTitle());
        // Called on every bind of the row, with the row's root view as the impression target.
        item.adItem.recordImpression(ly, null);
        item.adItem.setAdItemListener(new SdkAdListener(ly.getContext(), item.pid));
    }
}
