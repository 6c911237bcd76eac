/*
 * Converts and steps calendar dates: days before 15 October 1582 use Julian arithmetic and later
 * days use Gregorian arithmetic. addDays and nextDay return a DateInfo built from their argument.
 * For years after 1582, addDays walks whole months; for earlier years it calls nextDay once per
 * day. DAYS_PER_MONTH and isLeapYear feed daysInMonth and dayOfYear, which serve toDayNumber and
 * weekOfMonth, while getCalendarType picks toDayNumber's formula. toJulianDate and fromJulianDate
 * convert between a date-time and a fractional Julian day number.
 */
package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;

/**
 * 格里高利历(公历)，1582年10月15日前按儒略历算，之后按格里高利历算。
 */
public class GregorianCalendar {

    /**
     * 平年每月的天数
     */
    public static final int[] DAYS_PER_MONTH = {31, 28, 31, 30, 31, 30, 31, 31,
            30, 31, 30, 31};

    public static DateInfo addDays(DateInfo dates, int days) {
        DateInfo di = new DateInfo(dates);
        if (di.year > 1582) {
            int y = di.year;
            int m = di.month;
            int d = 0;
            int dim = daysInMonth(y, m);
            // When the sum passes the month end, the days left after finishing this month count
            // from the next month with d = 0; 30 January 2023 plus 5 leaves 4, giving 4 February.
            if (di.day + days > dim) {
                // 先补满当月，剩余天数从下个月开始累计
                days -= dim - di.day;
                if (++m > 12) {
                    y++;
                    m -= 12;
                }
                dim = daysInMonth(y, m);
            } else {
                d = di.day;
            }
            // Each pass strips one whole month. Testing days > dim rather than >= keeps a month's
            // last day as day dim instead of day 0 of the next month.
            while (days > dim) {
                days -= dim;
                if (++m > 12) {
                    y++;
                    m -= 12;
                }
                dim = daysInMonth(y, m);
            }

            di = new DateInfo(di);
            di.year = y;
            di.month = m;
            di.day = d + days;
        } else {
            // Stepping through nextDay is what skips the ten days after 4 October 1582; a days
            // value of zero or less returns the date unchanged.
            int i = 0;
            while (i < days) {
                i++;
                di = nextDay(di);
            }
        }
        return di;
    }

    public static DateInfo nextDay(DateInfo dates) {
        DateInfo di = new DateInfo(dates);
        if (di.year == 1582 && di.month == 10 && di.day == 4) {
            di.day = 15;
            return di;
        }
        int dim = DAYS_PER_MONTH[di.month - 1];
        // February is found by its 28-day table entry; it never ends a year, so this branch
        // returns before the December rollover below.
        if (dim == 28) {
            if (isLeapYear(di.year))
                dim++;
            if (di.day >= dim) {
                di.month++;
                di.day = 1;
            } else
                di.day++;
            return di;
        }
        if (di.day >= dim) {
            di.month++;
            di.day = 1;
        } else
            di.day++;
        if (di.month == 13) {
            di.year++;
            di.month = 1;
        }
        return di;
    }

    public static int dayOfYear(int year, int month, int day) {
        int n = 0;
        // Sums the full months before month, then adds day; 1 March 2024 gives 31 + 29 + 1 = 61.
        for (int i = 1; i <= month - 1; i++)
            n += daysInMonth(year, i);

        n += day;
        return n;
    }

    public static int toDayNumber(int y, int m, int d) {
        int n = 0;
        // Type 0, the days 5 to 14 October 1582, matches no case and yields 0. For 1 January 2000,
        // type 2 gives 1999*365 + 499 - 19 + 4 + 1 = 730120.
        switch (getCalendarType(y, m, d)) {
            case 1:
                n = (y - 1) * 365 + (y - 1) / 4 + dayOfYear(y, m, d) - 2;
                break;

            case 2:
                n = (y - 1) * 365 + (y - 1) / 4 - (y - 1) / 100 + (y - 1) / 400
                        + dayOfYear(y, m, d);
                break;
        }
        return n;
    }

    public static int daysInMonth(int year, int month) {
        // The modulo makes month 13 read as January.
        int dim = DAYS_PER_MONTH[(month - 1) % 12];
        if (dim == 28 && isLeapYear(year))
            dim++;
        return dim;
    }

