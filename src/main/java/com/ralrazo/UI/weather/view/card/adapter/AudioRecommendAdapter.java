/*
 * Binds audio recommendation entries to rows built by its own view-holder type. Each text field is
 * shown only when non-empty, and the title takes the adapter-wide color. Each row is sized to a
 * third of the screen width minus a margin, tag backgrounds are created if missing, and the cover
 * loads with rounded corners and a placeholder. setTitleColor changes the shared color and redraws
 * all rows.
 */
package com.ralrazo.UI.weather.view.card.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.AudioXmlyRecommendItemViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.BaseQuickAutoViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderAdapter;
import com.ralrazo.UI.weather.bean.AudioRecommendItem;
import com.ralrazo.utils.image.ImageUtil;

public class AudioRecommendAdapter extends ViewHolderAdapter<AudioRecommendItem, AudioXmlyRecommendItemViewHolder> {

    /**
     * ARGB title color shared by every row on bind; replaced through setTitleColor.
     */
    public int titleColor = 0xB2333333;

    @Override
    public void convert(@NonNull BaseQuickAutoViewHolder<AudioXmlyRecommendItemViewHolder> helper, AudioRecommendItem item) {
        AudioXmlyRecommendItemViewHolder viewHolder = helper.viewHolder;
        setTextOrHide(viewHolder.titleTagText, item.topTitleTagName);
        setTextOrHide(viewHolder.playText, item.playInfo);
        setTextOrHide(viewHolder.itemTagText, item.itemCategory);
        setTextOrHide(viewHolder.itemTitleText, item.title);
        helper.setTextColor(R.id.item_title, titleColor);
        setItemWidth(viewHolder.rootView);
        ensureBackgrounds(viewHolder);
        ImageUtil imageUtil = ImageUtil.withView(viewHolder.coverImage);
        imageUtil.roundCorners(ScreenUtil.statusBarHeight(2));
        imageUtil.setUrl(item.coverUrl);
        imageUtil.placeholder2(R.drawable.bg_circle_scene);
        imageUtil.into2(viewHolder.coverImage);
    }

    @Override
    public AudioXmlyRecommendItemViewHolder createViewHolder(int viewType) {
        return new AudioXmlyRecommendItemViewHolder();
    }

    /**
     * Width = (screen width - ScreenUtil.statusBarHeight(20)) / 3. For example, a 1080px screen
     * and a 60px result give (1080 - 60) / 3 = 340px.
     */
    public void setItemWidth(View itemView) {
        int imgWidth = (ScreenUtil.getScreenWidth(itemView.getContext()) - ScreenUtil.statusBarHeight(20)) / 3;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = imgWidth;
        itemView.setLayoutParams(lp);
    }

    /**
     * A new rounded drawable is made only when the view's current background is not already a
     * GradientDrawable, so a rebound row keeps the one it was given.
     */
    public void ensureBackgrounds(AudioXmlyRecommendItemViewHolder viewHolder) {
        if (!(viewHolder.titleTagText.getBackground() instanceof GradientDrawable)) {
            viewHolder.titleTagText.setBackground(CommonUI.createRoundedDrawable(0xBF000000, ScreenUtil.statusBarHeight(10)));
        }
        if (!(viewHolder.playText.getBackground() instanceof GradientDrawable)) {
            viewHolder.playText.setBackground(CommonUI.createRoundedDrawable(0xBF000000, ScreenUtil.statusBarHeight(10)));
        }
    }

    /**
     * Null or empty text hides the view with GONE so it takes no space. Otherwise it sets the text
     * and makes the view visible again, which restores rows hidden by an earlier bind.
     */
    public void setTextOrHide(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every row, but only when the color actually changes.
     */
    public void setTitleColor(int newColor) {
        if (titleColor != newColor) {
            titleColor = newColor;
            notifyDataSetChanged();
        }
    }
}
