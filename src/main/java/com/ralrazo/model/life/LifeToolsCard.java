package com.ralrazo.model.life;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.model.ad.SdkAdListener;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.ralrazo.utils.image.ImageUtil;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool grid filled from native ads rather than fixed entries.
 */
public class LifeToolsCard extends LifeBaseCard implements View.OnClickListener {

    public GridView toolGrid;
    public ToolAdapter toolAdapter;

    public TextView titleView;
    public ImageView iconView;
    public View titleLayout;
    public View divider;

    public DalnenoAd dalnenoAd;

    @Override
    public void attachContext(Context context, ViewGroup rootView) {
        super.attachContext(context, rootView);

        // must check null
        if (view == null) {
            view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.life_card_tools, rootView, false);
            titleView = view.findViewById(R.id.tvTitle);
            iconView = view.findViewById(R.id.ivIcon);
            titleLayout = view.findViewById(R.id.layoutTitle);
            divider = view.findViewById(R.id.vLine);
            toolGrid = view.findViewById(R.id.gvItems);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (dalnenoAd != null) {
            dalnenoAd.onDestroy();
            dalnenoAd = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only views with a tag react; the tag's string is used as the jump URL.
        if (v.getTag() == null) return;
        String url = v.getTag().toString();
        openUrl(v.getContext(), url);
    }

    public final void openUrl(Context context, String url) {
        Intent intentGlobalDispath = JumpUrlControl.createIntentFromUrl(context, url);
        // A null intent is ignored, so the click does nothing.
        if (intentGlobalDispath != null) {
            context.startActivity(intentGlobalDispath);
        }
    }

    @Override
    public void setData(final LifeServiceResult.Response.Result.Items data) {
        super.setData(data);
        // Null data leaves the current view as it is.
        if (data == null) return;

        // Data must be Items_Type_5001, or this cast throws ClassCastException.
        LifeServiceResult.Response.Result.Items_Type_5001 item = (LifeServiceResult.Response.Result.Items_Type_5001) data;
        // Without an ad pid the whole card is hidden, and the title is left untouched.
        if (TextUtils.isEmpty(item.dalnenoAdPid)) {
            showAdItems(null);
            return;
        }

        // title
        if (item.title == null) {
            titleLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            titleView.setText(item.title.name);
            if (TextUtils.isEmpty(item.title.icon)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                ImageUtil imageUtil = ImageUtil.withView(iconView);
                imageUtil.setUrl(item.title.icon);
                imageUtil.into2(iconView);
            }
        }

        boolean isFirst;
        // isFirst is true only for the first load on this DalnenoAd. recycle nulls it, so the next
        // setData counts as first again.
        if (dalnenoAd == null) {
            isFirst = true;
            dalnenoAd = new DalnenoAd();
        } else {
            isFirst = false;
        }

        AdSetting adSetting = new AdSetting.Builder(item.dalnenoAdPid)
                .setContext(context)
                .setFeedAdIsFirstLoad(isFirst)
                .setDalnenoAdCheckPermissions(false)
                .setAdCountNotLimit(true)
                .setFeedAdRequestAdCount(12)
                .build();

        // Every setData starts a new load with its own listener.
        dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {

            // Per-request flag. A failure reported after a successful load in the same request
            // keeps the shown items.
            public boolean loaded = false;

            @Override
            public void onAdLoad(List<? extends NativeAdItem> list) {
                loaded = true;
                showAdItems(list);
            }

            @Override
            public void onAdLoadFail(String s) {
                // ignore the failure once ads have been loaded
                if (loaded) {
                    return;
                }

                // show empty
                showAdItems(null);
            }
        });
    }

    public final void showAdItems(List<? extends NativeAdItem> items) {

        // check valid items
        List<NativeAdItem> validItems = new ArrayList<>();
        // Walks backwards, so validItems is in reverse order, e.g. [A, B, C] gives [C, B, A]. Null
        // input gives an empty list.
        for (int i = items == null ? -1 : items.size() - 1; i >= 0; --i) {
            NativeAdItem nativeAdItem = items.get(i);
            // Items without a title or an icon URL are dropped.
            if (TextUtils.isEmpty(nativeAdItem.getTitle())) continue;
            if (TextUtils.isEmpty(nativeAdItem.getIconUrl())) continue;
            validItems.add(nativeAdItem);
        }

        // show/hide
        if (validItems.isEmpty()) {
            // An empty list hides the whole card, not just the grid.
            getView2().setVisibility(View.GONE);
            toolGrid.setVisibility(View.GONE);
            return;
        }
        getView2().setVisibility(View.VISIBLE);
        toolGrid.setVisibility(View.VISIBLE);

        // create view and set data
        if (toolGrid.getAdapter() == null) {
            if (toolAdapter == null) {
                toolAdapter = new ToolAdapter(validItems);
            }
            toolGrid.setAdapter(toolAdapter);
        } else {
            toolAdapter.setData(validItems);
            toolGrid.requestLayout();
        }
    }


    public class ToolAdapter extends EasyBaseAdapter<NativeAdItem> {
        public String adPosition;

        public ToolAdapter(List<NativeAdItem> items) {
            super(items, R.layout.almanac_layout_tools_item);
        }

        @Override
        public void bindView(EasyViewHolder holder, final int position, final NativeAdItem item) {
            ImageView iconView = (ImageView) holder.findView(R.id.ivIcon);
            TextView nameView = (TextView) holder.findView(R.id.tvName);

            ImageUtil imageUtil = ImageUtil.withView(iconView);
            imageUtil.placeholder2(R.drawable.more_service_default_icon);
            imageUtil.setUrl(item.getIconUrl());
            imageUtil.into2(iconView);
            nameView.setText(item.getTitle());
            holder.setObject(0, position);

            // 埋点
            item.recordImpression((ViewGroup)holder.getItemView(), null);

            item.setAdItemListener(new SdkAdListener(holder.getItemView().getContext(), adPosition));
        }
    }


}
