/*
 * Drives four wheels to pick a Gregorian or lunar date: a numeric year and a lunar-named year, of
 * which only one is visible, plus a month and a day. setDate chooses the mode and fills the month
 * and day wheels for it; after any wheel stops, onScrollingFinished rebuilds the dependent wheels,
 * keeps the day in range and reports getSelectedDate to the callback. In lunar mode lunarMonths
 * holds the months of the shown year, leap month included, and month wheel index i always names
 * lunarMonths.get(i). Both year wheels map index i to year MIN_YEAR + i.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.UI.R;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.LunarCalendar;

import java.util.ArrayList;

import thirdParty.WheelView.AbstractWheelTextAdapter;
import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

/**
 * 公历/农历日期滚轮。type 0 为公历（年、月、日为数字），type 1 为农历（农历年、含闰月的月名、初一至三十）。
 * 滚动停止后把选中的日期（公历或农历）回调给 IOnDateChange。
 */
public class GregorianLunarPicker implements OnWheelScrollListener {

    public interface IOnDateChange {
        /**
         * @param dataChangedWheelId 0 公历，1 农历
         */
        void onDateChanged(int dataChangedWheelId, DateInfo date);
    }

    /**
     * First year on both year wheels; index 0 of either wheel is this year, and setDate clamps
     * earlier years to it.
     */
    public static final int MIN_YEAR = 1900;
    public static final String[] dayNames = LunarCalendar.dayNames;

    public Context context;
    public View rootView;
    public IOnDateChange callback;
    /**
     * Last year on the wheels, inclusive, so each year wheel holds maxYear - MIN_YEAR + 1 entries.
     */
    public int maxYear;
    public WheelView yearWheel;
    public WheelView altYearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    /**
     * 0 while the wheels show a Gregorian date, 1 for lunar; only setDate changes it, and every
     * later scroll and getSelectedDate read it.
     */
    public int type = 0;
    // 当前农历年的月份（含闰月），与月滚轮下标一一对应
    public ArrayList<DateInfo> lunarMonths = new ArrayList<>();

    /**
     * Read whenever an adapter is built and by applyStyle; setTextColor alone does not repaint
     * wheels already built.
     */
    public int textColor = 0xFF585858;
    /**
     * 0 means leave the wheel background alone; configureWheel and applyStyle skip it then.
     */
    public int pickerBackground;
    public int maskUpResource;
    public int maskDownResource;
    public int maskLineColor;

    /**
     * The view passed as date must contain the four wheel views. The wheels start in the Gregorian
     * layout with days 1 to 31 and stay so until setDate runs; the picker registers itself with
     * every wheel, so any wheel that stops scrolling goes through onScrollingFinished.
     */
    public GregorianLunarPicker(Context context, View date, IOnDateChange callback, int maxYear) {
        this.context = context;
        this.rootView = date;
        this.callback = callback;
        this.maxYear = maxYear;
        yearWheel = (WheelView) date.findViewById(R.id.dateYearId);
        altYearWheel = (WheelView) date.findViewById(R.id.dateAltYearId);
        monthWheel = (WheelView) date.findViewById(R.id.dateMonthId);
        dayWheel = (WheelView) date.findViewById(R.id.dateDayId);
        initAltYearWheel();
        initYearMonthWheels();
        initDayWheel(1, 31, false);
        yearWheel.addScrollingListener(this);
        altYearWheel.addScrollingListener(this);
        monthWheel.addScrollingListener(this);
        dayWheel.addScrollingListener(this);
    }

    /**
     * 农历月名，闰月排在同名月之后，如 正月…四月、闰四月、五月…腊月
     */
    public static String[] getMonthNames(int year) {
        ArrayList<DateInfo> months = getLunarMonths(year);
        String[] names = new String[months.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getMonthName(months.get(i));
        }
        return names;
    }

    public static String getMonthName(DateInfo lunar) {
        // monthNames is indexed from 0, so month must be 1 to 12; a leap month gets the 闰 prefix
        // before the name of its normal month.
        return (lunar.isRunYue ? "闰" : "") + LunarCalendar.monthNames[lunar.month - 1] + "月";
    }

