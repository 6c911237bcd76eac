/*
 * Names the Buddhist observances for a Gregorian date. The date is converted to a lunar date and
 * tested against fixed month-day tables in FestivalData, against the last day of months 7 and 9,
 * and against recurring fast days. getFestivals joins every match with commas in a fixed order,
 * while getFestivalName returns only the first match in priority order, using short names.
 * Leap-month dates skip the tables and the month-end check but still go through the fast-day
 * checks.
 */
package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

public class BuddhaFestival {
    /**
     * 根据公历日期获取其所属的佛教节日（无则为""），多个节日时后面的追加在前面的之后
     */
    public static String getFestivals(DateInfo date) {
        DateInfo lunarDate = CalendarInfo.toLunarDate(date);
        StringBuffer sb = new StringBuffer();
        if (!lunarDate.isRunYue) {
            // Table keys are month*100+day, so lunar month 4 day 8 looks up 408.
            String dayName = FestivalData.buddhaFestivals.get(lunarDate.month * 100
                    + lunarDate.day);
            if (!TextUtils.isEmpty(dayName)) {
                sb.append(dayName);
                sb.append(',');
            }
            // Passing false returns the full name rather than the short one.
            dayName = getBuddhistDay(lunarDate, false);
            if (!TextUtils.isEmpty(dayName)) {
                sb.append(dayName);
                sb.append(',');
            }
        }

        if (isGuanyinDay(lunarDate)) {
            sb.append("观音斋");
            sb.append(',');
        }
        if (isFourKingsDay(lunarDate)) {
            sb.append("四天王巡行");
            sb.append(',');
        }
        if (isTibetanDay(lunarDate)) {
            sb.append("地藏斋");
            sb.append(',');
        }
        // Each name was appended with a trailing comma, so dropping the last one leaves "A,B";
        // when nothing matched, the buffer stays empty and "" is returned.
        if (sb.length() > 0) {// 删除最后一个逗号
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 根据公历日期获取其所属的佛教节日（无则为""），多个节日时显示最优先的名称
     */
    public static String getFestivalName(DateInfo date) {
        DateInfo lunarDate = CalendarInfo.toLunarDate(date);
        if (!lunarDate.isRunYue) {
            String dayName = FestivalData.buddhaMainShortNames.get(lunarDate.month * 100
                    + lunarDate.day);
            if (!TextUtils.isEmpty(dayName))
                return dayName;
            dayName = FestivalData.buddhaOtherShortNames.get(lunarDate.month * 100 + lunarDate.day);
            if (!TextUtils.isEmpty(dayName))
                return dayName;
            dayName = getBuddhistDay(lunarDate, true);
            if (!TextUtils.isEmpty(dayName))
                return dayName;
        }

        if (isGuanyinDay(lunarDate)) {
            return "观音斋";
        }
        if (isFourKingsDay(lunarDate)) {
            return "四天王";
        }
        if (isTibetanDay(lunarDate)) {
            return "地藏斋";
        }
        return "";
    }

    /**
     * 农历佛教节日，非节日返回""<br/>
     * shortName 为 true 时返回简称
     */
    public static final String getBuddhistDay(DateInfo date, boolean shortName) {
        int month = date.getMonth();
        // Only the last day of lunar months 7 and 9 qualifies, and no day below 29 can be a
        // month's last day.
        if ((month != 7 && month != 9) || date.day < 29) {
            return "";
        }

        // The check uses the month's actual length, so day 29 qualifies only in a 29-day month; in
        // a 30-day month it returns "".
        int days = LunarUtil.getMonthDays(date.year, date.month);// 农历月天数
        if (days != date.day) {
            return "";
        }

        if (date.getMonth() == 7) {
            return shortName ? "地藏菩萨" : "地藏王菩萨圣诞";
        } else {
            return shortName ? "药师佛诞" : "药师佛圣诞";
        }
    }

    /**
     * 四天王日
     */
    public static final boolean isFourKingsDay(DateInfo date) {
        int day = date.getDay();
        // In a 29-day month day 28 also counts, on top of the fixed days 8, 14, 15, 23, 29 and 30.
        if (day == 28 && LunarUtil.getMonthDays(date.getYear(), date.getMonth()) == 29)
            return true;
        return day == 8 || day == 14 || day == 15 || day == 23 || day == 29 || day == 30;
    }

    public static final boolean isGuanyinDay(DateInfo date) {
        int month = date.getMonth();
        int day = date.getDay();
        // Uses the same month*100+day key as the festival tables, and the leap flag is not
        // checked, so leap-month days match too.
        int key = month * 100 + day;
        switch (key) {
            case 108:
            case 207:
            case 209:
            case 219:
            case 303:
            case 306:
            case 313:
            case 422:
            case 503:
            case 517:
            case 616:
            case 618:
            case 619:
            case 623:
            case 713:
            case 816:
            case 919:
            case 923:
            case 1002:
            case 1119:
            case 1124:
            case 1225:
                return true;

            default:
                return false;
        }
    }

    /**
     * 地藏斋日
     */
    public static final boolean isTibetanDay(DateInfo date) {
        boolean result = false;
        int day = date.getDay();
        if (day == 1 || day == 8 || day == 14 || day == 15 || day == 18 || day == 23 || day == 24
                || day == 28 || day == 29 || day == 30) {
            result = true;
        } else if (day == 27) {
            // Day 27 counts only when the length checked equals 29; for a leap month that value
            // comes from LunarUtil.getYearDays instead of getMonthDays.
            int days = date.isRunYue ? LunarUtil.getYearDays(date.year) : LunarUtil
                    .getMonthDays(date.year, date.month);
            if (days == 29)
                result = true;
        }
        return result;
    }
}