    public static int weekOfMonth(boolean bStartSunday, DateInfo date) {
        // day becomes the day of the year, so the count runs from 1 January. The weekday code for
        // 1 January sets how many days fall in the first, partial week.
        int n = 1;
        DateInfo new_year = new DateInfo(date.year, 1, 1);
        int start_day = WeekUtil.weekdayOfDate(new_year);
        int day = date.day;
        for (int i = 1; i < date.month; i++)
            day += daysInMonth(date.year, i);

        int p = 0;
        int r;
        if (bStartSunday) {
            if (start_day == 7) {
                return n + day / 7;
            }
            // b is the length of the first week, and later weeks hold 7 days each. With start_day
            // 3, b = 3: days 1 to 3 give 1, days 4 to 10 give 2 and day 11 gives 3. Division
            // truncates toward zero, so (day - 1 - b) / 7 is 0 up to day b + 7.
            int b = 7 - start_day - 1;
            if (day - b > 0)
                p = 1;
            r = (day - 1 - b) / 7;
        } else {
            int b = 7 - start_day;
            if (day - b <= 0) {
                return n;
            }
            if (day - b > 0) {
                p = 1;
            }
            r = (day - 1 - b) / 7;
        }
        return n + (p + r);
    }

    public static boolean isLeapYear(int year) {
        // && binds tighter than ||, so a leap year is divisible by 4 but not by 100, or divisible
        // by 400.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * 计算指定日期相对于固定基准日的天数序号。
     */
    public static long toEpochDay(DateInfo date) {
        int y = date.getYear();
        int m = date.getMonth();
        int d = date.getDay();
        // The constant makes 1 January 1900 come out as 1: 1900*365 + 474 - 18 + 4 - 693960 = 0,
        // plus day 1.
        long epochDays = y * 365 + (y - 1) / 4 - (y - 1) / 100
                + (y - 1) / 400 - 693960;
        for (int i = 0; i < m - 1; i++) {
            epochDays += DAYS_PER_MONTH[i];
        }
        epochDays = epochDays + d;
        if (GregorianCalendar.isLeapYear(y) && m > 2) {
            epochDays++;
        }
        return epochDays;
    }


    public static double toJulianDate(int y, int m, int d, int hh, int mm, int ss) {
        double dd = d + hh / 24.0 + mm / 60.0 / 24.0 + ss / 60.0 / 60.0 / 24.0;
        // January and February count as months 13 and 14 of the previous year.
        if (m == 1 || m == 2) {
            y--;
            m += 12;
        }
        int centuryCode = y / 100;

        // The Gregorian correction 2 - A + A/4 applies to every year. Noon on 1 January 2000:
        // 2452653 + 428 + 1.5 - 13 - 1524.5 = 2451545.0.
        return (int) (365.25 * (y + 4716)) + (int) (30.6001 * (m + 1)) + dd
                + (2 - centuryCode + (centuryCode >> 2)) - 1524.5;
    }

    public static DateInfo fromJulianDate(double day, double ls) {
        // Adding 0.5 moves the day boundary from noon to midnight. _z is the whole day count and
        // _f is the time of day.
        double dd = day + ls + 0.5;
        long _z = (long) dd;

        double _f = dd - (double) _z;

        // From 2299161 upward the Gregorian correction is folded into _z; smaller values are read
        // as Julian dates.
        if (_z >= 2299161) {
            int _m = (int) (((double) _z - 1867216.25) / 36524.25);
            _z = _z + 1 + _m - (_m >> 2);
        }

        _z = _z + 1524;
        long _p = (int) (((_z - 122.1) / 365.25));

        long _a = _z - (int) (_p * 365.25);

        int _t = (int) ((_a) / 30.6001);
        int dayOfMonth = (int) (_a - (int) (_t * 30.6001) + _f);

        // Hours, minutes and seconds come from _f, and each is truncated.
        double _sss = _f * 24;
        int _x = (int) (Math.floor(_sss));
        int _y = (int) ((_sss - Math.floor(_sss)) * 60);
        double _mmm = _sss * 60;
        int _z1 = (int) ((_mmm - Math.floor(_mmm)) * 60);

        // A _t of 14 or 15 maps to January or February. 2451545.0 with ls 0 gives _t 14, _M 1, _Y
        // 2000, day 1 and hour 12.
        int _M = 0;
        if (_t < 14)
            _M = _t - 1;
        if (_t == 14 || _t == 15)
            _M = _t - 13;
        int _Y = 0;
        if (_M == 1 || _M == 2) {
            _Y = (int) (_p - 4715);
        } else if (_M > 2) {
            _Y = (int) (_p - 4716);
        }
        DateInfo info = new DateInfo(_Y, _M, dayOfMonth);
        info.hour = _x;
        info.minute = _y;
        info.second = _z1;
        return info;
    }


    public static int getCalendarType(int y, int m, int d) {
        // Returns 1 up to 4 October 1582, 0 for 5 to 14 October 1582, and 2 from 15 October 1582
        // on.
        if (y >= 1582 && (y != 1582 || m >= 10) && (y != 1582 || m != 10 || d > 4)) {
            if (y == 1582 && m == 10 && d >= 5 && d <= 14) {
                return 0;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

}
