/*
 * Shows a list of icon-and-label shortcuts in the same row layout as the ad icons, and handles its
 * own taps. The adapter registers itself as its item click listener and opens the jump URL of the
 * tapped icon.
 */
package com.ralrazo.UI.weather.view.card.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.utils.image.ImageUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NiceIconAdapter extends BaseQuickAdapter<NiceIconAdapter.Icon, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Plain holder for one shortcut's icon URL, label and jump URL; all three fields are public
     * and mutable.
     */
    public static class Icon {
        public String iconUrl;
        public String text;
        public String jumpUrl;

        public Icon(String iconUrl, String text, String jumpUrl) {
            this.iconUrl = iconUrl;
            this.text = text;
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Registers this adapter as its own click listener, so callers need not set one.
     */
    public NiceIconAdapter(@Nullable List<Icon> dataList) {
        super(R.layout.layout_new_weather_card_ad_icons, dataList);
        setOnItemClickListener(this);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Icon item) {
        ImageView ivAdIcon = (ImageView) helper.getView(R.id.ivAdIcon);
        TextView tvAdText = (TextView) helper.getView(R.id.tvAdText);
        ImageUtil imageUtil = ImageUtil.withView(ivAdIcon);
        imageUtil.setUrl(item.iconUrl);
        imageUtil.into2(ivAdIcon);
        tvAdText.setText(item.text);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped position indexes getData() directly, so the rows must map one-to-one onto the
        // data list.
        final Icon icon = getData().get(position);
        final Intent intent = JumpUrlControl.createIntentFromUrl(view.getContext(), icon.jumpUrl);
        // A null intent from an unusable jumpUrl is ignored. The activity starts through
        // ActivityUtils.getTopActivity(), not the view's context.
        if (intent != null) {
            ActivityUtils.getTopActivity().startActivity(intent);
        }
    }
}
