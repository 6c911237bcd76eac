/*
 * Finds Gregorian festival names in two tiers, high from GregorianHighFestival and normal from
 * GregorianNormalFestival. Each tier is gated by a JieRiManager priority setting and by a bit in
 * mask. getFestivalName returns the first non-empty short name, high before normal, and records in
 * matchLevel whether the high tier matched. getType reports that level, so it holds for a date
 * only after getFestivalName has run for it.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.festival.GregorianHighFestival;
import com.ralrazo.festival.GregorianNormalFestival;
import com.ralrazo.utils.JieRiManager;

public class GongLiProcessor implements JieRiProcessor
{
    public static final int HIGH_FLAG = 0x01;
    public static final int NORMAL_FLAG = 0x02;
    /**
     * Reset to 0 by each getFestivalName and set to 1 only on a high-tier match.
     */
    public int matchLevel = 0;

    /**
     * The bits enable the tiers; setting mask = HIGH_FLAG clears NORMAL_FLAG and skips the normal
     * lookups.
     */
    public int mask = HIGH_FLAG | NORMAL_FLAG;

    @Override
    public String getFestivalName(DateInfo dateInfo, FestivalInfo festivalInfo)
    {
        String highName = null;
        matchLevel = 0;

        if (hasFlag(HIGH_FLAG) && JieRiManager.isPriorityXingLiMain())
            highName = GregorianHighFestival.getShortFestivalName(dateInfo);

        if (!TextUtils.isEmpty(highName))
        {
            matchLevel = 1;
            return highName;
        }

        if (hasFlag(NORMAL_FLAG) && JieRiManager.isPriorityXingLiNormal())
        {
            String normalName = GregorianNormalFestival.getNormalShortFestivalName(dateInfo);
            if (!TextUtils.isEmpty(normalName))
                return normalName;
        }
        // Reached when neither tier is enabled or matched; matchLevel stays 0.
        return null;
    }

    @Override
    public boolean appendFestivalName(DateInfo dateInfo, StringBuilder names)
    {
        boolean result = false;

        // Unlike getFestivalName, both tiers can contribute: names "A" with high "B" and normal
        // "C" becomes "A,B,C".
        if (hasFlag(HIGH_FLAG) && JieRiManager.isPriorityXingLiMain())
        {
            String strFestivals = GregorianHighFestival.getFestivalNames(dateInfo);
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

        if (hasFlag(NORMAL_FLAG) && JieRiManager.isPriorityXingLiNormal())
        {
            String normalFestival = GregorianNormalFestival.getNormalFestivalNames(dateInfo);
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
        // With the default mask 3, HIGH_FLAG gives 1 & 3 = 1, true; with mask 1, NORMAL_FLAG gives
        // 2 & 1 = 0, false.
        return (flag & mask) > 0;
    }
}
