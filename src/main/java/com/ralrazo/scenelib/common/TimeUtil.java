package com.ralrazo.scenelib.common;

import java.util.Calendar;

public class TimeUtil
{
    public static boolean shouldSkipBackgroundUpdate()
    {
        boolean isNight = false;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour > 22 || hour < 6)
            isNight = true;

        return isNight;
    }
}
