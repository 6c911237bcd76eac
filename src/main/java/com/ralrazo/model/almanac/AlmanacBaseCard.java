/*
 * Applies a page theme to a card's views and keeps the date carried by the card's data. applyTheme
 * does four things in order: it sets the root view's background color, finds and caches the
 * background image view, finds and caches the split-line view, then calls the onApplyTheme hook
 * for per-card styling. Each static helper does nothing when its view is null. The text-color
 * helpers also skip an empty color string. setData keeps a DateInfo only when the data is calendar
 * card data.
 */
package com.ralrazo.model.almanac;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.ResourceUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public abstract class AlmanacBaseCard extends BaseCard<AlmanacAndFortuneResult.Response.Result.Almanacitems> {
    /**
     * Looked up by id on the first applyTheme call and reused after that; a subclass that assigns
     * it earlier skips the lookup.
     */
    public View splitLineView;
    public ImageView cardBgImageView;
    /**
     * Set only by setData, and only when the calendar data has a date; otherwise the previous
     * value stays.
     */
    public DateInfo dateInfo;

    /***************** 多套皮肤 *******************/
    @Override
    public void applyTheme(BaseThemeConfig config) {
        // Any BaseThemeConfig that is not a ThemeConfig throws ClassCastException here.
        ThemeConfig themeConfig = (ThemeConfig) config;

        applyCardBackground(view, themeConfig);
        if (cardBgImageView == null) {
            // If the layout has no view with this id, the result stays null, the image step is
            // skipped, and the lookup is tried again on the next call.
            cardBgImageView = (ImageView) view.findViewById(R.id.card_bg_img);
        }
        applyCardBackgroundImage(cardBgImageView, themeConfig);

        if(splitLineView == null){
            splitLineView = view.findViewById(R.id.split_line);
        }
        applySplitLineColor(splitLineView, themeConfig);

        // Runs after the shared styling, so colors a subclass sets here take precedence.
        onApplyTheme(themeConfig); // 某些个性化配置
    }


    public static void applyCardBackground(View rootView, ThemeConfig config) {
        if (rootView == null) {
            return;
        }
        // Unlike the text helpers, there is no empty check, so Color.parseColor throws
        // IllegalArgumentException for an empty or unparsable string.
        rootView.setBackgroundColor(Color.parseColor(config.almanacPage.cardBgColor));
    }

    public static void applyCardBackgroundImage(ImageView imageView, ThemeConfig config){
        if(imageView == null){
            return;
        }
        // The drawable is looked up by resource name from the theme's cardBgImg.
        Drawable drawable = ResourceUtil.getDrawableByName(imageView.getContext(), config.almanacPage.cardBgImg);
        imageView.setBackground(drawable);
    }

    public static void applyNormalTextColor(TextView tv, ThemeConfig config) {
        if (tv == null) {
            return;
        }
        // An empty color leaves the view's current text color in place.
        if (!TextUtils.isEmpty(config.almanacPage.normalTextColor)) {
            tv.setTextColor(Color.parseColor(config.almanacPage.normalTextColor));
        }
    }

    public static void applyNormalTextColor2(TextView tv, ThemeConfig config){
        if (tv == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.almanacPage.normalTextColor2)) {
            tv.setTextColor(Color.parseColor(config.almanacPage.normalTextColor2));
        }
    }

    public static void applySplitLineColor(View splitLineView, ThemeConfig config){
        if (splitLineView != null) {
            splitLineView.setBackgroundColor(Color.parseColor(config.almanacPage.splitLineColor));

        }
    }

    /**
     * Does nothing by default; it is called at the end of every applyTheme.
     */
    public void onApplyTheme(ThemeConfig config) {
        // 子类实现
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        // Called first so the inherited data field is set, which isBindHideOperation reads.
        super.setData(data);

        if (data instanceof BaseCalendarCardData) {
            BaseCalendarCardData base = (BaseCalendarCardData) data;
            // A missing date keeps the previously stored dateInfo instead of clearing it.
            if (base.getDateInfo() != null) {
                this.dateInfo = new DateInfo(base.getDateInfo());
            }
        }
    }

    public boolean isBindHideOperation() {
        // Returns false until data has been set.
        return data != null && data.bindHideOperation;
    }
}
