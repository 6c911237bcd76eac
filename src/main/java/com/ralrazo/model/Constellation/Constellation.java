/*
 * Maps a birth month and day to a zodiac index from 0 to 11, and turns an index into a name string
 * or icon drawable resource. The two arrays are parallel, so one index selects the matching name
 * and icon, and getConstellationIndex produces indices that feed straight into the getters.
 */
package com.ralrazo.model.Constellation;

import com.ralrazo.UI.R;

/**
 * 读取星座的工具
 */
public class Constellation {
    /**
     * Order starts at 0 with the sign that begins on March 21; iconResIds must keep the same order
     * and the same length of 12.
     */
    public static final int[] nameResIds = {
            R.string.constellation_1,
            R.string.constellation_2,
            R.string.constellation_3,
            R.string.constellation_4,
            R.string.constellation_5,
            R.string.constellation_6,
            R.string.constellation_7,
            R.string.constellation_8,
            R.string.constellation_9,
            R.string.constellation_10,
            R.string.constellation_11,
            R.string.constellation_12,
    };

    public static final int[] iconResIds = {
            R.drawable.b_constellation_1,
            R.drawable.b_constellation_2,
            R.drawable.b_constellation_3,
            R.drawable.b_constellation_4,
            R.drawable.b_constellation_5,
            R.drawable.b_constellation_6,
            R.drawable.b_constellation_7,
            R.drawable.b_constellation_8,
            R.drawable.b_constellation_9,
            R.drawable.b_constellation_10,
            R.drawable.b_constellation_11,
            R.drawable.b_constellation_12,
    };

    /**
     * Any out-of-range index, including a negative one, falls back to entry 0 instead of throwing.
     */
    public static int getIconResId(int constellation) {
        return isValidIndex(constellation) ? iconResIds[constellation] : iconResIds[0];
    }

    public static int getNameResId(int constellation) {
        return isValidIndex(constellation) ? nameResIds[constellation] : nameResIds[0];
    }

    /**
     * Packs the date as month*100+day so each range is a single integer comparison; for example
     * March 25 gives 325, which falls in 321 to 419 and returns 0. Keys 1222 to 1231 and 101 to
     * 119 reach the final else and return 9, as does any key matching no range, such as month 13,
     * so the result always passes isValidIndex.
     */
    public static int getConstellationIndex(int month, int day) {
        int key = month * 100 + day;
        if (key >= 120 && key <= 218) {
            return 10;
        } else if (key >= 219 && key <= 320) {
            return 11;
        } else if (key >= 321 && key <= 419) {
            return 0;
        } else if (key >= 420 && key <= 520) {
            return 1;
        } else if (key >= 521 && key <= 621) {
            return 2;
        } else if (key >= 622 && key <= 722) {
            return 3;
        } else if (key >= 723 && key <= 822) {
            return 4;
        } else if (key >= 823 && key <= 922) {
            return 5;
        } else if (key >= 923 && key <= 1023) {
            return 6;
        } else if (key >= 1024 && key <= 1122) {
            return 7;
        } else if (key >= 1123 && key <= 1221) {
            return 8;
        } else {
            return 9;
        }
    }

    public static boolean isValidIndex(int index) {
        return index >= 0 && index <= 11;
    }
}
