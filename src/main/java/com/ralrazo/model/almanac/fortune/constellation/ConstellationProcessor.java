/*
 * Maps a zodiac index to its display name, request key, icon, and a fortune level's text and
 * colour, and stores the user's chosen index. Index checks are delegated to
 * Constellation.isValidIndex; invalid indexes fall back to entry 0 for names and keys and are
 * never saved. Level strings are parsed leniently and rendered through TodayFortuneCardProcessor.
 */
package com.ralrazo.model.almanac.fortune.constellation;

import android.util.Log;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.model.Constellation.Constellation;
import com.ralrazo.model.almanac.fortune.TodayFortuneCardProcessor;

/**
 * constellationNames 和 constellationKeys 按下标对应，0 为白羊座，顺序与 Constellation 相同
 */
public class ConstellationProcessor {
    private static final String KEY_CONSTELLATION_TARGET_INDEX = "KEY_CONSTELLATION_TARGET_INDEX";
    public static final String[] constellationNames = {
            "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"
    };
    public static final String[] constellationKeys = {
            "baiyang", "jinniu", "shuangzi", "juxie", "shizi", "chunv",
            "tiancheng", "tianxie", "sheshou", "mojie", "shuiping", "shuangyu"
    };

    /**
     * 只保存 0–11，其他值记录日志并保留原值
     */
    public static void setTargetIndex(int targetIndex) {
        if (Constellation.isValidIndex(targetIndex)) {
            Setting.putInt(KEY_CONSTELLATION_TARGET_INDEX, targetIndex);
        } else {
            Log.e("QZS", "setConstellationTargetIndex error: " + targetIndex);
        }
    }

    // 未保存过时为0
    public static int getTargetIndex() {
        return Setting.getInt(KEY_CONSTELLATION_TARGET_INDEX, 0);
    }

    /**
     * saveSelectedConstellation and getSelectedConstellation are aliases over the same stored key
     * as setTargetIndex and getTargetIndex.
     */
    public static void saveSelectedConstellation(int index) {
        setTargetIndex(index);
    }

    public static int getSelectedConstellation() {
        return getTargetIndex();
    }

    public static String getConstellationName(int index) {
        return constellationNames[Constellation.isValidIndex(index) ? index : 0];
    }

    // 请求和链接中的 target 参数
    public static String getTarget(int index) {
        // For example index 3 yields juxie, and 12 or -1 yield baiyang.
        return constellationKeys[Constellation.isValidIndex(index) ? index : 0];
    }

    public static int getIconResId(int index) {
        return Constellation.getIconResId(index);
    }

    // 等级为 0–5 的数字，文字与生肖运势相同
    public static String getLevelText(String level) {
        return TodayFortuneCardProcessor.getLuckLevelText(parseLevel(level));
    }

    public static int getLevelColor(String level) {
        return TodayFortuneCardProcessor.getScoreColor(CalendarApp.appContext, parseLevel(level));
    }

    private static int parseLevel(String level) {
        try {
            // Whitespace is trimmed, so " 4 " gives 4; null or non-numeric text gives 0, and
            // numbers outside 0–5 are passed through unchanged.
            return Integer.parseInt(level.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
