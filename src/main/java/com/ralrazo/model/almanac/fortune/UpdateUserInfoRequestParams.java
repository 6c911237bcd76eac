/*
 * Converts a PeopleInfo profile into the personal section of a user-info report: user id, name,
 * solar and lunar birthdays, leap flags, birth hour, occupation, marital status and the device
 * time zone. The constructor creates jsonPostParams.personal first and then fills it;
 * setOccupation and setMarital write into that object, so they need it to exist. append and
 * pretify turn the default time zone's raw offset into a "GMT+hh:mm" style string.
 */
package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.request.ReportUserInfoRequest.ReportUserInfoRequestParams;
import com.nd.calendar.util.CalendarInfo;
import com.nd.todo.common.DateTimeFun;

import java.util.TimeZone;

public class UpdateUserInfoRequestParams extends ReportUserInfoRequestParams {

    public UpdateUserInfoRequestParams() {
    }

    // Appends value left-padded with zeros to width digits
    public static void append(StringBuilder stringBuilder, int width, int value) {
        String digits = Integer.toString(value);
        // Values that already have width or more digits get no padding, e.g. width=2, value=123
        // gives "123".
        for (int j = 0; j < width - digits.length(); j++)
            stringBuilder.append('0');
        stringBuilder.append(digits);
    }

    // Formats a millisecond offset as e.g. "GMT+08:00"
    public static String pretify(boolean needTitle, boolean spliteMinute, int tzOffset) {
        // Integer division drops the seconds. For example, -19800000 ms gives -330 minutes, which
        // becomes '-' and 330, then hours 5 and minutes 30, printed "-05:30".
        int totalMinutes = tzOffset / 60000;
        char plusOrMinus = '+';
        if (totalMinutes < 0) {
            plusOrMinus = '-';
            totalMinutes = -totalMinutes;
        }
        // Nine characters fit the longest form, "GMT+08:00".
        StringBuilder sb = new StringBuilder(9);
        if (needTitle)
            sb.append("GMT");
        sb.append(plusOrMinus);
        append(sb, 2, totalMinutes / 60);
        if (spliteMinute)
            sb.append(':');
        append(sb, 2, totalMinutes % 60);

        return sb.toString();
    }

    public static String getCurrentTimezone() {
        // getRawOffset excludes daylight saving, so the string shows the standard offset even
        // during summer time.
        return pretify(true, true, TimeZone.getDefault().getRawOffset());
    }

    public void setOccupation(int occupation) {
        // Indexes at or past the table length fall back to entry 0.
        if (occupation >= PeopleInfo.OCCUPATION_ARRAY.length)
            occupation = 0;

        jsonPostParams.personal.job = PeopleInfo.OCCUPATION_ARRAY[occupation];
    }

    public void setMarital(int marital) {
        if (marital >= PeopleInfo.MARITAL_ARRAY.length)
            marital = 0;
        jsonPostParams.personal.love = PeopleInfo.MARITAL_ARRAY[marital];
    }

    public UpdateUserInfoRequestParams(PeopleInfo pInfo) {
        this();
        jsonPostParams.personal = new ReportUserInfoRequestParams.JsonPostParams.Personal();

        jsonPostParams.userId = pInfo.lUid + "";
        jsonPostParams.personal.name = pInfo.sPersonName.replace("-", "");
        // Month and day are zero-padded; the year is not.
        jsonPostParams.personal.birthday = pInfo.iYear + "-" + String.format("%02d", pInfo.iMonth) + "-" + String.format("%02d", pInfo.iDay);
        // True when the text before the first dash has more than one character, so "AB-C" gives
        // true and "A-BC" gives false. A name without a dash is measured whole.
        jsonPostParams.personal.cmpSurname = pInfo.sPersonName.split("-")[0].length() > 1;
        jsonPostParams.personal.sex = pInfo.sSex;
        DateInfo birthDate = new DateInfo(pInfo.iYear, pInfo.iMonth, pInfo.iDay);
        birthDate.setHour(pInfo.iHour);
        DateInfo lunarBirthDate = CalendarInfo.toLunarDate(birthDate);
        // The lunar date is formatted as year-MM-DD. When the conversion returns null, an empty
        // string is sent.
        if (lunarBirthDate != null)
            jsonPostParams.personal.birthdayNL = String.format("%d-%02d-%02d", lunarBirthDate.year, lunarBirthDate.month, lunarBirthDate.day);
        else
            jsonPostParams.personal.birthdayNL = "";
        jsonPostParams.personal.timezone = getCurrentTimezone();

        jsonPostParams.personal.leapYear = DateTimeFun.isLeapYear(new DateInfo(pInfo.iYear, pInfo.iMonth, pInfo.iDay).toDate());
        {
            DateInfo d = new DateInfo(pInfo.iYear, pInfo.iMonth, pInfo.iDay);
            LunarInfo li = CalendarInfo.getLunarInfoOf(d);
            // leapMonth is left at its default when no lunar info is found.
            if (li != null)
                jsonPostParams.personal.leapMonth = li.isLeepMonth;
        }

        jsonPostParams.personal.hour = pInfo.iHour;
        jsonPostParams.personal.hourNL = pInfo.sLlHour;

        setOccupation(pInfo.occupation);
        setMarital(pInfo.marital);

        jsonPostParams.personal.birthplace = "";
    }

}
