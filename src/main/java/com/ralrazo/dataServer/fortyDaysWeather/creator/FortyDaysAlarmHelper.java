/*
 * Static helpers that scan a forty-day forecast's daily list from the entry dated today onward,
 * test each day against numeric condition codes (heat, cold, weather-icon groups, sharp drop in
 * maximum temperature), and derive counts, first-match indices, day offsets and an average
 * temperature. Most entry points first call hasDailyData and then indexOfToday. When no entry
 * parses as today, the counting and index methods return empty or -1, while averageTemp falls back
 * to the whole list. matchesCondition is the single predicate every scan shares, and
 * findDayCode/findNightCode layer a fixed priority order over it.
 */
package com.ralrazo.dataServer.fortyDaysWeather.creator;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;
import com.nd.calendar.util.ComfunHelp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FortyDaysAlarmHelper {

    /** 统计 type 命中的天数 */
    public static int countMatchingDays(int type, FortyDaysWeatherInfoResult.Response.Result result) {
        return filterMatchingDays(type, result).size();
    }

    /** 筛选 type 命中的日子列表 */
    public static ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> filterMatchingDays(
            int type, FortyDaysWeatherInfoResult.Response.Result result) {
        ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> matched = new ArrayList<>();
        // Type 0 means no condition and returns an empty list without scanning.
        if (type == 0 || !hasDailyData(result)) {
            return matched;
        }
        // Entries before today are never considered; with no today entry nothing can match.
        int todayIndex = indexOfToday(result);
        if (todayIndex == -1) {
            return matched;
        }

        for (int i = todayIndex; i < result.daily.size(); i++) {
            if (matchesCondition(type, i, result.daily)) {
                matched.add(result.daily.get(i));
            }
        }

        return matched;
    }

    /** 按 5、6 的优先级找第一个命中的代码 */
    public static int findNightCode(int position, List<FortyDaysWeatherInfoResult.Response.Result.Daily> daily) {
        // Code 5 is tried before 6, but the two icon sets in matchesCondition share no values, so
        // at most one of them can match a given day.
        return findFirstMatchingCode(new int[]{5, 6}, position, daily);
    }

    /** 按 3、1、2、4 的优先级找第一个命中的代码 */
    public static int findDayCode(int position, List<FortyDaysWeatherInfoResult.Response.Result.Daily> daily) {
        // The icon group comes first: a day with tempMax 36 and dayIcon 7 yields 3, not 1; heat
        // then beats cold, and cold beats a drop.
        return findFirstMatchingCode(new int[]{3, 1, 2, 4}, position, daily);
    }

    /** 按优先级找第一个命中的代码 */
    public static int findFirstMatchingCode(int[] codes, int position, List<FortyDaysWeatherInfoResult.Response.Result.Daily> daily) {
        // Returns the first code in array order that matches, or 0 when none does;
        // matchesCondition treats 0 as never matching.
        for (int i = 0; i < codes.length; i++) {
            if (matchesCondition(codes[i], position, daily)) {
                return codes[i];
            }
        }
        return 0;
    }

    /** 平均最高气温和最低气温的中间值 */
    public static float averageTemp(FortyDaysWeatherInfoResult.Response.Result result) {
        // 0.1f is returned for missing data, which formatAverageTemp then shows as "0.1℃".
        if (!hasDailyData(result)) {
            return 0.1f;
        }

        int todayIndex = indexOfToday(result);
        // Unlike the other scans, a missing today entry averages from index 0 instead of giving
        // up; the divisor size - startIndex is at least 1 because startIndex < size.
        int startIndex = (todayIndex == -1) ? 0 : todayIndex;

        int sumTempMax = 0;
        int sumTempMin = 0;
        for (int i = startIndex; i < result.daily.size(); i++) {
            sumTempMax += result.daily.get(i).tempMax;
            sumTempMin += result.daily.get(i).tempMin;
        }

        // Integer sums are divided as floats: maxima 30 and 32 with minima 20 and 21 give 31.0 and
        // 20.5, and a midpoint of 25.75.
        float averageTempMax = sumTempMax * 1.0f / (result.daily.size() - startIndex);
        float averageTempMin = sumTempMin * 1.0f / (result.daily.size() - startIndex);
        return (averageTempMax + averageTempMin) / 2.0f;
    }

    /** 平均温度格式化 */
    public static String formatAverageTemp(FortyDaysWeatherInfoResult.Response.Result result) {
        float avgMidTemp = averageTemp(result);
        // The "0.0" pattern keeps one decimal, so 25.75 is shown as "25.8℃".
        DecimalFormat decimalFormat2 = new DecimalFormat("0.0");
        return decimalFormat2.format(avgMidTemp) + "℃";
    }

    /** 月日格式化 (M月d日) */
    public static String formatMonthDay(FortyDaysWeatherInfoResult.Response.Result.Daily daily) {
        Date date = ComfunHelp.parseDate(daily.date);
        DateInfo dateInfo = new DateInfo(date);
        // Month and day are concatenated as plain ints, without zero padding.
        return dateInfo.getMonth() + "月" + dateInfo.getDay() + "日";
    }

    /** 距第一个命中日的天数，找不到返回-1 */
    public static int daysUntilMatch(int type, FortyDaysWeatherInfoResult.Response.Result result) {
        if (!hasDailyData(result)) {
            return -1;
        }
        int todayIndex = indexOfToday(result);
        if (todayIndex == -1) {
            return -1;
        }
        // The result is an offset from today: 0 means today matches and 1 means tomorrow, which
        // are the values dayLabel names.
        int matchIndex = indexOfMatch(type, result);
        if (matchIndex == -1) {
            return -1;
        }
        return matchIndex - todayIndex;
    }

    /** 取第一个命中日的 index，找不到返回-1 */
    public static int indexOfMatch(int type, FortyDaysWeatherInfoResult.Response.Result result) {
        if (!hasDailyData(result)) {
            return -1;
        }
        int todayIndex = indexOfToday(result);
        if (todayIndex == -1) {
            return -1;
        }
        // Returns the absolute list index of the first match at or after today, not an offset.
        for (int i = todayIndex; i < result.daily.size(); i++) {
            if (matchesCondition(type, i, result.daily)) {
                return i;
            }
        }
        return -1;
    }

    /** 按优先级挑命中的类型（1→2），返回 0 表示都没命中 */
    public static int findRelevantDay(FortyDaysWeatherInfoResult.Response.Result result) {
        if (!hasDailyData(result)) {
            return 0;
        }

        // High temperature takes precedence over low; each check runs its own full scan from
        // today.
        if (countMatchingDays(1, result) > 0) {
            return 1;
        } else if (countMatchingDays(2, result) > 0) {
            return 2;
        } else {
            return 0;
        }
    }

    /** 找今天的索引 */
    public static int indexOfToday(FortyDaysWeatherInfoResult.Response.Result result) {
        if (!hasDailyData(result)) {
            return -1;
        }

        // Every entry's date is parsed in turn; the earliest entry whose date is today wins if
        // dates repeat.
        for (int i = 0; i < result.daily.size(); i++) {
            Date date = ComfunHelp.parseDate(result.daily.get(i).date);
            DateInfo dateInfo = new DateInfo(date);
            if (dateInfo.isToday()) {
                return i;
            }
        }
        return -1;
    }

    /** 判断是否突降 (tempMax相比前一天) */
    public static boolean isTempSpike(int index, List<FortyDaysWeatherInfoResult.Response.Result.Daily> daily) {
        // Index 0 has no previous day, and a null previous entry also means no drop.
        if (index == 0 || daily.get(index - 1) == null) {
            return false;
        }
        FortyDaysWeatherInfoResult.Response.Result.Daily today = daily.get(index);
        FortyDaysWeatherInfoResult.Response.Result.Daily pre = daily.get(index - 1);
        // A positive difference means today's maximum is lower than yesterday's; a single-day fall
        // of more than 6 degrees qualifies at once.
        int preDailyDifference = pre.tempMax - today.tempMax;

        if (preDailyDifference > 6) {
            return true;
        } else {
            // Otherwise a two-day fall counts: yesterday's fall plus today's, or today's plus
            // tomorrow's, must reach 8, with today's share the larger. Example: maxima 30, 27, 22
            // at index 2 give pre 5 and prePre 3, sum 8 with 5 >= 3, so true.
            int prePreDailyDifference = 0;
            if ((index - 2) >= 0 && daily.get(index - 2) != null) {
                prePreDailyDifference = daily.get(index - 2).tempMax - pre.tempMax;
            }
            int sufDailyDifference = 0;
            // The last day has no following entry, so its next-day difference stays 0.
            if ((index + 1) < daily.size()) {
                sufDailyDifference = today.tempMax - daily.get(index + 1).tempMax;
            }
            if (preDailyDifference + prePreDailyDifference >= 8 && preDailyDifference >= prePreDailyDifference) {
                return true;
            } else if (preDailyDifference + sufDailyDifference >= 8 && preDailyDifference >= sufDailyDifference) {
                return true;
            } else {
                return false;
            }
        }
    }

    /** 检查数据是否有效 */
    public static boolean hasDailyData(FortyDaysWeatherInfoResult.Response.Result result) {
        // A null result, a null list and an empty list all count as no data.
        return result != null && result.daily != null && result.daily.size() != 0;
    }

    /**
     * 校验 type 是否命中
     * type码：
     *   1 = 高温 (tempMax >= 35)
     *   2 = 低温 (tempMin <= 5)
     *   3 = 天气代码属于 5 和 6 的合集
     *   4 = 突降
     *   5 = 天气代码 (7-17, 28-32)
     *   6 = 天气代码 (18-23, 33-35, 43)
     */
    public static boolean matchesCondition(int type, int i,
                                           List<FortyDaysWeatherInfoResult.Response.Result.Daily> dailyList) {
        // i must be a valid index of dailyList.
        FortyDaysWeatherInfoResult.Response.Result.Daily day = dailyList.get(i);
        switch (type) {
            case 1: // 高温
                return day.tempMax >= 35;
            case 2: // 低温
                return day.tempMin <= 5;
            case 3:
                // Wrapping the icon in underscores makes this an exact token match: icon 1 becomes
                // "_1_", which does not occur inside "_11_" or "_17_". Code 3's list holds exactly
                // the values of codes 5 and 6 combined.
                return "_7_8_9_10_11_12_13_14_15_16_17_18_19_20_21_22_23_28_29_30_31_32_33_34_35_43_"
                        .indexOf("_" + day.dayIcon + "_") != -1;
            case 4: // 突降
                // The drop test also reads the neighbours of i in the same list.
                return isTempSpike(i, dailyList);
            case 5:
                return "_7_8_9_10_11_12_13_14_15_16_17_28_29_30_31_32_"
                        .indexOf("_" + day.dayIcon + "_") != -1;
            case 6:
                return "_18_19_20_21_22_23_33_34_35_43_"
                        .indexOf("_" + day.dayIcon + "_") != -1;
            // Unknown codes, including 0, never match.
            default:
                return false;
        }
    }

    /** 警报类型对应颜色 */
    public static int colorForLevel(int level) {
        // Colors are ARGB ints with full alpha; any level other than 4, 2 or 1 gets the default
        // color.
        switch (level) {
            case 4:  return 0xff00a7ff;
            case 2:  return 0xff5fc96a;
            case 1:  return 0xfff24141;
            default: return 0xff0061f2;
        }
    }

    /** 天编号 → 中文标签 */
    public static String dayLabel(int dayIndex) {
        // Offset 0 maps to today and 1 to tomorrow; every other value, including the -1 not-found
        // result, gives an empty string.
        if (dayIndex == 0) {
            return "今天";
        } else if (dayIndex == 1) {
            return "明天";
        } else {
            return "";
        }
    }
}
