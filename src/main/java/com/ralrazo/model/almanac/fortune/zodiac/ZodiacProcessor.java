/*
 * Maps a zodiac index 0–11 to its request key, icon drawable and label string, and persists the
 * chosen index through Setting. The three tables are parallel, so each entry's position must match
 * across all of them. Lookups map an out-of-range index to 0.
 */
package com.ralrazo.model.almanac.fortune.zodiac;

import android.content.Context;
import android.util.Log;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.R;

public class ZodiacProcessor {
    private static final String KEY_SHENGXIAO_TARGET_INDEX = "KEY_SHENGXIAO_TARGET_INDEX";
    public static final String[] zodiacNames = {
      "shu", "niu", "hu", "tu",
            "long", "she", "ma", "yang",
            "hou", "ji", "gou", "zhu"
    };

    public final static int[] zodiacIcons = {
            R.drawable.zodiac_1, R.drawable.zodiac_2, R.drawable.zodiac_3, R.drawable.zodiac_4,
            R.drawable.zodiac_5, R.drawable.zodiac_6, R.drawable.zodiac_7, R.drawable.zodiac_8,
            R.drawable.zodiac_9, R.drawable.zodiac_10, R.drawable.zodiac_11, R.drawable.zodiac_12
    };

    public final static int[] zodiacLabels = {
            R.string.zodiac_1, R.string.zodiac_2, R.string.zodiac_3, R.string.zodiac_4,
            R.string.zodiac_5, R.string.zodiac_6, R.string.zodiac_7, R.string.zodiac_8,
            R.string.zodiac_9, R.string.zodiac_10, R.string.zodiac_11, R.string.zodiac_12
    };

    /**
     * Only 0 to 11 is stored. Any other value is logged and ignored, leaving the previous choice
     * in place.
     */
    public static void setTargetIndex(int targetIndex) {
        if (targetIndex >= 0 && targetIndex < 12) {
            Setting.putInt(KEY_SHENGXIAO_TARGET_INDEX, targetIndex);
        }
        else {
            Log.e("QZS", "setZodiacTargetIndex error: " + targetIndex);
        }
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    public static int getTargetIndex() {
        return Setting.getInt(KEY_SHENGXIAO_TARGET_INDEX, 0);
    }

    public static int getZodiacIcon(int zodiac) {
        if (zodiac < 0 ||zodiac >= zodiacIcons.length) {
            zodiac = 0;
        }
        return zodiacIcons[zodiac];
    }

    /**
     * Goes through getZodiacLabelRes, so an out-of-range index also gets the label of index 0.
     */
    public static String getZodiacName(Context context, int zodiac) {
        return context.getString(getZodiacLabelRes(zodiac));
    }

    public static int getZodiacLabelRes(int zodiac) {
        if (zodiac < 0 ||zodiac >= zodiacLabels.length) {
            zodiac = 0;
        }
        return zodiacLabels[zodiac];
    }

    /**
     * For example, 4 gives "long", while 12 or -1 both give "shu".
     */
    public static String getZodiacKey(int zodiac) {
        if (zodiac < 0 ||zodiac >= zodiacNames.length) {
            zodiac = 0;
        }
        return zodiacNames[zodiac];
    }
}