    /**
     * Lists the twelve months in order, inserting the leap month right after its normal namesake,
     * so a leap year yields 13 entries; e.g. with leap month 4 the leap month sits at index 4 and
     * month 5 moves to index 5. Each entry is day 1 of its month.
     */
    public static ArrayList<DateInfo> getLunarMonths(int year) {
        ArrayList<DateInfo> months = new ArrayList<>();
        int leap = getLeapMonth(year);
        for (int m = 1; m <= 12; m++) {
            months.add(new DateInfo(year, m, 1));
            if (m == leap) {
                DateInfo leapMonth = new DateInfo(year, m, 1);
                leapMonth.isRunYue = true;
                months.add(leapMonth);
            }
        }
        return months;
    }

    /**
     * 农历年的闰月，没有闰月时为0
     */
    public static int getLeapMonth(int year) {
        // Each month is marked leap and round-tripped through getLunarDate and toLunarDate; only
        // the year's real leap month comes back still leap with the same month and year, so the
        // first such m is the answer.
        for (int m = 1; m <= 12; m++) {
            DateInfo lunar = new DateInfo(year, m, 1);
            lunar.isRunYue = true;
            DateInfo back = LunarCalendar.toLunarDate(LunarCalendar.getLunarDate(lunar));
            if (back.isRunYue && back.month == m && back.year == year) {
                return m;
            }
        }
        return 0;
    }

    /**
     * 农历某月天数：下月初一与本月初一相差的天数
     */
    public static int getLunarMonthDays(DateInfo lunar) {
        // The month is found by number and leap flag, so a leap month and its normal namesake are
        // measured separately.
        ArrayList<DateInfo> months = getLunarMonths(lunar.year);
        int index = indexOfMonth(months, lunar);
        // The last month of the year is followed by month 1 of the next year.
        DateInfo next = index + 1 < months.size() ? months.get(index + 1) : new DateInfo(lunar.year + 1, 1, 1);
        DateInfo start = LunarCalendar.getLunarDate(new DateInfo(months.get(index)));
        DateInfo end = LunarCalendar.getLunarDate(next);
        // Both ends are taken at noon, so the Julian dates differ by a whole number of days and
        // rounding only removes floating error, leaving e.g. 29 or 30.
        return (int) Math.round(GregorianCalendar.toJulianDate(end.year, end.month, end.day, 12, 0, 0)
                - GregorianCalendar.toJulianDate(start.year, start.month, start.day, 12, 0, 0));
    }

