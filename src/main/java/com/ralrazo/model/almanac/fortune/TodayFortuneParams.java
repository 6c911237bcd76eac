/*
 * Builds the personal block of the today-fortune request from a stored PeopleInfo. The constructor
 * fills name, solar and lunar birthdays, sex, hour, timezone offset, leap flags, job and marital
 * values. It uses static helpers to format the local GMT offset and array lookups that fall back
 * to entry 0.
 */
package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequestParams;
import com.nd.calendar.util.CalendarInfo;
import com.nd.todo.common.DateTimeFun;

import java.util.TimeZone;

public class TodayFortuneParams extends TodayFortuneRequestParams {
    public TodayFortuneParams(PeopleInfo people) {
        this.jsonPostParams.personal = new JsonPostParams.Personal();
        JsonPostParams.Personal info = this.jsonPostParams.personal;
        info.name = people.sPersonName.replace("-", "");//中间的-去掉
        // Month and day are zero-padded: year 1990, month 3 and day 7 become "1990-03-07".
        info.birthday = people.iYear
                + "-" + String.format("%02d", people.iMonth)
                + "-" + String.format("%02d", people.iDay);

        // Only the part before the first '-' decides cmpSurname: "AB-C" gives true and "A-BC"
        // false, while a name without '-' is judged as a whole.
        String[] infoSurname = people.sPersonName.split("-");
        info.cmpSurname = infoSurname[0].length() > 1;

        info.sex = people.sSex;
        int hour = people.iHour;
        DateInfo dateInfo = new DateInfo(people.iYear, people.iMonth, people.iDay);
        dateInfo.setHour(hour);
        DateInfo lunarDateInfo = CalendarInfo.toLunarDate(dateInfo);

        // If lunar conversion returns null, a fixed lunar birthday is sent instead.
        if (lunarDateInfo != null) {
            info.birthdayNL = String.format("%d-%02d-%02d",
                    lunarDateInfo.year, lunarDateInfo.month, lunarDateInfo.day);
        } else {
            info.birthdayNL = "1980-12-12";
        }

        info.timezone = getLocalTimezoneOffset();

        DateInfo personBirthDay = new DateInfo(people.iYear, people.iMonth, people.iDay);
        info.leapYear = DateTimeFun.isLeapYear(personBirthDay.toDate());

        LunarInfo lunarInfo = CalendarInfo.getLunarInfo(new DateInfo(people.iYear, people.iMonth, people.iDay));
        // leapMonth keeps its default when lunar info is unavailable.
        if (lunarInfo != null) {
            info.leapMonth = lunarInfo.isLeepMonth;
        }
        info.hour = people.iHour;
        info.hourNL = people.sLlHour;
        setJob(people.occupation);
        setMarital(people.marital);
        info.birthplace = "";
    }

    /**
     * Pads to at least pad digits and writes longer values whole: with pad 2, the value 5 gives
     * "05" and 123 gives "123".
     */
    public static void appendZeroPadded(StringBuilder sb, int pad, int value) {
        String v = Integer.toString(value);
        for (int i = 0; i < pad - v.length(); ++i) {
            sb.append('0');
        }
        sb.append(v);
    }

    /**
     * Works from whole minutes of a millisecond offset: 19,800,000 ms is 330 min, or 5 h 30 min,
     * giving "GMT+05:30", and -12,600,000 gives "GMT-03:30". gmt adds the prefix and lenient the
     * colon.
     */
    public static String formatGmtOffset(boolean gmt, boolean lenient, int offset) {
        char sign;
        int hours, minutes;
        minutes = offset / 60000;

        if (minutes < 0) {
            sign = '-';
            minutes = -minutes;
        } else {
            sign = '+';
        }
        StringBuilder result = new StringBuilder(9);
        if (gmt) {
            result.append("GMT");
        }
        result.append(sign);

        hours = minutes / 60;
        minutes -= hours * 60;

        appendZeroPadded(result, 2, hours);
        if (lenient) {
            result.append(':');
        }
        appendZeroPadded(result, 2, minutes);

        return result.toString();
    }

    /**
     * Uses the raw offset, so daylight saving time is not included.
     */
    public static String getLocalTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        return formatGmtOffset(true, true, tz.getRawOffset());
    }

    /**
     * Indexes at or past the end of OCCUPATION_ARRAY fall back to entry 0, and setMarital treats
     * MARITAL_ARRAY the same way.
     */
    public void setJob(int select) {
        if (select >= PeopleInfo.OCCUPATION_ARRAY.length) {
            select = 0;
        }
        this.jsonPostParams.personal.job = PeopleInfo.OCCUPATION_ARRAY[select];
    }

    public void setMarital(int select) {
        if (select >= PeopleInfo.MARITAL_ARRAY.length) {
            select = 0;
        }
        this.jsonPostParams.personal.love = PeopleInfo.MARITAL_ARRAY[select];
    }
        @Override
    public boolean isUseNewCommonParamsAppend() {
        return true;
    }
}
