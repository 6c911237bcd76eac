/*
 * Renders each day of a forty-day forecast as a cell in a calendar grid that is seven columns
 * wide. convert hides the cell for a null item. Otherwise it looks up a cached DateInfo for the
 * day's date string and runs the bind steps in a fixed order: alarm hint, day text, month label,
 * selection, weather icon. The order matters because bindMonthLabel hides the hint that
 * bindAlarmHint may have shown, and bindSelection overrides the text color that bindDayText chose.
 * setSelectedPosition moves the highlight and redraws only the old and new cells.
 */
package com.ralrazo.fortydays.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.R;

import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.ViewHolder.auto_view_holder.BaseQuickAutoViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysCardCalendarDayItemViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderAdapter;
import com.ralrazo.dataServer.fortyDaysWeather.creator.FortyDaysAlarmHelper;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;
import com.ralrazo.utils.ResourceUtil;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;

import java.util.Date;
import java.util.HashMap;

public class FortyDaysWeatherCalendarAdapter extends ViewHolderAdapter<FortyDaysWeatherInfoResult.Response.Result.Daily, FortyDaysCardCalendarDayItemViewHolder> {

    /**
     * Adapter position of the highlighted cell. It starts at 0, so the first cell is selected
     * until setSelectedPosition is called.
     */
    public int selectedPosition;
    /**
     * Parsed dates keyed by the raw date string, filled by getDateInfo so that repeated binds of
     * the same date skip parsing.
     */
    public final HashMap<String, DateInfo> dateInfoCache = new HashMap<>();
    public final int textColor = Color.parseColor("#333333");
    public final int mainColor = ResourceUtil.getAppColor(R.color.cui_main_color);

    @Override
    public void convert(@NonNull BaseQuickAutoViewHolder<FortyDaysCardCalendarDayItemViewHolder> holder, FortyDaysWeatherInfoResult.Response.Result.Daily item) {
        FortyDaysCardCalendarDayItemViewHolder viewHolder = holder.viewHolder;
        // A null item keeps its slot in the grid but is made invisible, and the early return skips
        // every bind step.
        if (item == null) {
            viewHolder.rootView.setVisibility(View.INVISIBLE);
            return;
        }
        viewHolder.rootView.setVisibility(View.VISIBLE);
        DateInfo dateInfo = getDateInfo(item.date);
        bindAlarmHint(viewHolder, item);
        bindDayText(viewHolder, holder.getAdapterPosition(), dateInfo);
        bindMonthLabel(viewHolder, dateInfo);
        bindSelection(viewHolder, holder.getAdapterPosition());
        bindWeatherIcon(viewHolder, item);
    }

    public final void bindDayText(FortyDaysCardCalendarDayItemViewHolder viewHolder, int position, DateInfo dateInfo) {
        // Column within a seven-wide row, and columns 5 and 6 get the main color: position 12
        // gives 12 % 7 = 5, so that cell uses mainColor.
        int column = position % 7;
        if (column > 4) {
            viewHolder.dayView.setTextColor(mainColor);
        } else {
            viewHolder.dayView.setTextColor(textColor);
        }
        // Concatenating with "" turns the int day into text, since setText with an int would be
        // taken as a resource id.
        viewHolder.dayView.setText(dateInfo.day + "");
    }

    public final void bindAlarmHint(FortyDaysCardCalendarDayItemViewHolder viewHolder, FortyDaysWeatherInfoResult.Response.Result.Daily item) {
        // With no alarm text the hint is INVISIBLE rather than GONE, so it keeps its layout space,
        // and it still gets placeholder text and its background.
        if (TextUtils.isEmpty(item.dayWeatherAlarm)) {
            viewHolder.hintView.setVisibility(View.INVISIBLE);
            viewHolder.hintView.setText("1");
            viewHolder.hintView.setBackgroundResource(com.ralrazo.UI.R.drawable.forty_days_bg_hint);
            return;
        }
        viewHolder.hintView.setVisibility(View.VISIBLE);
        viewHolder.hintView.setText(item.dayWeatherAlarm);
        viewHolder.hintView.setBackgroundResource(com.ralrazo.UI.R.drawable.forty_days_bg_hint);
        // mutate gives this view its own drawable state, so tinting it does not recolor other
        // views that use the same background resource.
        Drawable drawable = viewHolder.hintView.getBackground().mutate();
        // The tint comes from FortyDaysAlarmHelper, using the item's index in the full data list.
        // indexOf compares with equals, so an item equal to an earlier one gets the earlier index.
        int dayCode = FortyDaysAlarmHelper.findDayCode(getData().indexOf(item), getData());
        drawable.setTint(FortyDaysAlarmHelper.colorForLevel(dayCode));
        viewHolder.hintView.setBackground(drawable);
    }

    public final void bindMonthLabel(FortyDaysCardCalendarDayItemViewHolder viewHolder, DateInfo dateInfo) {
        // Only the first day of a month shows a label: day 1 of month 3 shows "3月". On that day
        // the alarm hint is hidden in its place.
        if (dateInfo.day != 1) {
            viewHolder.monthView.setVisibility(View.GONE);
            return;
        }
        viewHolder.monthView.setText(dateInfo.month + "月");
        viewHolder.monthView.setVisibility(View.VISIBLE);
        viewHolder.hintView.setVisibility(View.INVISIBLE);
    }

    public final void bindSelection(FortyDaysCardCalendarDayItemViewHolder viewHolder, int position) {
        // Other cells hide the highlight background. The selected cell shows it and switches the
        // day text to the main color, overriding the column color set in bindDayText.
        if (position != selectedPosition) {
            viewHolder.backgroundView.setVisibility(View.INVISIBLE);
            return;
        }
        viewHolder.backgroundView.setVisibility(View.VISIBLE);
        viewHolder.dayView.setTextColor(mainColor);
    }

    public final void bindWeatherIcon(FortyDaysCardCalendarDayItemViewHolder viewHolder, FortyDaysWeatherInfoResult.Response.Result.Daily item) {
        // dayIcon is a string, so it is converted with MathUtil.toInt before the drawable lookup.
        int iconResId = WeatherModule.getWeatherAppIcon(MathUtil.toInt(item.dayIcon), false);
        viewHolder.weatherIconView.setImageResource(iconResId);
    }

    @Override
    public FortyDaysCardCalendarDayItemViewHolder createViewHolder(int viewType) {
        return new FortyDaysCardCalendarDayItemViewHolder();
    }

    /**
     * Returns the cached entry for the string, or parses it with ComfunHelp.parseFlexibleDate and
     * stores the result for later calls.
     */
    public DateInfo getDateInfo(String date) {
        DateInfo dateInfo = dateInfoCache.get(date);
        if (dateInfo != null) {
            return dateInfo;
        }
        Date parsedDate = ComfunHelp.parseFlexibleDate(date);
        dateInfo = new DateInfo(parsedDate);
        dateInfoCache.put(date, dateInfo);
        return dateInfo;
    }

    public void setSelectedPosition(int position) {
        // An unchanged position does nothing. Otherwise both the old and the new position are
        // notified, so convert runs again for each and bindSelection moves the highlight.
        if (selectedPosition != position) {
            int previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            // 局部刷新: 只刷新前背景色和刷新新背景色
            notifyItemChanged(selectedPosition);
        }
    }
}
