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
    public DateInfo date;
    public final Object lock = new Object();
    public boolean weekFlag;
    public boolean firstLoad = true;

    public hl_biz(DateInfo dateInfo) {
        this.date = dateInfo;
        loadWeekConfig();
    }

    /**
     * Both dates must be non-null; only year and month are compared, so any two days of the same
     * month match.
     */
    public static boolean isSameMonth(DateInfo dateInfo, DateInfo dateInfo2) {
        return (dateInfo == null || dateInfo2 == null || dateInfo.year != dateInfo2.year || dateInfo2.month != dateInfo.month) ? false : true;
    }

    public static boolean isSameDay(DateInfo dateInfo, DateInfo dateInfo2) {
        return (dateInfo == null || dateInfo2 == null || !dateInfo.equalByDay(dateInfo2)) ? false : true;
    }

    /**
     * Keys each entry by yearMonthDayKey(). A later entry with the same key replaces an earlier
     * one. A null list gives an empty index.
     */
    public static SparseArray<hl_nongli_data> indexNongliByDay(ArrayList<hl_nongli_data> arrayList) {
        SparseArray<hl_nongli_data> sparseArray = new SparseArray<>();
        if (arrayList != null) {
            Iterator<hl_nongli_data> it = arrayList.iterator();
            while (it.hasNext()) {
                hl_nongli_data next = it.next();
                sparseArray.put(next.yearMonthDayKey(), next);
            }
        }
        return sparseArray;
    }

    /**
     * Matches by equality of the formatted date string and returns the first hit, or null if none
     * matches. The list must not be null.
     */
    public static HolidayInfo findHolidayByDate(ArrayList<HolidayInfo> arrayList, DateInfo dateInfo) {
        String d = DateInfoFormatterUtil.formatDate(dateInfo);
        Iterator<HolidayInfo> it = arrayList.iterator();
        while (it.hasNext()) {
            HolidayInfo next = it.next();
            if (d.equals(next.getDate())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Cells whose date is null keep their current holiday value. Dated cells are always
     * overwritten, with null when no holiday matches.
     */
    public static void assignHolidays(hl_sub_mw_data[] hl_sub_mw_dataArr, ArrayList<HolidayInfo> arrayList) {
        for (int i = 0; i < hl_sub_mw_dataArr.length; i++) {
            hl_sub_mw_data hl_sub_mw_data = hl_sub_mw_dataArr[i];
            if (hl_sub_mw_data.date != null) {
                hl_sub_mw_data.holidayInfo = findHolidayByDate(arrayList, hl_sub_mw_data.date);
            }
        }
    }

    /**
     * Builds the day index once, so each cell lookup avoids a list scan. Dated cells without a
     * matching entry get null.
     */
    public static void assignNongli(hl_sub_mw_data[] hl_sub_mw_dataArr, ArrayList<hl_nongli_data> arrayList) {
        SparseArray<hl_nongli_data> indexNongliByDay = indexNongliByDay(arrayList);
        for (int i = 0; i < hl_sub_mw_dataArr.length; i++) {
            hl_sub_mw_data hl_sub_mw_data = hl_sub_mw_dataArr[i];
            if (hl_sub_mw_data.date != null) {
                hl_sub_mw_data.lunarData = indexNongliByDay.get(hl_sub_mw_data.date.yearMonthDayKey(), null);
            }
        }
    }

    /**
     * Works on a copy, so the passed date is never changed. If shifting throws, the original
     * object itself is returned, not a copy.
     */
    public static DateInfo shiftDate(int i, DateInfo dateInfo, int i2) {
        try {
            DateInfo dateInfo2 = new DateInfo(dateInfo);
            ComfunHelp.addToDate(i, dateInfo2, i2);
            // wrap around the supported range 1900..2100
            if (dateInfo2.getYear() < 1900) {
                dateInfo2.setYear(2100);
                dateInfo2.setMonth(12);
                dateInfo2.setDay(31);
            }
            if (dateInfo2.getYear() > 2100) {
                dateInfo2.setYear(1900);
                dateInfo2.setMonth(1);
                dateInfo2.setDay(1);
            }
            return dateInfo2;
        } catch (Exception e) {
            e.printStackTrace();
            return dateInfo;
        }
    }

    /**
     * With z false, weekday 0 is mapped to 7, so weeks run from weekday 1 to weekday 7. Each date
     * is moved back by c - 1 to the start of its week, and the two starts are compared. For
     * example, c = 3 moves a date back by 2.
     */
    public static boolean isSameWeek(DateInfo dateInfo, DateInfo dateInfo2, boolean z) {
        int c = CalendarInfo.getWeekIndex(dateInfo);
        if (!z && c == 0) {
            c = 7;
        }
        int c2 = CalendarInfo.getWeekIndex(dateInfo2);
        if (!z && c2 == 0) {
            c2 = 7;
        }
        return isSameDay(shiftDate(1 - c, dateInfo, Calendar.DATE), shiftDate(1 - c2, dateInfo2, Calendar.DATE));
    }

    /**
     * True only when the gap is strictly over 3,600,000 ms (one hour). If either date is null, the
     * result is false.
     */
    public static boolean isTimeDiffOverHour(DateInfo dateInfo, DateInfo dateInfo2) {
        return (dateInfo == null || dateInfo2 == null || Math.abs(dateInfo.toDate().getTime() - dateInfo2.toDate().getTime()) <= 3600000) ? false : true;
    }

    public static String weekLabel(boolean z, DateInfo dateInfo) {
        return "第" + CalendarInfo.getGregorianIndex(z, dateInfo) + "周 ";
    }

    /**
     * Stores 0 under "clientHolidayMaxVer".
     */
    public static void resetHolidayVersion() {
        ConfigHelper.getInstance(CalendarApp.context).putInt("clientHolidayMaxVer", 0);
    }

    /**
     * Queries from the formatted day up to the same day at 23:59:59. The returned list is reversed
     * in place before it is handed back.
     */
    public static ArrayList<CalendarBusiness> getTasksOfDay(Context context, DateInfo dateInfo) {
        String d = DateInfoFormatterUtil.formatDate(dateInfo);
        ArrayList<CalendarBusiness> h = TaskModule.getInstance().getTasks(context, d, d + " 23:59:59");
        Collections.reverse(h);
        return h;
    }

    public void refreshDate() {
        this.date = CalendarInfo.now();
    }

    /**
     * Reads the "Week" setting, which defaults to false. The grid builders read weekFlag, so call
     * this again after that setting changes.
     */
    public void loadWeekConfig() {
        this.weekFlag = ConfigHelper.getInstance(CUIProxy.getContext()).getBoolean("Week", false);
    }

    public boolean isWeekFlag() {
        return this.weekFlag;
    }

    /**
     * Fills every cell, in order, with consecutive dates around the given date and marks all of
     * them cellType 1. The given date lands at index b - 1. With weekFlag set, that index moves
     * one cell to the right, and weekday 7 wraps back to the first cell.
     */
    public void fillWeekGrid(hl_sub_mw_data[] hl_sub_mw_dataArr, DateInfo dateInfo) {
        DateInfo dateInfo2 = new DateInfo(dateInfo);
        int b = WeekUtil.weekdayOfDate(dateInfo2);
        if (this.weekFlag) {
            if (b != 7) {
                b++;
            } else {
                b = 1;
            }
        }
        for (int i = 0; i < hl_sub_mw_dataArr.length; i++) {
            hl_sub_mw_dataArr[i].date = shiftDate(i - (b - 1), dateInfo2, Calendar.DATE);
            hl_sub_mw_dataArr[i].position = 1;
        }
    }

    /**
     * Lays out a 42-cell month grid: leading days from the previous month, then the whole month,
     * then days from the next month. The array must hold at least 42 entries. Existing cell
     * DateInfo objects are reused and changed in place. The return value is the index of the first
     * next-month cell.
     */
    public int fillMonthGrid(hl_sub_mw_data[] hl_sub_mw_dataArr, DateInfo dateInfo) {
        DateInfo dateInfo2;
        DateInfo dateInfo3;
        int actualMaximum;
        DateInfo dateInfo4 = new DateInfo(dateInfo);
        dateInfo4.day = 1;
        int f = GregorianCalendar.daysInMonth(dateInfo4.year, dateInfo4.month);
        int b = WeekUtil.weekdayOfDate(dateInfo4);
        // With weekFlag set, the first-day column moves by one, and 7 wraps back to 1.
        if (this.weekFlag) {
            if (b != 7) {
                b++;
            } else {
                b = 1;
            }
        }
        // i: index of the first cell after the current month, i2: cells taken by the previous month
        int i = (b + f) - 1;
        int i2 = b - 1;
        if (i2 > 0) {
            dateInfo2 = new DateInfo(dateInfo4);
            ComfunHelp.addToDate(-1, dateInfo2, Calendar.MONTH);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateInfo2.toDateByYMD());
            // The length of the previous month.
            actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            dateInfo2 = null;
            actualMaximum = 0;
        }
        if (i < 41) {
            dateInfo3 = new DateInfo(dateInfo4);
            ComfunHelp.addToDate(1, dateInfo3, Calendar.MONTH);
        } else {
            dateInfo3 = null;
        }
        int nextMonthDay = 0;
        for (int i4 = 0; i4 < 42; i4++) {
            hl_sub_mw_dataArr[i4].lunarData = null;
            DateInfo dateInfo5 = hl_sub_mw_dataArr[i4].date;
            if (dateInfo5 == null) {
                dateInfo5 = new DateInfo();
            }
            if (i4 < i2) {
                dateInfo5.year = dateInfo2.year;
                dateInfo5.month = dateInfo2.month;
                // The leading cells count up to the previous month's last day. With actualMaximum
                // = 30 and i2 = 2, cells 0 and 1 get days 29 and 30.
                dateInfo5.day = actualMaximum + i4 - i2 + 1;
                dateInfo5.hour = dateInfo2.hour;
                dateInfo5.minute = dateInfo2.minute;
                hl_sub_mw_dataArr[i4].date = dateInfo5;
                hl_sub_mw_dataArr[i4].position = 1;
            } else if (i4 >= i) {
                dateInfo5.year = dateInfo3.year;
                dateInfo5.month = dateInfo3.month;
                nextMonthDay++;
                dateInfo5.day = nextMonthDay;
                dateInfo5.hour = dateInfo3.hour;
                dateInfo5.minute = dateInfo3.minute;
                hl_sub_mw_dataArr[i4].date = dateInfo5;
                hl_sub_mw_dataArr[i4].position = 1;
            } else {
                dateInfo5.year = dateInfo4.year;
                dateInfo5.month = dateInfo4.month;
                // Cell b - 1 gets day 1.
                dateInfo5.day = i4 - b + 2;
                dateInfo5.hour = dateInfo4.hour;
                dateInfo5.minute = dateInfo4.minute;
                hl_sub_mw_dataArr[i4].date = dateInfo5;
                hl_sub_mw_dataArr[i4].position = 0;
            }
        }
        return i;
    }

    /**
     * The list is cleared first. Any failure is swallowed, so the caller may get an empty or
     * partial list.
     */
    public void loadHolidaysInto(DateInfo dateInfo, DateInfo dateInfo2, ArrayList<HolidayInfo> arrayList) {
        try {
            arrayList.clear();
            CalendarContext.getInstance(CUIProxy.getContext()).getCalendarModule().loadHolidaysInRange(DateInfoFormatterUtil.formatDate(dateInfo), DateInfoFormatterUtil.formatDate(dateInfo2), arrayList);
        } catch (Exception unused) {
        }
    }

    /**
     * The list must be non-empty; its first and last dates bound the holiday query. Work runs on a
     * new thread and is serialized by lock. The result is sent as arg1 106 with "holidays",
     * "nl_datas" and "date".
     */
    public void loadHolidayAndNongliAsync(final DateInfo dateInfo, final ArrayList<DateInfo> arrayList, final Handler handler) {
        refreshDate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (hl_biz.this.lock) {
                    JieRiManager.ensureInit();
                    DateInfo dateInfo2 = (DateInfo) arrayList.get(0);
                    ArrayList arrayList2 = arrayList;
                    DateInfo dateInfo3 = (DateInfo) arrayList2.get(arrayList2.size() - 1);
                    ArrayList<HolidayInfo> arrayList3 = new ArrayList<>();
                    // On the first call only, holidays are fetched on a separate thread, and
                    // arrayList3 goes out empty. That thread later delivers the holidays as a 1012
                    // message or announces them with a broadcast.
                    if (hl_biz.this.firstLoad) {
                        hl_biz.this.firstLoad = false;
                        hl_biz.this.downloadHolidays(dateInfo2, dateInfo3, dateInfo, handler);
                    } else {
                        hl_biz.this.loadHolidaysInto(dateInfo2, dateInfo3, arrayList3);
                    }
                    ArrayList<hl_nongli_data> arrayList4 = new ArrayList<>();
                    hl_biz.this.fillNongli(arrayList, arrayList4);
                    Message obtainMessage = handler.obtainMessage();
                    obtainMessage.arg1 = 106;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("holidays", arrayList3);
                    bundle.putSerializable("nl_datas", arrayList4);
                    bundle.putSerializable("date", dateInfo);
                    obtainMessage.setData(bundle);
                    handler.sendMessage(obtainMessage);
                }
            }
        }).start();
    }

    /**
     * Tries the current processor, then each other processor in index order, and finally the
     * default processor. The first one that returns non-empty text supplies both the text and the
     * style. Any exception logs an error and returns null.
     */
    public hl_nongli_data getNongliData(DateInfo dateInfo) {
        try {
            FestivalInfo festivalInfo = new FestivalInfo();
            int e = JieRiManager.getCurrentIndex();
            JieRiProcessor jieRiProcessor = JieRiManager.getProcessor(e);
            String str = null;
            if (jieRiProcessor != null) {
                str = jieRiProcessor.getFestivalText(dateInfo, festivalInfo);
                if (TextUtils.isEmpty(str)) {
                    jieRiProcessor = null;
                    str = null;
                }
            }
            // fall back to the other processors, then to the default one
            if (jieRiProcessor == null) {
                for (int i = 0; i < JieRiManager.getProcessorCount(); i++) {
                    if (i != e) {
                        JieRiProcessor other = JieRiManager.getProcessor(i);
                        String otherText = other.getFestivalText(dateInfo, festivalInfo);
                        if (!TextUtils.isEmpty(otherText)) {
                            jieRiProcessor = other;
                            str = otherText;
                            break;
                        }
                    }
                }
            }
            if (jieRiProcessor == null) {
                jieRiProcessor = JieRiManager.getDefaultProcessor();
                str = jieRiProcessor.getFestivalText(dateInfo, festivalInfo);
            }
            int c = jieRiProcessor.getType();
            int i2 = HlTableTheme.nongliColorNormal;
            if (c == 1) {
                i2 = HlTableTheme.nongliColorJieRi;
            } else if (c == 2) {
                i2 = HlTableTheme.nongliColorJieQi;
            }
            hl_nongli_data hl_nongli_data = new hl_nongli_data();
            hl_nongli_data.lunarLabel = str;
            hl_nongli_data.lunarFlag = i2;
            return hl_nongli_data;
        } catch (Exception e2) {
            hl_helper.logError("get_nonli_error");
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Null dates and failed lookups are skipped, so the output can be shorter than the input. Each
     * entry gets the date's year, month and day, which indexNongliByDay later uses as its key.
     */
    public void fillNongli(ArrayList<DateInfo> arrayList, ArrayList<hl_nongli_data> arrayList2) {
        for (int i = 0; i < arrayList.size(); i++) {
            DateInfo dateInfo = arrayList.get(i);
            if (dateInfo != null) {
                hl_nongli_data nongliData = getNongliData(dateInfo);
                if (nongliData != null) {
                    nongliData.year = dateInfo.year;
                    nongliData.month = dateInfo.month;
                    nongliData.day = dateInfo.day;
                    arrayList2.add(nongliData);
                }
            }
        }
    }

    /**
     * Sends the holidays for the range as arg1 1012, together with the requested date under
     * "date".
     */
    public final void postHolidayData(DateInfo dateInfo, DateInfo dateInfo2, DateInfo dateInfo3, Handler handler) {
        ArrayList<HolidayInfo> arrayList = new ArrayList<>();
        loadHolidaysInto(dateInfo, dateInfo2, arrayList);
        Message message = new Message();
        message.arg1 = 1012;
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", dateInfo3);
        bundle.putSerializable("holidays", arrayList);
        message.setData(bundle);
        handler.sendMessage(message);
    }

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
    public void downloadHolidays(final DateInfo dateInfo, final DateInfo dateInfo2, final DateInfo dateInfo3, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("async_download_load_holiday");
                try {
                    if (CalendarContext.getInstance(CUIProxy.getContext()).getCalendarModule().updateHolidayData()) {
                        hl_biz.this.sendHolidayChangeBroadcast();
                    } else {
                        hl_biz.this.postHolidayData(dateInfo, dateInfo2, dateInfo3, handler);
                    }
                } catch (Exception unused) {
                    hl_helper.logError("download_holiday error ");
                }
            }
        }).start();
    }
}
