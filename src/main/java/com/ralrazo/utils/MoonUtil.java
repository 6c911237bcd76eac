/*
 * Maps a day index to a moon phase drawable through a fixed 30-entry table, in which some icons
 * repeat so neighbouring days share an image.
 */
package com.ralrazo.utils;

import com.dalneno.calendar.almanac.R;

public class MoonUtil
{
    public static int getMoonIcon(int day)
    {
        // Indices outside 0 to 29 fall back to the first icon. For example, 3 gives icon_moon_2,
        // while 30 or -1 give icon_moon_0.
        return (day >= 0 && day < moonIconIds.length) ? moonIconIds[day] : moonIconIds[0];
    }

    /**
     * The array position is the day index, so adding or removing a duplicate shifts every later
     * day.
     */
    public static final int[] moonIconIds = new int[]{
            R.drawable.icon_moon_0,

            R.drawable.icon_moon_1,

            R.drawable.icon_moon_2, R.drawable.icon_moon_2,

            R.drawable.icon_moon_3,

            R.drawable.icon_moon_4,

            R.drawable.icon_moon_5, R.drawable.icon_moon_5,

            R.drawable.icon_moon_6,

            R.drawable.icon_moon_7, R.drawable.icon_moon_7, R.drawable.icon_moon_7,

            R.drawable.icon_moon_8,

            R.drawable.icon_moon_9,
            R.drawable.icon_moon_10,


            R.drawable.icon_moon_11,


            R.drawable.icon_moon_12,


            R.drawable.icon_moon_13,


            R.drawable.icon_moon_14,


            R.drawable.icon_moon_15,


            R.drawable.icon_moon_16,


            R.drawable.icon_moon_17, R.drawable.icon_moon_17,

            R.drawable.icon_moon_18, R.drawable.icon_moon_18,

            R.drawable.icon_moon_19, R.drawable.icon_moon_19,

            R.drawable.icon_moon_20,


            R.drawable.icon_moon_21,


            R.drawable.icon_moon_22,};
}
