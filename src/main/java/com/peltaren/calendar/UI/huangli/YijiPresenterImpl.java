/*
 * Looks up, for one event id, the dates in a start-to-end range with a YjcInfo record for each
 * day, narrows that list, and passes it with a HuangLiExplainInfo to the view. initialize sets the
 * range from baseDate (or the current date) to three months later and starts the first load. Every
 * setter stores its value in a field and calls reload, so these fields are the shared state that
 * each load reads. A load runs the custom module query through the deferred manager, then the
 * weekend filter, then the zodiac conflict filter. Dates and records travel as two parallel
 * vectors matched by index, and both filters keep that pairing.
 */
package com.peltaren.calendar.UI.huangli;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.utils.HuangDaoJiRiIdDefine;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.nd.calendar.util.CalendarInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class YijiPresenterImpl extends AbstractPresenter<YijiContract.View>
        implements YijiContract.Presenter {
    /**
     * Anchor for the default range; initDates falls back to the current date when it is null.
     */
    public DateInfo baseDate;
    public DateInfo startDate;
    public DateInfo endDate;
    public boolean filterWeekend;
    public String eventId;
    public String excludeFirst;  // 设定排除属相
    /**
     * Second zodiac tested by filterConflicts; setManZodiac writes this slot, while setWomanZodiac
     * writes excludeFirst.
     */
    public String excludeSecond;
    public boolean filterConflict;
    /**
     * Set only in the constructor; it gates both isZodiacVisible and the zodiac conflict filter.
     */
    public boolean hasSpecialDay;


    public YijiPresenterImpl(YijiContract.View view, DateInfo baseInfo, String eventId, boolean luckyDay) {
        super(view);
        this.baseDate = baseInfo;
        this.eventId = eventId;
        this.filterConflict = luckyDay;

        hasSpecialDay = false;
        // Only an event whose id equals the name HuangDaoJiRiIdDefine returns for id "14" turns on
        // zodiac exclusion, with both slots preset to 鼠 and shown on the view at once.
        if (!TextUtils.isEmpty(eventId)) {
            boolean isRatDay = TextUtils.equals(this.eventId, HuangDaoJiRiIdDefine.getNameById("14"));
            if (isRatDay) {
                hasSpecialDay = true;
                excludeFirst = "鼠";
                excludeSecond = "鼠";
                view.showZodiac(excludeFirst, excludeSecond);
            }
        }
    }

    /**
     * Zero-pads to a four-digit year and a two-digit month and day; getDateRangeText uses this for
     * both ends of the range.
     */
    public final String formatDate(DateInfo dateInfo) {
        return dateInfo.getDateTime("%04d-%02d-%02d");
    }

    public final void initDates() {
        //尽量使用传进来的时间
        if (baseDate == null) {
            baseDate = CalendarInfo.now();
        }
        startDate = new DateInfo(baseDate);
        //默认选择开始日期之后3个月的时间
        Date cur = startDate.toDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cur);
        // Calendar.add clamps the day of month, so a start on the 31st lands on the last day of a
        // shorter month three months later.
        calendar.add(Calendar.MONTH, 3);
        Date end = calendar.getTime();
        endDate = new DateInfo(end);
    }

    private void loadExplain(HuangLiExplainInfo explainInfo, Vector<DateInfo> eDateList, Vector<YjcInfo> eYijiList) {
        CUIProxy.getCustoModule().isHuangLiValid(0, eventId, explainInfo);
        // The filters run after the query and rewrite the vectors in place; each keeps only the
        // entries that pass, so a date survives only if it passes both.
        CUIProxy.getCustoModule().queryDateRange(new DateInfo(startDate), new DateInfo(endDate), eventId, filterConflict, eYijiList, eDateList);
        filterWeekends(eYijiList, eDateList);
        filterConflicts(eYijiList, eDateList);
    }

    private void showResult(HuangLiExplainInfo explainInfo, Vector<DateInfo> eDateList, Vector<YjcInfo> eYijiList, Void aVoid) {
        getView().showYiJi(explainInfo, eDateList, eYijiList);
    }

    public void reload() {
        HuangLiExplainInfo explainInfo = new HuangLiExplainInfo();
        Vector<DateInfo> eDateList = new Vector<>();
        Vector<YjcInfo> eYijiList = new Vector<>();
        // Each call builds fresh containers that its deferred task and done callback capture, so
        // two reloads never write into the same vectors.
        UiKit.getDeferredManager().when(() -> loadExplain(explainInfo, eDateList, eYijiList))
                .done(v -> showResult(explainInfo, eDateList, eYijiList, v));
    }

    /**
     * Must run before the range getters, because it sets startDate and endDate;
     * setToggleChecked(false) then clears the weekend filter and starts the first load.
     */
    public void initialize() {
        initDates();
        setToggleChecked(false);
    }

    /**
     * Replaces only the chosen end of the range, then reloads.
     */
    @Override
    public void setDateRange(DateInfo date, boolean isStartDate) {
        if (isStartDate) {
            startDate = date;
        } else {
            endDate = date;
        }
        reload();
    }

    @Override
    public void setLuckyChecked(boolean isFilterConflict) {
        filterConflict = isFilterConflict;
        reload();
    }

    @Override
    public void setManZodiac(String zodiac) {
        this.excludeSecond = zodiac;
        reload();
    }

    @Override
    public void setWomanZodiac(String zodiac) {
        this.excludeFirst = zodiac;
        reload();
    }

    @Override
    public String[] getDateRangeText() {
        return new String[]{formatDate(startDate), formatDate(endDate)};
    }

    @Override
    public DateInfo[] getDateRange() {
        return new DateInfo[]{startDate, endDate};
    }

    @Override
    public boolean isZodiacVisible() {
        return hasSpecialDay;
    }

    @Override
    public boolean isSelectedDate(Date date) {
        // filterWeekends uses this as its keep test; it is true only for Saturday and Sunday,
        // whatever the locale's first day of week.
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        if ((cd.get(Calendar.DAY_OF_WEEK) == 7)
                || (cd.get(Calendar.DAY_OF_WEEK) == 1)) {//根据日历的规则，星期天为1  星期6为7
            return true;
        }

        return false;
    }

    @Override
    public void setToggleChecked(boolean isChecked) {
        filterWeekend = isChecked;
        reload();
    }

    /**
     * Keeps only weekend dates when filterWeekend is set. It reads hYijiList at each hDateList
     * index, so both vectors must be the same length.
     */
    public final void filterWeekends(Vector<YjcInfo> hYijiList, Vector<DateInfo> hDateList) {
        if (filterWeekend) {//过滤除周末
            Vector<YjcInfo> yijiList = new Vector<YjcInfo>();//存放所有的宜忌信息
            Vector<DateInfo> dateList = new Vector<DateInfo>();//存放所有的日期列表
            for (int i = 0; i < hDateList.size(); i++) {
                DateInfo dateInfo = hDateList.get(i);
                if (isSelectedDate(dateInfo.toDate())) {//周末
                    dateList.add(dateInfo);
                    yijiList.add(hYijiList.get(i));
                }
            }

            hYijiList.clear();
            hYijiList.addAll(yijiList);
            hDateList.clear();
            hDateList.addAll(dateList);
        }
    }

    public final void filterConflicts(Vector<YjcInfo> hYijiList, Vector<DateInfo> hDateList) {
        if (filterConflict && hasSpecialDay) {
            Vector<YjcInfo> yijiList = new Vector<YjcInfo>();//存放所有的宜忌信息
            Vector<DateInfo> dateList = new Vector<DateInfo>();//存放所有的日期列表
            for (int i = 0; i < hYijiList.size(); i++) {
                String chong = hYijiList.get(i).getStrChong();
                // An entry is dropped if its chong text contains either excluded zodiac anywhere;
                // with both slots set to 鼠, any day whose chong string includes 鼠 is removed.
                if ((chong.indexOf(excludeFirst, 0) == -1)
                        && (chong.indexOf(excludeSecond, 0) == -1)) {
                    yijiList.add(hYijiList.get(i));
                    dateList.add(hDateList.get(i));
                }
            }
            hYijiList.clear();
            hYijiList.addAll(yijiList);

            hDateList.clear();
            hDateList.addAll(dateList);
        }
    }
}
