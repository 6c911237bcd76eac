/*
 * Finds lunar festival names in two tiers, high from LunarHighFestival and normal from
 * LunarNormalFestival. Each tier is gated by a JieRiManager priority setting and a bit in mask.
 * getFestivalName tries the classic high-tier name first and records a match in matchLevel, so
 * getType reflects the most recent getFestivalName call. appendFestivalName collects both tiers
 * into one comma-separated list.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.festival.LunarHighFestival;
import com.ralrazo.festival.LunarNormalFestival;
import com.ralrazo.utils.JieRiManager;

public class NongLiProcessor implements JieRiProcessor
{
    private static final int HIGH_FLAG = 0x01;
    private static final int NORMAL_FLAG = 0x02;

    /**
     * 0 unless the last getFestivalName call found a classic high-tier name, then 1.
     */
    public int matchLevel = 0;

    /**
     * Both tiers are on by default; the flag constants are private, so outside code sets mask with
     * the raw values 1 and 2.
     */
    public int mask = HIGH_FLAG | NORMAL_FLAG;

    @Override
    public String getFestivalName(DateInfo dateInfo, FestivalInfo festivalInfo)
    {
        matchLevel = 0;
        if (hasFlag(HIGH_FLAG) && JieRiManager.isPriorityNongLiMain())
        {
            String classicName = LunarHighFestival.getClassicLunarFestival(dateInfo);
            if (!TextUtils.isEmpty(classicName))
            {
                matchLevel = 1;
                return classicName;
            }
        }

        if (hasFlag(NORMAL_FLAG) && JieRiManager.isPriorityNongLiNormal())
        {
            // The normal-tier result is returned as is, even when empty, so matchLevel stays 0.
            return LunarNormalFestival.getLunarTableFestival(dateInfo);
        }

        return null;
    }

    @Override
    public boolean appendFestivalName(DateInfo dateInfo, StringBuilder names)
    {
        boolean result = false;

        if (hasFlag(HIGH_FLAG) && JieRiManager.isPriorityNongLiMain())
        {
            String strFestivals = LunarHighFestival.getLunarFestival(dateInfo);
            if (!TextUtils.isEmpty(strFestivals))
            {
                if (names.length() > 0)
                {
                    names.append(",");
                }
                names.append(strFestivals);
                result = true;
            }
        }

        // Both tiers may append: names "" with high "A" and normal "B" becomes "A,B".
        if (hasFlag(NORMAL_FLAG) && JieRiManager.isPriorityNongLiNormal())
        {
            String normalFestival = LunarNormalFestival.getLunarNormalFestival(dateInfo);
            if (!TextUtils.isEmpty(normalFestival))
            {
                if (names.length() > 0)
                {
                    names.append(",");
                }
                names.append(normalFestival);
                result = true;
            }
        }
        return result;
    }

    @Override
    public int getType()
    {
        return matchLevel;
    }

    public final boolean hasFlag(int flag)
    {
        // Mask 2 makes hasFlag(HIGH_FLAG) compute 1 & 2 = 0, disabling the high tier.
        return (flag & mask) > 0;
    }
}