    /**
     * Matches on month number and leap flag; when nothing matches, such as a leap month looked up
     * in a year without it, falls back to index month - 1 clamped to the list, e.g. leap month 4
     * in a 12-month year gives index 3, the normal month 4.
     */
    public static int indexOfMonth(ArrayList<DateInfo> months, DateInfo lunar) {
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).month == lunar.month && months.get(i).isRunYue == lunar.isRunYue) {
                return i;
            }
        }
        return Math.max(0, Math.min(lunar.month - 1, months.size() - 1));
    }

    /**
     * 农历年份名，如 2024甲辰年
     */
    public void initAltYearWheel() {
        // Index i is year MIN_YEAR + i, matching the numeric year wheel, so setDate can position
        // either wheel with the same index.
        String[] names = new String[maxYear - MIN_YEAR + 1];
        for (int i = 0; i < names.length; i++) {
            LunarInfo info = LunarCalendar.getLunarInfo(new DateInfo(MIN_YEAR + i, 1, 1));
            names[i] = (MIN_YEAR + i) + info.tiangan + info.dizhi + "年";
        }
        configureWheel(altYearWheel, new ArrayWheelAdapter<String>(context, names), false);
    }

    public void initYearMonthWheels() {
        // The year wheel does not wrap, so scrolling stops at MIN_YEAR and maxYear, while the
        // numeric month wheel wraps from 12 to 1.
        setupNumberWheel(yearWheel, "%d年", MIN_YEAR, maxYear, false);
        setupNumberWheel(monthWheel, "%d月", 1, 12, true);
    }

    /**
     * Takes the first day, the last day and whether the wheel wraps; it is rebuilt whenever the
     * month length may have changed.
     */
    public void initDayWheel(int curday, int maxday, boolean flag) {
        setupNumberWheel(dayWheel, "%d日", curday, maxday, flag);
    }

    public void setupNumberWheel(WheelView view, String format, int min, int max, boolean flag) {
        configureWheel(view, new NumericWheelAdapter(context, min, max, format), flag);
    }

    /**
     * Every wheel rebuild goes through here, so a new adapter always gets the current text color
     * and the wheel keeps the chosen background.
     */
    public void configureWheel(WheelView view, AbstractWheelTextAdapter adapter, boolean flag) {
        adapter.setTextColor(textColor);
        view.setViewAdapter(adapter);
        view.setCyclic(flag);
        if (pickerBackground != 0) {
            view.set_res_id_bg(pickerBackground);
        }
    }

    /**
     * @param type 0 公历，1 农历（date 为农历日期）
     */
    public void setDate(int type, DateInfo date) {
        // A null date leaves type and all wheels unchanged.
        if (date == null) {
            return;
        }
        this.type = type;
        yearWheel.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        altYearWheel.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        // The year is clamped to the wheel range, e.g. with maxYear 2100 a date in 1880 shows 1900
        // and one in 2200 shows 2100; month and day are not clamped.
        int year = Math.max(MIN_YEAR, Math.min(maxYear, date.year));
        if (type == 0) {
            yearWheel.setCurrentItem(year - MIN_YEAR);
            // The numeric month wheel is rebuilt because an earlier lunar setDate may have
            // replaced it with month names.
            setupNumberWheel(monthWheel, "%d月", 1, 12, true);
            monthWheel.setCurrentItem(date.month - 1);
            // The day wheel is sized to the real month before the day is set on it, e.g. February
            // 2024 gives 29 days.
            initDayWheel(1, GregorianCalendar.daysInMonth(year, date.month), false);
        } else {
            altYearWheel.setCurrentItem(year - MIN_YEAR);
            // lunarMonths and the month wheel must be rebuilt for this year before an index into
            // them is chosen.
            fillLunarMonthWheel(year);
            DateInfo month = new DateInfo(year, date.month, 1);
            month.isRunYue = date.isRunYue;
            // The date's leap flag picks between a month and its leap twin.
            monthWheel.setCurrentItem(indexOfMonth(lunarMonths, month));
            fillLunarDayWheel(lunarMonths.get(monthWheel.getCurrentItem()));
        }
        // Set after the day wheel was rebuilt, so the item range is that of the new month.
        dayWheel.setCurrentItem(date.day - 1);
        // Reports at once, so the callback sees what setDate showed without waiting for a scroll.
        notifyDateChanged();
    }

    public final void fillLunarMonthWheel(int year) {
        // lunarMonths is replaced together with the wheel adapter, keeping index i of both on the
        // same month.
        lunarMonths = getLunarMonths(year);
        String[] names = new String[lunarMonths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getMonthName(lunarMonths.get(i));
        }
        configureWheel(monthWheel, new ArrayWheelAdapter<String>(context, names), false);
    }

    public final void fillLunarDayWheel(DateInfo lunarMonth) {
        int days = getLunarMonthDays(lunarMonth);
        String[] names = new String[days];
        // The first days names are copied, e.g. 30 for a long month, so the wheel ends at the
        // month's last day.
        System.arraycopy(dayNames, 0, names, 0, days);
        configureWheel(dayWheel, new ArrayWheelAdapter<String>(context, names), false);
    }

    /**
     * 当前滚轮上的日期，农历时带闰月标记
     */
    public DateInfo getSelectedDate() {
        // Gregorian items are offsets: year item 0 is MIN_YEAR, and month and day items are one
        // less than the month and day.
        if (type == 0) {
            return new DateInfo(yearWheel.getCurrentItem() + MIN_YEAR, monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
        }
        // The month index is clamped to the list, so an item beyond a shorter year's list still
        // yields a month.
        DateInfo month = lunarMonths.get(Math.min(monthWheel.getCurrentItem(), lunarMonths.size() - 1));
        DateInfo lunar = new DateInfo(altYearWheel.getCurrentItem() + MIN_YEAR, month.month, dayWheel.getCurrentItem() + 1);
        lunar.isRunYue = month.isRunYue;
        return lunar;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The day item is read before any wheel is rebuilt so it can be restored afterwards.
        int day = dayWheel.getCurrentItem();
        if (type == 0) {
            // A day scroll cannot change the month length, so the day wheel is rebuilt only after
            // a year or month scroll.
            if (wheel != dayWheel) {
                initDayWheel(1, GregorianCalendar.daysInMonth(yearWheel.getCurrentItem() + MIN_YEAR, monthWheel.getCurrentItem() + 1), false);
            }
        } else {
            // On a lunar year change the old month is remembered with its leap flag and looked up
            // in the new year's list; e.g. leap month 4 moving to a year without it lands on the
            // normal month 4.
            if (wheel == altYearWheel) {
                DateInfo old = lunarMonths.get(Math.min(monthWheel.getCurrentItem(), lunarMonths.size() - 1));
                fillLunarMonthWheel(altYearWheel.getCurrentItem() + MIN_YEAR);
                monthWheel.setCurrentItem(indexOfMonth(lunarMonths, old));
            }
            // Any year or month change rebuilds the day wheel for the now selected lunar month.
            if (wheel != dayWheel) {
                fillLunarDayWheel(lunarMonths.get(monthWheel.getCurrentItem()));
            }
        }
        // The saved day is clamped to the new length, e.g. item 30, the 31st, moving to a 28-day
        // February becomes item 27, the 28th.
        dayWheel.setCurrentItem(Math.min(day, dayWheel.getViewAdapter().getItemsCount() - 1));
        notifyDateChanged();
    }

    public final void notifyDateChanged() {
        // The callback is optional; without one the date is simply not reported.
        if (callback != null) {
            callback.onDateChanged(type, getSelectedDate());
        }
    }

    /**
     * 农历日期的月名带“月”及闰月标记
     */
    public LunarInfo getLunarInfo(DateInfo lunar) {
        // Only monthname is replaced, so the name carries the 月 suffix and the leap mark from
        // getMonthName.
        LunarInfo info = LunarCalendar.getLunarInfo(lunar);
        info.monthname = getMonthName(lunar);
        return info;
    }

    /**
     * The style setters only store values; applyStyle must be called to apply them to wheels
     * already built.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setPickerBackground(int pickerBackground) {
        this.pickerBackground = pickerBackground;
    }

    public void setMaskUpResource(int maskUpResource) {
        this.maskUpResource = maskUpResource;
    }

    public void setMaskDownResource(int maskDownResource) {
        this.maskDownResource = maskDownResource;
    }

    public void setMaskLineColor(int maskLineColor) {
        this.maskLineColor = maskLineColor;
    }

    /**
     * 把文字颜色、背景及遮罩应用到滚轮和遮罩视图
     */
    public void applyStyle() {
        // All four wheels are styled, the hidden year wheel included, so switching type keeps the
        // same look.
        for (WheelView wheel : new WheelView[]{yearWheel, altYearWheel, monthWheel, dayWheel}) {
            wheel.getViewAdapter().setTextColor(textColor);
            if (pickerBackground != 0) {
                wheel.set_res_id_bg(pickerBackground);
            }
            wheel.invalidate();
        }
        View maskUp = rootView.findViewById(R.id.vPickerMask1);
        View maskDown = rootView.findViewById(R.id.vPickerMask2);
        View line1 = rootView.findViewById(R.id.vPickerMaskLine);
        View line2 = rootView.findViewById(R.id.vPickerMaskLine2);
        // Mask and line views are optional in the layout and skipped when absent; a mask resource
        // left at 0 clears that view's background.
        if (maskUp != null) {
            maskUp.setBackgroundResource(maskUpResource);
        }
        if (maskDown != null) {
            maskDown.setBackgroundResource(maskDownResource);
        }
        if (line1 != null) {
            line1.setBackgroundColor(maskLineColor);
        }
        if (line2 != null) {
            line2.setBackgroundColor(maskLineColor);
        }
    }
}
