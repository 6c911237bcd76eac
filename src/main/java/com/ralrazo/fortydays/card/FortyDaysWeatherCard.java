/*
 * Shows daily weather entries as a month grid in a card, lined up under weekday headers. setData
 * binds the title, then updateAdapter copies the daily list, pads its front with null cells so the
 * first day sits under its weekday, selects today's cell and hands the list to the adapter. The
 * weekday header colors are then read from that adapter. Tapping a real day shows its summary as a
 * toast and moves the selection to it.
 */
package com.ralrazo.fortydays.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysCardCalendarViewHolder;
import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.fortydays.adapter.FortyDaysWeatherCalendarAdapter;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult.Response.Result.Daily;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.WeekUtil;

import java.util.ArrayList;
import java.util.List;

public class FortyDaysWeatherCard extends BaseFortDaysCard<FortyDaysCardCalendarViewHolder> {

    /**
     * Created on the first updateAdapter call and reused afterwards, so it is null until setData
     * has run once; applyWeekTextColors and the date helpers both read from it.
     */
    public FortyDaysWeatherCalendarAdapter adapter;

    @Override
    public FortyDaysCardCalendarViewHolder createViewHolder() {
        return new FortyDaysCardCalendarViewHolder();
    }

    @Override
    public void setData(BaseFortyDaysCardData data) {
        super.setData(data);
        bindTitleArea(viewHolder.titleHolder, data.titleArea);

        // Runs before applyWeekTextColors, which reads textColor and mainColor from the adapter
        // created here.
        updateAdapter(data);
        applyWeekTextColors();
    }

    public final void applyWeekTextColors() {
        ViewGroup xingqiData = (ViewGroup) viewHolder.rootView.findViewById(R.id.xinqiId);
        // The first five labels use the text color, the rest the main color
        int count = xingqiData.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) xingqiData.getChildAt(i);
            textView.setTextColor(i < 5 ? adapter.textColor : adapter.mainColor);
        }
    }

    public final void updateAdapter(BaseFortyDaysCardData dailyWeatherData) {
        if (adapter == null) {
            adapter = new FortyDaysWeatherCalendarAdapter();
            viewHolder.calendarView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListenerImpl());
        }

        // A fresh list is built so the null padding below never lands in the data object's own
        // dailyItems; a null or empty source gives an empty grid.
        List<Daily> monthItems = new ArrayList<Daily>();
        if (dailyWeatherData.dailyItems != null && !dailyWeatherData.dailyItems.isEmpty()) {
            monthItems.addAll(dailyWeatherData.dailyItems);
        }

        // Padding comes first because findTodayPosition returns an index into the padded list.
        padLeadingEmptyDays(monthItems);
        int todayPosition = findTodayPosition(monthItems);
        adapter.setSelectedPosition(todayPosition);
        adapter.setNewData(monthItems);
    }

    public final void padLeadingEmptyDays(List<Daily> monthItems) {
        if (monthItems.isEmpty()) {
            return;
        }
        // The first entry's weekday sets the padding: a weekday value of 4 inserts three nulls and
        // moves the first day to index 3, while a value of 1 or less inserts none.
        DateInfo date = adapter.getDateInfo(monthItems.get(0).date);
        int firstWeekday = WeekUtil.weekdayOfDate(date);
        while (firstWeekday-- > 1) {
            monthItems.add(0, null);
        }
    }

    /**
     * Uses only the first non-null entry: it counts the days between that entry and today and
     * returns the entry's index plus the absolute difference. With three padding cells and a first
     * day two days before today, offset is -2 and the result is 3 + 2 = 5. A null, empty or
     * all-null list gives -1.
     */
    public final int findTodayPosition(List<Daily> monthItems) {
        if (monthItems != null && !monthItems.isEmpty()) {
            for (int i = 0; i < monthItems.size(); i++) {
                Daily dailyItem = monthItems.get(i);
                if (dailyItem != null) {
                    DateInfo dateInfo = adapter.getDateInfo(dailyItem.date);
                    int dayNumber = GregorianCalendar.toDayNumber(
                            dateInfo.year, dateInfo.month, dateInfo.day);
                    DateInfo current = CalendarInfo.now();
                    int todayDayNumber = GregorianCalendar.toDayNumber(
                            current.year, current.month, current.day);
                    int offset = dayNumber - todayDayNumber;
                    return offset < 0 ? i - offset : i + offset;
                }
            }
        }
        return -1;
    }

    public static FortyDaysWeatherCalendarAdapter getAdapter(FortyDaysWeatherCard card) {
        return card.adapter;
    }

    public class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Null items are padding cells, so taps on them change nothing.
            Daily dailyItem = getAdapter(FortyDaysWeatherCard.this).getItem(position);
            if (dailyItem == null) {
                return;
            }
            if (dailyItem != null && !TextUtils.isEmpty(dailyItem.daySummary)) {
                ToastUtil.showToast(dailyItem.daySummary);
            }
            // The selection moves even when the summary is empty and no toast is shown.
            getAdapter(FortyDaysWeatherCard.this).setSelectedPosition(position);
        }

    }
}
