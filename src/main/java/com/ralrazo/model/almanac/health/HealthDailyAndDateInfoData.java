/*
 * Holds the date-info card's data: an image URL plus lunar and phenology text computed from the
 * bound date. The Gregorian pieces come directly from getDateInfo. loadLunarInfo builds two texts
 * on a pool thread, stores them in the public fields, then notifies its listener on the main
 * thread. The first text is the lunar line; the second joins the phenology, Shu Jiu and Fu names
 * with ' / '. The Fu and Shu Jiu builders turn day offsets into ordinals through
 * toChineseDayOrdinal.
 */
package com.ralrazo.model.almanac.health;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.Phenology.Phenology;
import com.ralrazo.CommData.Phenology.PhenologyProcess;
import com.ralrazo.festival.LunarNormalFestival;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;
import com.nd.calendar.util.ThreadUtil;

import java.util.ArrayList;

public class HealthDailyAndDateInfoData extends HealthDailyData {

    public String lunarText;
    public String phenologyText;
    public String imageUrl;

    public HealthDailyAndDateInfoData(String url, String imageUrl) {
        super(url);
        this.imageUrl = imageUrl;
        // This replaces the type 1150 set by the one-argument super constructor.
        type = 1151;
    }

    // Formats a zero-based day offset as a Chinese ordinal day, e.g. 0 -> 第一天
    public final String toChineseDayOrdinal(long dayOrdinal) {
        StringBuilder builder = new StringBuilder();
        builder.append("第");
        // The offset plus one is the day number, cast to int before taking it modulo 100. For
        // example, offset 20 gives 21, which is tens 2 and ones 1, yielding 第二十一天.
        int dayNumber = (int) (dayOrdinal + 1L) % 100;
        int tens = dayNumber / 10;
        // A tens digit of 1 writes only 十 with no digit before it. So offset 9 gives 10 and 第十天,
        // and offset 10 gives 第十一天.
        if (tens > 1) {
            builder.append(chineseDigits[tens]);
        }
        if (tens > 0) {
            builder.append("十");
        }
        int ones = dayNumber % 10;
        if (ones != 0) {
            builder.append(chineseDigits[ones]);
        }
        builder.append("天");

        return builder.toString();
    }

    /**
     * The array is indexed by the digits 1 to 9. The empty entry at 0 is never reached, because
     * both lookups are guarded against a zero digit.
     */
    public static final String[] chineseDigits = new String[]{"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDayText() {
        return getDateInfo().day + "日";
    }

    public final String buildPhenologyText(DateInfo dateInfo) {
        Phenology phenology = PhenologyProcess.getPhenologyInfo(dateInfo);
        ArrayList<String> phenologyStrings = new ArrayList<>();
        StringBuilder joiner = new StringBuilder();
        // Entries may be null, since the Fu and Shu Jiu builders return null outside their ranges.
        // The loop skips null and empty entries and adds ' / ' only between the ones it keeps.
        if (phenology != null) {
            phenologyStrings.add(phenology.name);
        }
        phenologyStrings.add(buildShuJiuText(dateInfo));
        phenologyStrings.add(buildFuText(dateInfo));
        for (String s : phenologyStrings) {
            if (!TextUtils.isEmpty(s)) {
                if (joiner.length() > 0) {
                    joiner.append(" / ");
                }
                joiner.append(s);
            }
        }
        return joiner.toString();
    }

    public final String buildLunarText(DateInfo dateInfo) {
        StringBuilder builder = new StringBuilder();
        String jieqi = LunarUtil.getTermName(dateInfo);
        // When the date has a solar term, it is bracketed in front of the lunar date.
        if (!TextUtils.isEmpty(jieqi)) {
            builder.append("【");
            builder.append(jieqi);
            builder.append("】");
        }
        builder.append("农历").append(LunarUtil.getLunarDateName(dateInfo));
        return String.valueOf(builder);
    }

    public String getMonthText() {
        return getDateInfo().month + "月";
    }

    public final String buildFuText(DateInfo dateInfo) {
        String fuText = null;
        // Month and day are packed as month*100+day for the range check, so 20 July becomes 720.
        int monthDay = dateInfo.month * 100 + dateInfo.day;
        if (LunarNormalFestival.isSummerRange(monthDay)) {
            long dayOfFuOrdinal = LunarNormalFestival.getWinterOffset(dateInfo);
            if (dayOfFuOrdinal >= 0) {
                // Offsets 0 to 9 get the first name. From 10 on, the second offset decides: zero
                // gives the bare 三伏, a negative value gives 二伏 counted from 10, and a positive
                // value leaves null. For example, offset 12 gives 二伏第三天.
                if (dayOfFuOrdinal < 10) {
                    fuText = "初伏" + toChineseDayOrdinal(dayOfFuOrdinal);
                } else {
                    long dayOfSummerOrdinal = LunarNormalFestival.getSummerOffset(dateInfo);
                    if (dayOfSummerOrdinal == 0) {
                        fuText = "三伏";
                    } else if (dayOfSummerOrdinal < 0) {
                        fuText = "二伏" + toChineseDayOrdinal(dayOfFuOrdinal - 10);
                    }
                }
            }
        }
        return fuText;
    }

    public final String buildShuJiuText(DateInfo dateInfo) {
        String shuJiuText = null;
        int monthDay = dateInfo.month * 100 + dateInfo.day;
        if (LunarNormalFestival.isShuJiuRange(monthDay)) {
            long dayOfShuJiuOrdinal = LunarNormalFestival.getDaysAfterWinterSolstice(dateInfo);
            String shuJiuName = LunarNormalFestival.getShuJiuName(dayOfShuJiuOrdinal);
            if (!TextUtils.isEmpty(shuJiuName)) {
                // The ordinal restarts every 9 days: offset 10 gives 10 % 9 = 1, shown as 第二天
                // after the name.
                shuJiuText = shuJiuName + toChineseDayOrdinal((int) (dayOfShuJiuOrdinal % 9L));
            }
        }
        return shuJiuText;
    }

    public String getDateText() {
        return CalendarInfo.getLongWeekName(getDateInfo());
    }

    public void loadLunarInfo(final LoadLunarInfoListener listener) {
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread. Both fields are written before the listener is
                // posted to the main thread, so they are set by the time onLoaded runs.
                DateInfo dateInfo = getDateInfo();
                lunarText = getLunarText(HealthDailyAndDateInfoData.this, dateInfo);
                phenologyText = getPhenologyText(HealthDailyAndDateInfoData.this, dateInfo);
                ThreadUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded();
                    }
                });
            }
        });
    }

    private static String getPhenologyText(HealthDailyAndDateInfoData healthDailyAndDateInfoData, DateInfo dateInfo) {
        return healthDailyAndDateInfoData.buildPhenologyText(dateInfo);
    }

    private static String getLunarText(HealthDailyAndDateInfoData healthDailyAndDateInfoData, DateInfo dateInfo) {
        return healthDailyAndDateInfoData.buildLunarText(dateInfo);
    }

    public static interface LoadLunarInfoListener {
        public void onLoaded();
    }
}
