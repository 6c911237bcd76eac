/*
 * Renders a mixed list of audio items and ad placeholders in a RecyclerView. When setNewData
 * replaces the data or addData appends to it, insertAdItems adds an AudioAdItem so that every
 * sixth position holds an ad. convert then picks bindAudioItem or bindAdItem from the row's view
 * type. Each ad view is created once per AudioAdItem, cached on it and moved into whichever row
 * container shows that item. The lightTheme flag decides the colors that applyTheme and
 * applyAdTheme use on each bind.
 */
package com.ralrazo.UI.audio.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrazo.UI.AD.nativead.NativeAdCard;
import com.ralrazo.UI.R;
import com.ralrazo.UI.audio.bean.AudioAdItem;
import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.utils.image.ImageUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnevio.mobomarket.download.helper.StringUtil;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class AudioListAdapter extends BaseMultiItemQuickAdapter<AudioItem, BaseViewHolder> {
    /**
     * Supplies isAdClosed to every NativeAdCard this adapter creates or rebinds.
     */
    public NewsCardInfo newsCardInfo;
    public boolean showContentSource;
    public boolean lightTheme = true;

    public AudioListAdapter() {
        super(null);
        // Type 0 is an audio row and type 2 a visible ad; type 1 uses the hidden-ad layout and
        // gets no binding in convert.
        addItemType(0, R.layout.cell_audio_item);
        addItemType(2, R.layout.cell_audio_item_ad);
        addItemType(1, R.layout.cell_audio_item_ad_hide);
        newsCardInfo = new NewsCardInfo();
    }

    private void markAdClosed(final AudioAdItem item, final BaseViewHolder helper, View view) {
        // Flags the item and refreshes its row; the header count is added because
        // notifyItemChanged takes adapter positions, which count headers before the data.
        item.adLoadFailed = true;
        int row = getData().indexOf(item);
        if (row >= 0) {
            notifyItemChanged(row + getHeaderLayoutCount());
        }
    }

    @Override
    public void addData(@NonNull Collection<? extends AudioItem> newData) {
        // The size is read before appending so that ad insertion scans only the new items.
        int oldSize = getData().size();
        super.addData(newData);
        insertAdItems(oldSize);
    }

    public final void insertAdItems(int startIndex) {
        int newDataSize = getData().size();
        // 已有数据中每6项含1个广告
        int adCountBefore = startIndex / 6;

        // 注意在for循环里面删除或增加元素时要从后往前循环，这样不影响数组下标，循环里面的i的条件表示要从数组的第几项开始，从后往前删除
        for (int i = newDataSize - 1; i >= startIndex; --i) {
            int insertPosition = i + 1;
            // For a fresh list of 12 items, i runs from 11 down to 0 and ads go in at index 10,
            // then 5, leaving ads at positions 5 and 11. Going backwards keeps the lower indices
            // valid. Appending 6 items to those 14 rows inserts one more ad at 17.
            final boolean needInsertAd = (insertPosition - adCountBefore) % 5 == 0;
            if (needInsertAd) {
                // 添加广告视图占位符
                addData(insertPosition, new AudioAdItem());
            }
        }
    }

    public final void bindAdItem(BaseViewHolder helper, final AudioAdItem item) {
        final FrameLayout layoutAd = (FrameLayout) helper.itemView.findViewById(R.id.layoutAd);

        // Creating the view once and caching it on the item keeps the same ad view across rebinds
        // and scrolling.
        if (item.adView == null) {    // 视图为空，说明没有设置过视图
            NativeAdCard nativeAdCard = new NativeAdCard(helper.itemView.getContext(), item.nativeAdItem);
            nativeAdCard.setOnClickListener(view -> markAdClosed(item, helper, view));
            item.adView = nativeAdCard.createHolderView(newsCardInfo.isAdClosed, helper.getAdapterPosition(), helper.itemView, layoutAd);
            item.adCard = nativeAdCard;
        } else {
            // 视图已创建过，若广告容器实例与当前视图不同，则重新绑定到原有视图
            if (item.adCard != null && item.adView != item.nativeAdItem.getAdContain()) {
                item.adCard.bindView(newsCardInfo.isAdClosed, item.adView);
            }
        }

        // A View may have only one parent, so it is detached from a recycled row's container
        // before being added here; when it already sits in layoutAd, nothing moves.
        final ViewGroup parent = (ViewGroup) item.adView.getParent();
        if (parent != layoutAd) {
            layoutAd.removeAllViews();
            if (parent != null) {
                parent.removeView(item.adView);
            }
            layoutAd.addView(item.adView);
        }

        applyAdTheme(item.adView);
    }

    public final void bindAudioItem(@NonNull BaseViewHolder helper, AudioItem item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_playCount, StringUtil.formatNumber(item.getPlayCount()));
        // The count text is set even when hidden; it is shown only for more than one track.
        helper.setVisible(R.id.tv_includeCount, item.getTrackCount() > 1L);
        helper.setText(R.id.tv_includeCount, String.format(Locale.getDefault(), "%d集", item.getTrackCount()));
        helper.setVisible(R.id.tv_contentSource, showContentSource);

        ImageView imageView = helper.getView(R.id.iv_cover);
        ImageUtil imageUtil = ImageUtil.withView(imageView);
        imageUtil.setUrl(item.getCoverUrl());
        imageUtil.into2(imageView);
        applyTheme(helper);
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, AudioItem item) {
        // The type is read from the adapter position, matching the layout chosen for this holder;
        // type 1 rows fall through and stay unbound.
        int itemViewType = getItemViewType(helper.getAdapterPosition());
        switch (itemViewType) {
            case 0: {
                bindAudioItem(helper, item);
                break;
            }
            case 2: {
                bindAdItem(helper, (AudioAdItem) item);
                break;
            }
        }
    }


    /*     **************************  主题相关  ********************************    */

    public boolean getLightTheme() {
        return lightTheme;
    }

    public final void applyAdTheme(View adView) {
        if (adView == null) {
            return;
        }

        Object tag = adView.getTag();
        // Only views tagged with a NativeAdCard.HolderAdBase can be themed; views with any other
        // tag are ignored.
        if (tag == null || !(tag instanceof NativeAdCard.HolderAdBase)) {
            return;
        }

        NativeAdCard.HolderAdBase holderAdBase = (NativeAdCard.HolderAdBase) tag;
        holderAdBase.applyTheme(getLightTheme());
    }

    public void applyTheme(BaseViewHolder helper) {
        Resources resources = helper.itemView.getContext().getResources();
        if (getLightTheme()) {
            helper.itemView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
            helper.setTextColor(R.id.tv_title, resources.getColor(R.color.text_black));
            helper.setTextColor(R.id.tv_includeCount, resources.getColor(R.color.common_70_transparent_black));
            helper.setTextColor(R.id.tv_playCount, resources.getColor(R.color.common_70_transparent_black));
            helper.setTextColor(R.id.tv_contentSource, resources.getColor(R.color.common_70_transparent_black));
            helper.setImageResource(R.id.iv_play_icon, R.drawable.icon_audio);
        } else {
            helper.itemView.setBackgroundResource(R.drawable.transparent);
            helper.setTextColor(R.id.tv_title, resources.getColor(R.color.text_white));
            helper.setTextColor(R.id.tv_includeCount, resources.getColor(R.color.common_70_transparent_white));
            helper.setTextColor(R.id.tv_playCount, resources.getColor(R.color.common_70_transparent_white));
            helper.setTextColor(R.id.tv_contentSource, resources.getColor(R.color.common_70_transparent_white));
            helper.setImageResource(R.id.iv_play_icon, R.drawable.icon_audio_white);
        }
    }

    /**
     * Only stores the flag; rows already bound keep their colors until they are rebound.
     */
    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    public void setShowContentSource(boolean show) {
        showContentSource = show;
    }


    @Override
    public void setNewData(@Nullable List<AudioItem> data) {
        super.setNewData(data);
        // Replaced data gets ads from index 0, since nothing counts as already present.
        insertAdItems(0);
    }
}
