/*
 * Card showing rain and snow over the forty days: a list of hint lines, a rain chart and a
 * horizontal list of daily weather. attachContext attaches both adapters and forwards the scroll
 * view's horizontal offset to the chart, so the chart follows the list. setData casts the data to
 * FortyDays4002CardData, replaces the adapter contents and the chart data, then switches between
 * the empty layout and the hint layout by whether any daily item exists.
 */
package com.ralrazo.fortydays.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.ViewHolder.auto_view_holder.BaseQuickAutoViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysCardLayoutRainHintViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysCardLayoutRainWeatherViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysCardRainViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderAdapter;
import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays4002CardData;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;

import java.util.Date;
import java.util.HashMap;

public class FortyDaysRainCard extends BaseFortDaysCard<FortyDaysCardRainViewHolder> {

    /**
     * Both adapters are created with the card and kept for its lifetime. Their constructors are
     * private, so only this card creates them.
     */
    public final HintAdapter hintAdapter = new HintAdapter();
    public final WeatherAdapter weatherAdapter = new WeatherAdapter();

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only the horizontal offset reaches the chart; vertical scroll is ignored.
        viewHolder.rainView.setScrollOffset(scrollX);
    }

    @Override
    public void attachContext(Context context, ViewGroup container) {
        // super runs first because it creates viewHolder, which the lines below need.
        super.attachContext(context, container);
        viewHolder.rainHintList.setAdapter(hintAdapter);
        viewHolder.weatherList.setAdapter(weatherAdapter);
        viewHolder.scrollView.setScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    @Override
    public void setData(BaseFortyDaysCardData baseCardData) {
        super.setData(baseCardData);
        bindTitleArea(viewHolder.titleHolder, baseCardData.titleArea);
        // The cast throws ClassCastException for data of another card type, so this card must
        // receive FortyDays4002CardData.
        FortyDays4002CardData fortyDays4002CardData = (FortyDays4002CardData) baseCardData;
        hintAdapter.setNewData(fortyDays4002CardData.contents);
        viewHolder.rainView.setData(fortyDays4002CardData.dailyRainOrSnowItems);
        weatherAdapter.setNewData(fortyDays4002CardData.dailyItems);
        // Has to follow weatherAdapter.setNewData, because it reads that adapter's item count.
        updateEmptyState();
    }

    public final void updateEmptyState() {
        // Emptiness is judged only by the daily items. Hint lines or rain data do not prevent the
        // empty layout.
        if (weatherAdapter.getItemCount() == 0) {
            viewHolder.emptyLayout.setVisibility(View.VISIBLE);
            viewHolder.hintLayout.setVisibility(View.GONE);
        } else {
            viewHolder.emptyLayout.setVisibility(View.GONE);
            viewHolder.hintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public FortyDaysCardRainViewHolder createViewHolder() {
        return new FortyDaysCardRainViewHolder();
    }

    public static class HintAdapter extends ViewHolderAdapter<BaseFortyDaysCardData.Content, FortyDaysCardLayoutRainHintViewHolder> {

        private HintAdapter() {
        }

        @Override
        public FortyDaysCardLayoutRainHintViewHolder createViewHolder(int viewType) {
            return new FortyDaysCardLayoutRainHintViewHolder();
        }

        @Override
        public void convert(@NonNull BaseQuickAutoViewHolder<FortyDaysCardLayoutRainHintViewHolder> holder, BaseFortyDaysCardData.Content content) {
            FortyDaysCardLayoutRainHintViewHolder itemViewHolder = holder.viewHolder;
            itemViewHolder.titleText.setText(content.contentLine1);
            itemViewHolder.contentText.setText(content.contentLine2);
        }
    }

    public static class WeatherAdapter extends ViewHolderAdapter<FortyDaysWeatherInfoResult.Response.Result.Daily, FortyDaysCardLayoutRainWeatherViewHolder> {

        public final HashMap<String, String> dateLabelCache = new HashMap<>();

        private WeatherAdapter() {
        }

        @Override
        public FortyDaysCardLayoutRainWeatherViewHolder createViewHolder(int viewType) {
            return new FortyDaysCardLayoutRainWeatherViewHolder();
        }

        @Override
        public void convert(@NonNull BaseQuickAutoViewHolder<FortyDaysCardLayoutRainWeatherViewHolder> holder, FortyDaysWeatherInfoResult.Response.Result.Daily daily) {
            FortyDaysCardLayoutRainWeatherViewHolder itemViewHolder = holder.viewHolder;
            itemViewHolder.dateText.setText(formatDateLabel(daily.date));

            int iconResId = WeatherModule.getWeatherAppIcon(MathUtil.toInt(daily.dayIcon), false);
            itemViewHolder.weatherIcon.setImageResource(iconResId);
            itemViewHolder.weatherText.setText(daily.dayText);
            // Temperatures 3 and 12 produce "3~12°".
            itemViewHolder.temperatureText.setText(daily.tempMin + "~" + daily.tempMax + "°");
        }

        /**
         * Builds month and day, each passed to appendPadded with width 2, joined by "/". It caches
         * the label per date string, and an empty cached label is treated as a miss and rebuilt.
         */
        public final String formatDateLabel(String dateValue) {
            String cached = dateLabelCache.get(dateValue);
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
            Date date = ComfunHelp.parseFlexibleDate(dateValue);
            DateInfo dateInfo = new DateInfo(date);
            StringBuilder builder = new StringBuilder();
            DateInfoFormatterUtil.appendPadded(builder, dateInfo.month, 2);
            builder.append("/");
            DateInfoFormatterUtil.appendPadded(builder, dateInfo.day, 2);
            String label = builder.toString();
            dateLabelCache.put(dateValue, label);
            return label;
        }
    }
}
