/*
 * Base for the forty-day cards: it builds the view holder once, applies optional side margins and
 * binds a shared title row. attachContext creates the holder and root view only when the card has
 * no view yet. setData uses that holder, so attachContext must run first. Subclasses supply
 * createViewHolder and extend setData. The title row's more link opens an intent built from the
 * title area's act URL.
 */
package com.ralrazo.fortydays.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysCardTitleViewHolder;
import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public abstract class BaseFortDaysCard<VIEW_HOLDER extends BaseViewHolder> extends BaseCard<BaseFortyDaysCardData> {

    /**
     * Holder whose root view becomes the card's view. Subclasses reach their child views through
     * it.
     */
    public VIEW_HOLDER viewHolder;

    public abstract VIEW_HOLDER createViewHolder();

    private void onMoreClicked(BaseFortyDaysCardData.TitleArea titleArea, View view) {
        openTitleLink(view.getContext(), titleArea);
    }

    @Override
    public void attachContext(Context context, ViewGroup container) {
        super.attachContext(context, container);
        if (view == null) {
            viewHolder = createViewHolder();
            viewHolder.createRootView(container, false);
            view = viewHolder.rootView;
        }
    }

    @Override
    public boolean isSameCardType(Object other) {
        // Two cards count as the same when their data type codes are equal. Without data, or for
        // other objects, the base class decides.
        if (other instanceof BaseFortyDaysCardData && data != null) {
            // 卡片类型相同即视为同一张卡
            return data.type == ((BaseFortyDaysCardData) other).type;
        }
        return super.isSameCardType(other);
    }

    @Override
    public void setData(BaseFortyDaysCardData baseCardData) {
        super.setData(baseCardData);
        applyHorizontalPadding(viewHolder.rootView, baseCardData.leftRightPaddingEnable);
    }

    /**
     * Sets 10 dp left and right margins when enabled and 0 otherwise. Layout params that are not
     * MarginLayoutParams are left untouched. The params are changed in place without
     * requestLayout, so the margins appear on the next layout pass.
     */
    public void applyHorizontalPadding(ViewGroup rootView, boolean enable) {
        int margin = 0;
        if (enable) {
            margin = SizeUtils.dp2px(10);
        }
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = margin;
            mlp.rightMargin = margin;
        }
    }

    @Override
    public void applyTheme(BaseThemeConfig themeConfig) {
    }

    public void bindTitleArea(FortyDaysCardTitleViewHolder titleHolder, BaseFortyDaysCardData.TitleArea titleArea) {
        // A missing title area or holder leaves the title row unchanged. An empty title keeps the
        // existing text, while the more text is always overwritten and is only hidden, keeping its
        // space, when hasMore is false.
        if (titleArea == null) {
            return;
        }
        if (titleHolder == null) {
            return;
        }
        if (!TextUtils.isEmpty(titleArea.title)) {
            titleHolder.titleText.setText(titleArea.title);
        }
        titleHolder.moreText.setVisibility(titleArea.hasMore ? View.VISIBLE : View.INVISIBLE);
        titleHolder.moreText.setText(titleArea.moreText);
        titleHolder.moreText.setOnClickListener(view -> onMoreClicked(titleArea, view));
    }

    public void openTitleLink(Context context, BaseFortyDaysCardData.TitleArea titleArea) {
        // No activity starts when the act URL yields no intent.
        Intent intent = JumpUrlControl.createIntentFromUrl(context, titleArea.act);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
