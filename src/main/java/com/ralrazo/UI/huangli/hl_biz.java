/*
 * Fills week and month cell arrays with dates and attaches holiday and nongli data to those cells,
 * loading that data off the main thread. loadHolidayAndNongliAsync runs a new thread that holds
 * lock for its whole run. That thread gathers holidays for the span from the first to the last
 * given date and nongli entries for every date, then posts them to a Handler as an arg1 106
 * message. On the first call, holidays come instead from downloadHolidays, which later posts an
 * arg1 1012 message or sends a broadcast. weekFlag, read from config, shifts the column each
 * weekday maps to in both grid fillers. assignHolidays and assignNongli match the returned lists
 * back to cells by date.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.huangli.data.hl_nongli_data;
import com.ralrazo.UI.huangli.data.hl_sub_mw_data;
import com.ralrazo.jieri.JieRiProcessor;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.JieRiManager;
import com.jalveDex.CUIProxy;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.ThreadUtil;
import com.nd.calendar.util.WeekUtil;
import com.nd.todo.task.entity.CalendarBusiness;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

public class hl_biz {
    /**
     * Current date for this instance; refreshDate replaces it with the present time at the start
     * of every async load.
     */
    public DateInfo date;
    /**
     * Monitor held by the loader thread in loadHolidayAndNongliAsync, so overlapping loads on one
     * instance run one after another.
     */
    public final Object lock = new Object();
    /**
     * Value of the "Week" config key, false by default; when true, both grid fillers move each
     * weekday one column to the right, with weekday 7 wrapping to column 1.
     */
    public boolean weekFlag;
    /**
     * Cleared by the first async load, so only that load goes through downloadHolidays and later
     * loads read holidays directly.
     */
    public boolean firstLoad = true;

    /**
     * Reads the week config at once, so weekFlag is set before any grid is filled.
     */
    public hl_biz(DateInfo dateInfo) {
        this.date = dateInfo;
        loadWeekConfig();
    }

    /**
     * Returns false if either date is null; otherwise compares only year and month, so different
     * days in one month still match.
     */
    public static boolean isSameMonth(DateInfo first, DateInfo second) {
        return (first == null || second == null || first.year != second.year || second.month != first.month) ? false : true;
    }

    /**
     * Null-safe form of equalByDay; a null on either side gives false.
     */
    public static boolean isSameDay(DateInfo first, DateInfo second) {
        return (first == null || second == null || !first.equalByDay(second)) ? false : true;
    }

    /**
     * Keys each entry by yearMonthDayKey; a later entry with the same key replaces an earlier one.
     * A null list yields an empty array.
     */
    public static SparseArray<hl_nongli_data> indexNongliByDay(ArrayList<hl_nongli_data> nongliList) {
        SparseArray<hl_nongli_data> byDay = new SparseArray<>();
        if (nongliList != null) {
            Iterator<hl_nongli_data> it = nongliList.iterator();
            while (it.hasNext()) {
                hl_nongli_data next = it.next();
                byDay.put(next.yearMonthDayKey(), next);
            }
        }
        return byDay;
    }

    /**
     * Compares the formatted date text with each holiday's getDate string and returns the first
     * match, or null if none matches; the search is linear for each call.
     */
    public static HolidayInfo findHolidayByDate(ArrayList<HolidayInfo> holidays, DateInfo dateInfo) {
        String dateText = DateInfoFormatterUtil.formatDate(dateInfo);
        Iterator<HolidayInfo> it = holidays.iterator();
        while (it.hasNext()) {
            HolidayInfo next = it.next();
            if (dateText.equals(next.getDate())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Cells whose date is null keep whatever holidayInfo they already had; every other cell gets
     * its match or null.
     */
    public static void assignHolidays(hl_sub_mw_data[] cells, ArrayList<HolidayInfo> holidays) {
        for (int i = 0; i < cells.length; i++) {
            hl_sub_mw_data cell = cells[i];
            if (cell.date != null) {
                cell.holidayInfo = findHolidayByDate(holidays, cell.date);
            }
        }
    }

    /**
     * Builds the day index once, so each cell needs one keyed lookup instead of a scan; a cell
     * with no entry for its key gets null.
     */
    public static void assignNongli(hl_sub_mw_data[] cells, ArrayList<hl_nongli_data> nongliList) {
        SparseArray<hl_nongli_data> nongliByDay = indexNongliByDay(nongliList);
        for (int i = 0; i < cells.length; i++) {
            hl_sub_mw_data cell = cells[i];
            if (cell.date != null) {
                cell.lunarData = nongliByDay.get(cell.date.yearMonthDayKey(), null);
            }
        }
    }

    /**
     * Works on a copy, so the caller's DateInfo is not moved; field is a Calendar field constant
     * such as Calendar.DATE or Calendar.MONTH.
     */
    public static DateInfo shiftDate(int amount, DateInfo dateInfo, int field) {
        try {
            DateInfo shifted = new DateInfo(dateInfo);
            ComfunHelp.addToDate(amount, shifted, field);
            // wrap around the supported range 1900..2100
            if (shifted.getYear() < 1900) {
                shifted.setYear(2100);
                shifted.setMonth(12);
                shifted.setDay(31);
            }
            if (shifted.getYear() > 2100) {
                shifted.setYear(1900);
                shifted.setMonth(1);
                shifted.setDay(1);
            }
            return shifted;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the original object itself is returned, not a copy, so callers that
            // mutate the result would change their input.
            return dateInfo;
        }
    }

    /**
     * With startsOnSunday false, weekday 0 is mapped to 7, so weeks run from weekday 1 to weekday
     * 7. Each date is moved back by weekday - 1 to the start of its week, and the two starts are
     * compared. For example, weekday = 3 moves a date back by 2.
     */
    public static boolean isSameWeek(DateInfo first, DateInfo second, boolean startsOnSunday) {
        int weekday = CalendarInfo.getWeekIndex(first);
        if (!startsOnSunday && weekday == 0) {
            weekday = 7;
        }
        int otherWeekday = CalendarInfo.getWeekIndex(second);
        if (!startsOnSunday && otherWeekday == 0) {
            otherWeekday = 7;
        }
        return isSameDay(shiftDate(1 - weekday, first, Calendar.DATE), shiftDate(1 - otherWeekday, second, Calendar.DATE));
    }

    /**
     * 3600000 ms is one hour; dates exactly one hour apart give false, and a null on either side
     * also gives false.
     */
    public static boolean isTimeDiffOverHour(DateInfo first, DateInfo second) {
        return (first == null || second == null || Math.abs(first.toDate().getTime() - second.toDate().getTime()) <= 3600000) ? false : true;
    }

    /**
     * Builds the label 第N周 with a trailing space, where N comes from
     * CalendarInfo.getGregorianIndex for the chosen week start.
     */
    public static String weekLabel(boolean startsOnSunday, DateInfo dateInfo) {
        return "第" + CalendarInfo.getGregorianIndex(startsOnSunday, dateInfo) + "周 ";
    }

    /**
     * Stores 0 under the clientHolidayMaxVer config key in the application-wide settings.
     */
    public static void resetHolidayVersion() {
        ConfigHelper.getInstance(CalendarApp.context).putInt("clientHolidayMaxVer", 0);
    }

    /**
     * Queries tasks from the day's formatted date up to that text plus " 23:59:59", then reverses
     * the returned list in place before returning it.
     */
    public static ArrayList<CalendarBusiness> getTasksOfDay(Context context, DateInfo dateInfo) {
        String dateText = DateInfoFormatterUtil.formatDate(dateInfo);
        ArrayList<CalendarBusiness> tasks = TaskModule.getInstance().getTasks(context, dateText, dateText + " 23:59:59");
        Collections.reverse(tasks);
        return tasks;
    }

    public void refreshDate() {
        this.date = CalendarInfo.now();
    }

    public void loadWeekConfig() {
        this.weekFlag = ConfigHelper.getInstance(CUIProxy.getContext()).getBoolean("Week", false);
    }

    public boolean isWeekFlag() {
        return this.weekFlag;
    }

    /**
     * Fills every cell, in order, with consecutive dates around the given date and marks all of
     * them cellType 1. The given date lands at index column - 1. With weekFlag set, that index
     * moves one cell to the right, and weekday 7 wraps back to the first cell.
     */
    public void fillWeekGrid(hl_sub_mw_data[] cells, DateInfo dateInfo) {
        DateInfo day = new DateInfo(dateInfo);
        int column = WeekUtil.weekdayOfDate(day);
        if (this.weekFlag) {
            if (column != 7) {
                column++;
            } else {
                column = 1;
            }
        }
        for (int i = 0; i < cells.length; i++) {
            // Example: with column 3 after any weekFlag shift and seven cells, cells 0 to 6 get
            // the date minus 2 through the date plus 4.
            cells[i].date = shiftDate(i - (column - 1), day, Calendar.DATE);
            cells[i].position = 1;
        }
    }

    /**
     * Lays out a 42-cell month view in which trailing days of the previous month, the month
     * itself, and leading days of the next month run on in order. cells must hold at least 42
     * non-null entries. Existing DateInfo objects in cells are overwritten in place, and each
     * cell's lunarData is cleared. Month cells get position 0 and the others get position 1.
     * Returns nextMonthStart; for example, a 31-day month with firstColumn 3 gives 2 leading
     * cells, days 1 to 31 in cells 2 to 32, and a return value of 33.
     */
    public int fillMonthGrid(hl_sub_mw_data[] cells, DateInfo dateInfo) {
        DateInfo prevMonth;
        DateInfo nextMonth;
        int prevMonthDays;
        DateInfo firstOfMonth = new DateInfo(dateInfo);
        // Day is forced to 1, so the weekday lookup and the month steps below start from the first
        // of the month.
        firstOfMonth.day = 1;
        int monthDays = GregorianCalendar.daysInMonth(firstOfMonth.year, firstOfMonth.month);
        int firstColumn = WeekUtil.weekdayOfDate(firstOfMonth);
        if (this.weekFlag) {
            if (firstColumn != 7) {
                firstColumn++;
            } else {
                firstColumn = 1;
            }
        }
        // nextMonthStart: index of the first cell after the current month, prevMonthCells: cells
        // taken by the previous month
        int nextMonthStart = (firstColumn + monthDays) - 1;
        int prevMonthCells = firstColumn - 1;
        // The previous month's length is only needed when leading cells exist;
        // Calendar.getActualMaximum gives it, including February in leap years.
        if (prevMonthCells > 0) {
            prevMonth = new DateInfo(firstOfMonth);
            ComfunHelp.addToDate(-1, prevMonth, Calendar.MONTH);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(prevMonth.toDateByYMD());
            // The length of the previous month.
            prevMonthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            prevMonth = null;
            prevMonthDays = 0;
        }
        if (nextMonthStart < 41) {
            nextMonth = new DateInfo(firstOfMonth);
            ComfunHelp.addToDate(1, nextMonth, Calendar.MONTH);
        } else {
            nextMonth = null;
        }
        // Counts up from 0 across the trailing cells, so they get days 1, 2, 3 and so on of the
        // next month.
        int nextMonthDay = 0;
        for (int i = 0; i < 42; i++) {
            cells[i].lunarData = null;
            DateInfo cellDate = cells[i].date;
            // A cell without a date gets a fresh DateInfo; otherwise the existing object is reused
            // and overwritten.
            if (cellDate == null) {
                cellDate = new DateInfo();
            }
            if (i < prevMonthCells) {
                cellDate.year = prevMonth.year;
                cellDate.month = prevMonth.month;
                // The leading cells count up to the previous month's last day. With prevMonthDays
                // = 30 and prevMonthCells = 2, cells 0 and 1 get days 29 and 30.
                cellDate.day = prevMonthDays + i - prevMonthCells + 1;
                cellDate.hour = prevMonth.hour;
                cellDate.minute = prevMonth.minute;
                cells[i].date = cellDate;
                cells[i].position = 1;
            } else if (i >= nextMonthStart) {
                cellDate.year = nextMonth.year;
                cellDate.month = nextMonth.month;
                nextMonthDay++;
                cellDate.day = nextMonthDay;
                cellDate.hour = nextMonth.hour;
                cellDate.minute = nextMonth.minute;
                cells[i].date = cellDate;
                cells[i].position = 1;
            } else {
                cellDate.year = firstOfMonth.year;
                cellDate.month = firstOfMonth.month;
                // Cell firstColumn - 1 gets day 1.
                cellDate.day = i - firstColumn + 2;
                cellDate.hour = firstOfMonth.hour;
                cellDate.minute = firstOfMonth.minute;
                cells[i].date = cellDate;
                cells[i].position = 0;
            }
        }
        return nextMonthStart;
    }

    /**
     * Clears the list first, so it ends up holding only the range asked for. Exceptions are
     * swallowed, so on failure the list may be empty or partly filled.
     */
    public void loadHolidaysInto(DateInfo start, DateInfo end, ArrayList<HolidayInfo> holidays) {
        try {
            holidays.clear();
            CalendarContext.getInstance(CUIProxy.getContext()).getCalendarModule().loadHolidaysInRange(DateInfoFormatterUtil.formatDate(start), DateInfoFormatterUtil.formatDate(end), holidays);
        } catch (Exception unused) {
        }
    }

    /**
     * dates must hold at least one element. Its first and last entries bound the holiday query,
     * while nongli data is built for every non-null entry. requestedDate is echoed back under
     * "date" in the message Bundle.
     */
    public void loadHolidayAndNongliAsync(final DateInfo requestedDate, final ArrayList<DateInfo> dates, final Handler handler) {
        refreshDate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (hl_biz.this.lock) {
                    JieRiManager.ensureInit();
                    DateInfo first = dates.get(0);
                    // With a single date, first and last are the same object and the holiday range
                    // is that one day.
                    DateInfo last = dates.get(dates.size() - 1);
                    ArrayList<HolidayInfo> holidays = new ArrayList<>();
                    // On the first call only, holidays are fetched on a separate thread, and
                    // holidays goes out empty. That thread later delivers the holidays as a 1012
                    // message or announces them with a broadcast.
                    if (hl_biz.this.firstLoad) {
                        hl_biz.this.firstLoad = false;
                        hl_biz.this.downloadHolidays(first, last, requestedDate, handler);
                    } else {
                        hl_biz.this.loadHolidaysInto(first, last, holidays);
                    }
                    ArrayList<hl_nongli_data> nongliList = new ArrayList<>();
                    hl_biz.this.fillNongli(dates, nongliList);
                    // The 106 message carries three Bundle entries: holidays, nl_datas and date.
                    // The handler runs it on its own looper, not on this thread.
                    Message obtainMessage = handler.obtainMessage();
                    obtainMessage.arg1 = 106;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("holidays", holidays);
                    bundle.putSerializable("nl_datas", nongliList);
                    bundle.putSerializable("date", requestedDate);
                    obtainMessage.setData(bundle);
                    handler.sendMessage(obtainMessage);
                }
            }
        }).start();
    }

    /**
     * Builds the nongli entry for one date. The current festival processor is tried first, then
     * the other processors in index order, then the default. The first non-empty text wins, and
     * the default's text is used even if it is empty. The chosen processor's type picks the
     * colour: 1 gives JieRi, 2 gives JieQi, and anything else gives normal. Returns null after
     * logging on any exception.
     */
    public hl_nongli_data getNongliData(DateInfo dateInfo) {
        try {
            FestivalInfo festivalInfo = new FestivalInfo();
            int currentIndex = JieRiManager.getCurrentIndex();
            JieRiProcessor jieRiProcessor = JieRiManager.getProcessor(currentIndex);
            String festivalText = null;
            if (jieRiProcessor != null) {
                festivalText = jieRiProcessor.getFestivalText(dateInfo, festivalInfo);
                if (TextUtils.isEmpty(festivalText)) {
                    // Dropping the current processor when its text is empty is what lets the
                    // fallback loop below run.
                    jieRiProcessor = null;
                    festivalText = null;
                }
            }
            // fall back to the other processors, then to the default one
            if (jieRiProcessor == null) {
                for (int i = 0; i < JieRiManager.getProcessorCount(); i++) {
                    if (i != currentIndex) {
                        JieRiProcessor other = JieRiManager.getProcessor(i);
                        String otherText = other.getFestivalText(dateInfo, festivalInfo);
                        if (!TextUtils.isEmpty(otherText)) {
                            jieRiProcessor = other;
                            festivalText = otherText;
                            break;
                        }
                    }
                }
            }
            if (jieRiProcessor == null) {
                jieRiProcessor = JieRiManager.getDefaultProcessor();
                festivalText = jieRiProcessor.getFestivalText(dateInfo, festivalInfo);
            }
            int type = jieRiProcessor.getType();
            int color = HlTableTheme.nongliColorNormal;
            if (type == 1) {
                color = HlTableTheme.nongliColorJieRi;
            } else if (type == 2) {
                color = HlTableTheme.nongliColorJieQi;
            }
            hl_nongli_data nongliData = new hl_nongli_data();
            nongliData.lunarLabel = festivalText;
            nongliData.lunarFlag = color;
            return nongliData;
        } catch (Exception e) {
            hl_helper.logError("get_nonli_error");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends to nongliList and skips null dates and null results, so the output can be shorter
     * than dates and index positions need not line up. Each entry is stamped with its date so
     * indexNongliByDay can key it.
     */
    public void fillNongli(ArrayList<DateInfo> dates, ArrayList<hl_nongli_data> nongliList) {
        for (int i = 0; i < dates.size(); i++) {
            DateInfo dateInfo = dates.get(i);
            if (dateInfo != null) {
                hl_nongli_data nongliData = getNongliData(dateInfo);
                if (nongliData != null) {
                    nongliData.year = dateInfo.year;
                    nongliData.month = dateInfo.month;
                    nongliData.day = dateInfo.day;
                    nongliList.add(nongliData);
                }
            }
        }
    }

    /**
     * Runs on the download thread and sends an arg1 1012 message with date and holidays entries,
     * read from the stored holiday data for the range.
     */
    public final void postHolidayData(DateInfo start, DateInfo end, DateInfo requestedDate, Handler handler) {
        ArrayList<HolidayInfo> holidays = new ArrayList<>();
        loadHolidaysInto(start, end, holidays);
        Message message = new Message();
        message.arg1 = 1012;
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", requestedDate);
        bundle.putSerializable("holidays", holidays);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * The broadcast is posted to the main thread, so the download thread does not send it itself.
     */
    public final void sendHolidayChangeBroadcast() {
        ThreadUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                CalendarApp.context.sendBroadcast(new Intent("ACTION_HOLIDAY_CHANGE_REFRESH"));
            }
        });
    }

    /**
     * If updateHolidayData() reports a change, screens are told through a broadcast. Otherwise the
     * stored holidays are posted straight to the handler. Errors are only logged.
     */
    public void downloadHolidays(final DateInfo start, final DateInfo end, final DateInfo requestedDate, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("async_download_load_holiday");
                try {
                    if (CalendarContext.getInstance(CUIProxy.getContext()).getCalendarModule().updateHolidayData()) {
                        hl_biz.this.sendHolidayChangeBroadcast();
                    } else {
                        hl_biz.this.postHolidayData(start, end, requestedDate, handler);
                    }
                } catch (Exception unused) {
                    hl_helper.logError("download_holiday error ");
                }
            }
        }).start();
    }
}
