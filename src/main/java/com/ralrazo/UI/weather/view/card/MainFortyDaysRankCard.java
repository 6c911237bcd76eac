/*
 * Shows a left and a right ranking entry from an Items_Type_203 payload, each opening its own link
 * when tapped. attachContext builds the view holder once and wires both item roots to click
 * handlers. The handlers do nothing until bindData has stored items. bindData casts the payload
 * and fills both halves through bindItem, and applyMainTheme colors both halves and sets the rank
 * area background from the theme.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.ViewHolder.auto_view_holder.WeatherCardFortyDaysRankItemViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.WeatherCardFortyDaysRankViewHolder;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.jalveDex.card.BaseCard;

public class MainFortyDaysRankCard extends BaseMainCard {
    /**
     * Created with the view on the first attach. applyMainTheme and bindData use it without a null
     * check, so they must run after attachContext.
     */
    public WeatherCardFortyDaysRankViewHolder viewHolder;
    public CityWeatherPageResult.Response.Result.Items_Type_203 items;

    @Override
    public void attachContext(Context context, ViewGroup parentView) {
        super.attachContext(context, parentView);

        if (view == null) {
            viewHolder = new WeatherCardFortyDaysRankViewHolder();
            view = viewHolder.createRootView(parentView, false);

            viewHolder.leftItem.rootView.setOnClickListener(this::onLeftClick);
            viewHolder.rightItem.rootView.setOnClickListener(this::onRightClick);
        }
    }

    private void onLeftClick(View view) {
        // Taps before the first bindData are ignored.
        if (items == null)
            return;

        openRankingLink(items.left);
    }

    private void onRightClick(View view) {
        if (items == null)
            return;

        openRankingLink(items.right);
    }

    @Override
    public void applyMainTheme(ThemeConfig theme) {
        viewHolder.rootView.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getCardBgColor()));
        int mainTextColor = Color.parseColor(theme.getWeatherPage().getTextNormalColor());
        applyItemTheme(viewHolder.leftItem, theme, mainTextColor);
        applyItemTheme(viewHolder.rightItem, theme, mainTextColor);


        Context context = view.getContext();

        // The background drawable is resolved by its resource name from the theme, and a resource
        // id is then set on the rank layout.
        int bgId = BaseCard.getDrawableResId(context, theme.getWeatherPage().getFortyDaysCard().rankLayoutBg);
        viewHolder.rankLayout.setBackgroundResource(bgId);
    }

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items mainData) {
        super.bindData(mainData);

        // The payload must be an Items_Type_203, or this cast throws.
        items = (CityWeatherPageResult.Response.Result.Items_Type_203) mainData;

        bindItem(viewHolder.leftItem, items.left);
        bindItem(viewHolder.rightItem, items.right);
    }

    public final void bindItem(WeatherCardFortyDaysRankItemViewHolder itemViewHolder,
            CityWeatherPageResult.Response.Result.Items_Type_203.RankingItem item) {
        // For example, with total 120 and ranking 5, the item shows "5" in the ranking view and
        // "/120" in the total view.
        itemViewHolder.totalView.setText("/" + item.total);
        // Appending "" makes the argument a String, so the int resource-id overload of setText is
        // never chosen.
        itemViewHolder.rankingView.setText(item.ranking + "");
        // The first text is wrapped in 【】 brackets and followed by the second, as in
        // "【text1】text2".
        itemViewHolder.hintView.setText("【" + item.text1 + "】" + item.text2);
        itemViewHolder.deFeatHintView.setText(item.text3);
    }


    /**
     * The ranking number and the defeat hint share the rank main color, the hint line uses the
     * rank hint color, and the total uses the page's normal text color.
     */
    public final void applyItemTheme(WeatherCardFortyDaysRankItemViewHolder itemViewHolder, ThemeConfig theme, int mainTextColor) {
        int hintTextColor = Color.parseColor(theme.getWeatherPage().getFortyDaysCard().rankHintTextColor);
        int rankTextColor = Color.parseColor(theme.getWeatherPage().getFortyDaysCard().rankMainTextColor);
        itemViewHolder.deFeatHintView.setTextColor(rankTextColor);
        itemViewHolder.rankingView.setTextColor(rankTextColor);
        itemViewHolder.hintView.setTextColor(hintTextColor);
        itemViewHolder.totalView.setTextColor(mainTextColor);
    }

    public final void openRankingLink(CityWeatherPageResult.Response.Result.Items_Type_203.RankingItem item) {
        // Sides with no ranking data are ignored.
        if (item == null)
            return;

        // The event carries the item's first text as its label.
        Analytics.submitEvent(context, 163180, item.text1);
        Intent intent = JumpUrlControl.createIntentFromUrl(context, item.act);
        // A link that JumpUrlControl cannot turn into an intent is silently ignored.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
