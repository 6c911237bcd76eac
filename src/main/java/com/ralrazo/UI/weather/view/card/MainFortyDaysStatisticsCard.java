/*
 * Shows forty-day weather statistics: a title row and a list of hint rows filled asynchronously
 * through FortyDaysWeatherHelper. The card is hidden when created and becomes visible only when
 * the first returned item is a FortyDays202CardData. Taps on the card and on any hint row are
 * forwarded to the title row with performClick, so the listener bindTitleArea installs there
 * handles every tap. Theme colors are stored on HintAdapter and applied as each row is bound.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.BaseQuickAutoViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderAdapter;
import com.ralrazo.UI.ViewHolder.auto_view_holder.WeatherCardFortyDaysHintViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.WeatherCardFortyDaysStatisticsViewHolder;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.dataServer.fortyDaysWeather.FortyDaysWeatherHelper;
import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays202CardData;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.image.ImageUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class MainFortyDaysStatisticsCard extends BaseMainCard {
    public WeatherCardFortyDaysStatisticsViewHolder viewHolder;
    /**
     * Created together with the view. It holds the text colors that convert applies to every row.
     */
    public HintAdapter hintAdapter = null;

    @Override
    public void attachContext(Context context, ViewGroup parentView) {
        super.attachContext(context, parentView);

        if (view == null) {
            viewHolder = new WeatherCardFortyDaysStatisticsViewHolder();
            view = viewHolder.createRootView(parentView, false);

            hintAdapter = new HintAdapter();
            viewHolder.hintRecycler.setAdapter(hintAdapter);

            // Hidden until bindData's request returns a 202 card.
            view.setVisibility(View.GONE);

            hintAdapter.setOnItemClickListener(this::onHintItemClick);
            view.setOnClickListener(this::onCardClick);
        }
    }

    private void onHintItemClick(BaseQuickAdapter adapter, View view, int position) {
        // All taps funnel into the title row's click listener, which comes from the latest
        // bindTitleArea. Before that, the tap does only what the title root's own listener does.
        viewHolder.titleHolder.rootView.performClick();
    }

    private void onCardClick(View v) {
        viewHolder.titleHolder.rootView.performClick();
    }

    @Override
    public void applyMainTheme(ThemeConfig theme) {
        viewHolder.rootView.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getCardBgColor()));
        viewHolder.lineView.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getCardLineColor()));

        viewHolder.titleHolder.titleText.setTextColor(Color.parseColor(theme.getWeatherPage().getTextNormalColor()));
        // The "more" text takes its color from the almanac page theme, not the weather page.
        viewHolder.titleHolder.moreText.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor2));

        int mainTextColor = Color.parseColor(theme.getWeatherPage().getTextNormalColor());
        int hintTextColor = Color.parseColor(theme.getWeatherPage().getTextColor_3());

        // convert reads these colors, so they apply to rows bound from now on.
        hintAdapter.mainTextColor = mainTextColor;
        hintAdapter.hintTextColor = hintTextColor;
    }

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items mainData) {
        super.bindData(mainData);

        // The result arrives through a callback. It may come after the card is detached, so the
        // view is read again at callback time.
        FortyDaysWeatherHelper.requestData(mainData.cityCode, new FortyDaysWeatherHelper.RequestListener() {
            @Override
            public void onResult(boolean success, ArrayList<BaseFortyDaysCardData> data) {
                View currentView = view;

                if (currentView == null)
                    return;

                if (!success) {
                    return;
                }

                // Failed, null or empty results leave the card as it was, hidden if it was never
                // shown.
                if (data == null || data.isEmpty()) {
                    return;
                }

                // Only the first card in the result is used. Its title area is bound whatever its
                // type, but the card is shown and the rows filled only for a 202 card.
                BaseFortyDaysCardData cardData = data.get(0);
                bindTitleArea(cardData.titleArea);

                if (cardData instanceof FortyDays202CardData) {
                    FortyDays202CardData inner = (FortyDays202CardData) cardData;
                    currentView.setVisibility(View.VISIBLE);
                    hintAdapter.setNewData(inner.subItem);
                }
            }
        });
    }

    public final void bindTitleArea(BaseFortyDaysCardData.TitleArea titleArea) {
        if (titleArea == null)
            return;

        // An empty title keeps whatever title text the view already shows.
        if (!TextUtils.isEmpty(titleArea.title))
            viewHolder.titleHolder.titleText.setText(titleArea.title);

        // The "more" text is set even when hidden, so it is correct if a later bind shows it.
        viewHolder.titleHolder.moreText.setVisibility(titleArea.hasMore ? View.VISIBLE : View.GONE);
        viewHolder.titleHolder.moreText.setText(titleArea.moreText);
        // The listener captures this titleArea, so each bind replaces it with a handler for the
        // newest link. A link that cannot become an intent does nothing.
        viewHolder.titleHolder.rootView.setOnClickListener(view -> {
            Analytics.submitEvent(view.getContext(), 163176);
            Intent intent = JumpUrlControl.createIntentFromUrl(view.getContext(), titleArea.act);
            if (intent != null) {
                view.getContext().startActivity(intent);
            }
        });
    }

    public static class HintAdapter extends ViewHolderAdapter<FortyDays202CardData.SubItem, WeatherCardFortyDaysHintViewHolder> {
        public int mainTextColor;
        public int hintTextColor;

        /**
         * Private, so only MainFortyDaysStatisticsCard can create the adapter.
         */
        private HintAdapter() {}

        @Override
        public WeatherCardFortyDaysHintViewHolder createViewHolder(int viewType) {
			// Every view type gets the same hint row holder.
			return new WeatherCardFortyDaysHintViewHolder();
        }

        @Override
        public void convert(@NonNull BaseQuickAutoViewHolder<WeatherCardFortyDaysHintViewHolder> baseViewHolder, FortyDays202CardData.SubItem item) {
            WeatherCardFortyDaysHintViewHolder itemViewHolder = baseViewHolder.viewHolder;

            ImageUtil imageUtil = ImageUtil.with(itemViewHolder.icon);
            imageUtil.placeholder(R.drawable.icon);
            // The placeholder shows until the icon URL finishes loading.
            imageUtil.load(item.icon);
            imageUtil.into(itemViewHolder.icon);
            // Without content, the text views are left untouched and keep whatever a recycled row
            // showed before.
            if (item.content != null) {
                // The second content line is the row title and the first is the hint. An empty
                // first line hides the hint row.
                itemViewHolder.titleView.setText(item.content.contentLine2);
                itemViewHolder.hintView.setText(item.content.contentLine1);
                if (TextUtils.isEmpty(item.content.contentLine1)) {
                    itemViewHolder.hintView.setVisibility(View.GONE);
                } else {
                    itemViewHolder.hintView.setVisibility(View.VISIBLE);
                }
            }

            // Colors are set on every bind, so recycled rows pick up the current theme colors.
            itemViewHolder.titleView.setTextColor(mainTextColor);
            itemViewHolder.hintView.setTextColor(hintTextColor);
        }
    }
}
