/*
 * Extends CardManager to adjust each card after the base class creates it. Banner ad cards get the
 * theme's weather-page card background. Banner and business cards get a shared layout listener
 * that adds a top margin once they grow tall. Other cards get a top margin sized by their data's
 * upperSplitLine, posted to the view's queue.
 */
package com.ralrazo.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.theme.ThemeConfig;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.normal.card.BannerAdCard;
import com.jalveDex.card.normal.card.BusinessCard;
import com.jalveDex.util.MarginUtil;

public class MainCardManager extends CardManager {

    /**
     * One shared listener for all banner and business views. When a view's height exceeds
     * ScreenUtil.statusBarHeight(20.0F) and its top margin is 0, it sets the margin to
     * statusBarHeight(5.0F). A non-zero margin stops repeats on later layouts.
     */
    public final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v,
                                   int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Math.abs(top - bottom) is the view's laid-out height.
            if (exceeds(Math.abs(top - bottom)) && MarginUtil.getTopMargin(v) == 0) {
                MarginUtil.setTopMargin(v, ScreenUtil.statusBarHeight(5.0F));
            }
        }

        public final boolean exceeds(int maxHeight) {
            return maxHeight > ScreenUtil.statusBarHeight(20.0F);
        }

    };

    /**
     * The base class may return null; the instanceof check and applySplitLineMargin both allow for
     * that.
     */
    @Override
    public BaseCard obtainCard(Context context, Object cardData, ViewGroup rootView) {
        BaseCard baseCard = super.obtainCard(context, cardData, rootView);
        if (baseCard instanceof BannerAdCard) {
            setBannerBackground((BannerAdCard) baseCard);
        }

        applySplitLineMargin(baseCard, cardData);
        return baseCard;
    }

    public final void setBannerBackground(BannerAdCard bannerAdCard) {
        // Requires getThemeConfig() to be a ThemeConfig; Color.parseColor throws
        // IllegalArgumentException for a color string it cannot parse.
        ThemeConfig config = (ThemeConfig) getThemeConfig();
        String background = config.getWeatherPage().getCardBgColor();
        int color = Color.parseColor(background);
        View view = bannerAdCard.getView2();
        view.setBackgroundColor(color);
    }

    /**
     * 设置分割线
     *
     * @param card
     * @param cardData
     */
    public final void applySplitLineMargin(BaseCard card, Object cardData) {
        if (card == null || card.getView2() == null) {
            return;
        }

        View mView = card.getView2();

        // These cards return here and never use upperSplitLine, even if their data sets it.
        if (card instanceof BannerAdCard || card instanceof BusinessCard) {
            mView.addOnLayoutChangeListener(layoutChangeListener);
            return;
        }

        if (cardData instanceof BaseCardData) {
            BaseCardData base = (BaseCardData) cardData;
            // The default -1 and a value of 0 leave the margin untouched.
            if (base.upperSplitLine > 0) {
                // The margin is set when the view's queue runs the runnable; upperSplitLine 10
                // gives a top margin of statusBarHeight(10).
                mView.post(() -> {
                    MarginUtil.setTopMargin(mView, ScreenUtil.statusBarHeight(base.upperSplitLine));
                });
            }
        }
    }
}
