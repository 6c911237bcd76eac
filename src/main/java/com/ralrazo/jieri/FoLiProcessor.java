/*
 * Supplies festival text from BuddhaFestival, only while JieRiManager.isPriorityFoLi is set.
 * getFestivalName caches the short name in festivalInfo.strFoLi and reuses it on later calls with
 * the same FestivalInfo, and appendFestivalName adds the festivals text, comma-separated.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.festival.BuddhaFestival;
import com.ralrazo.utils.JieRiManager;

public class FoLiProcessor implements JieRiProcessor
{
    @Override
    public String getFestivalName(DateInfo dateInfo, FestivalInfo festivalInfo)
    {
        if (!JieRiManager.isPriorityFoLi())
            return null;
        // Only an empty cache is refilled, so a name already stored is returned without a lookup.
        if (TextUtils.isEmpty(festivalInfo.strFoLi))
        {
            festivalInfo.strFoLi = BuddhaFestival.getFestivalName(dateInfo);
        }
        return festivalInfo.strFoLi;
    }

    @Override
    public boolean appendFestivalName(DateInfo dateInfo, StringBuilder names)
    {
        if (JieRiManager.isPriorityFoLi())
        {
            String festivals = BuddhaFestival.getFestivals(dateInfo);
            if (!TextUtils.isEmpty(festivals))
            {
                if (names.length() > 0)
                {
                    names.append(",");
                }
                names.append(festivals);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getType()
    {
        // Always reports 1, a priority festival in the interface's scheme.
        return 1;
    }
}
