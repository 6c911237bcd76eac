/*
 * Lunar-calendar and solar-term helpers that read static tables first and fall back to
 * LunarCalendar computations outside their ranges: packedDates covers 24 terms a year from 2015,
 * and monthDayBits covers one lunar year per entry from 2000. Lunar date text and zodiac come from
 * CalendarInfo.getLunarInfoOf. getTermName and formatSolarTerm both map a day to a term index, two
 * per month from 0 to 23, and confirm it through getTermDate. The name arrays are searched
 * linearly by the index lookups.
 */
package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;

public class LunarUtil {
    public static final String[] monthNames = { "", "", "", "", "", "", "", "", "", "", "", "" };
    public static final String[] branchNames = { "", "", "", "", "", "", "", "", "", "", "", "" };
    public static final String[] stemNames = { "", "", "", "", "", "", "", "", "", "" };
    /**
     * One int per lunar year from 2000; bit (month − 1) set means a 30-day month, clear means 29
     * days.
     */
    public static final int[] monthDayBits = {};

    /**
     * Encoded term date-times, 24 per year from 2015, indexed by (year − 2015) × 24 + term index
     * and decoded by the DateInfo(long) constructor.
     */
    public static long[] packedDates = {};
    
    public static String getLunarDateName(DateInfo dateInfo) {
        LunarInfo li = CalendarInfo.getLunarInfoOf(dateInfo);
        // Returns empty text rather than null when there is no lunar info.
        if (li == null) {
            return "";
        }
        return (li.isLeepMonth() ? "" : "") + li.getMonthname() + "" + li.getDayname();
    }

    public static String getTermName(DateInfo dateInfo) {
        int year = dateInfo.getYear();
        int month = dateInfo.getMonth();
        int day = dateInfo.getDay();
        // Only days 3–9 and 16–24 are checked against the term table; every other day returns null
        // without a lookup.
        if (day > 24 || day < 3) {
            return null;
        }

        if (day > 9 && day < 16) {
            return null;
        }

        // Days up to 9 map to the month's first term and days 16–24 to its second, so month 3, day
        // 20 gives index 5.
        int i = 2 * (month - 1) + (day <= 9 ? 0 : 1);
        DateInfo termDate = getTermDate(year, i);
        if (termDate.compareByDay(dateInfo) == 0) {
            return LunarJieQi.getJieQiName(i);
        }

        return null;
    }

    public static int getMonthDays(int year, int month) {
        int i = year - 2000;
        if (i >= 0 && i < monthDayBits.length) {
            int days = 29;
            // Example: month 4 reads bit 3, which gives 30 days when set.
            days += ((monthDayBits[i] >> (month - 1)) & 1);
            return days;
        }
        return LunarCalendar.getLunarMonthDays(year, month);
    }

    public static String getZodiac(DateInfo dateInfo) {
        LunarInfo li = CalendarInfo.getLunarInfoOf(dateInfo);
        if (li != null) {
            return li.getShenxiao();
        }
        return "";
    }

    public static String formatSolarTerm(DateInfo dateInfo) {
        int year = dateInfo.getYear();
        int month = dateInfo.getMonth();
        int day = dateInfo.getDay();
        boolean other = false;
        int i = 0;
        // Days after the 24th look ahead to next month's first term, so December 28 becomes index
        // 0 of January next year, and other makes the year print.
        if (day > 24) {
            month++;
            if (month > 12) {
                month = 1;
                year++;
                other = true;
            }
        } else if (day > 9) {
            i++;
        }

        i += (month - 1) * 2;

        DateInfo dateStart = getTermDate(year, i);
        // If the chosen term is already past, the next index is used, wrapping 23 to 0 in the
        // following year, so the result is the first term on or after the date.
        if (dateStart.compareByDay(dateInfo) < 0) {
            i++;
            if (i >= 24) {
                i -= 24;
                year++;
                other = true;
            }
            dateStart = getTermDate(year, i);
        }

        StringBuilder builder = new StringBuilder();
        builder.append(LunarJieQi.getJieQiName(i)).append(" ");
        if (other) {
            builder.append(dateStart.getYear()).append("/");
        }
        builder.append(dateStart.getMonth()).append("/").append(dateStart.getDay());
        // Hour and minute are zero-padded to two digits, giving for example "3/20 05:07" after the
        // name.
        builder.append(" ").append(dateStart.getHour() < 10 ? "0" : "").append(dateStart.getHour());
        builder.append(":").append(dateStart.getMinute() < 10 ? "0" : "").append(dateStart.getMinute());

        return builder.toString();
    }

    public static DateInfo getTermDate(int year,int index){
        // Example: year 2016, index 5 gives position 29.
        int position = (year - 2015)*24 + index;
        if(position >=0 && position < packedDates.length){
            long packed = packedDates[position];
            return new DateInfo(packed);
        }

        return LunarCalendar.calcTermDate(year,index);
    }

    public static int getYearDays(int year) {
        int days = 28;
        int v = decodeDigit(year);
        // Returns 28 when decodeDigit gives 0 or the year is outside 1899–2199; otherwise returns
        // 28 plus the digit at year − 1899, so '1' gives 29.
        if (v > 0
                && year >= 1899
                && year < 2200) {
            String table = "";
            if (year - 1899 >= table.length()) {
                return LunarCalendar.getLeapMonthDays(year);
            }
            days += table.charAt(year - 1899) - '0';
            return days;
        }
        return days;
    }

    // Reads one base-13 digit ('0'-'9', 'a'-'c') from the packed table; 0 for any other character.
    // A year that the table does not hold: the leap month (0 for none) from LunarCalendar
    public static int decodeDigit(int i){
        String table = "";
        // The table position is i + 849; positions outside the table use the LunarCalendar value
        // instead.
        if (i + 849 < 0 || i + 849 >= table.length()) {
            return LunarCalendar.getLeapMonth(i);
        }
        char c = table.charAt(i+849);

        int v = 0;

        if(c>='0' && c<='9'){
            v = c - '0';
        }else if(c>='a' && c<='c'){
            // 'a' to 'c' give 10 to 12.
            v = 10 + c - 'a';
        }

        return v;
    }

    public static String stripFirstChar(String s) {
        // If the marker is absent, indexOf gives −1 and the whole string is returned.
        int i = s.indexOf("");
        return s.substring(i + 1);
    }

    public static int indexOfMonth(String s) {
        // The first match wins, s must be non-null, and −1 means no match.
        for (int i = 0; i < 12; i++) {
            if (s.equals(monthNames[i])) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfStem(String s) {
        for (int i = 0; i < 10; i++)
            if (s.equals(stemNames[i])) {
                return i;
            }
        return -1;
    }

    public static boolean matchesStemIndex(DateInfo date, int i) {
        int j = LunarCalendar.getDayIndex(date);
        // Compares the day's position in the 10-cycle; for example, day index 23 matches i = 3.
        return j % 10 == i;
    }

    // 农历日期文字，如"闰四月初一"
    public static String getLunarDate(DateInfo dateInfo) {
        // Unlike getLunarDateName, this has no null check, so lunar info must exist for the date.
        LunarInfo li = CalendarInfo.getLunarInfoOf(dateInfo);
        return (li.isLeepMonth() ? "闰" : "") + li.getMonthname() + "月" + li.getDayname();
    }

    // 取农历日期文字中"月"之后的日名，如"四月初一"得"初一"
    public static String getLunarDay(String lunarDate) {
        // Without the marker character, indexOf gives −1 and the whole string comes back.
        return lunarDate.substring(lunarDate.indexOf("月") + 1);
    }

}
