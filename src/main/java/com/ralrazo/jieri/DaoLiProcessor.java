/*
 * Supplies festival text from TaoismFestival, but only while JieRiManager.isPriorityDaoLi is set.
 * getFestivalName computes the short name once and caches it in festivalInfo.strDaoLi, and
 * appendFestivalName adds the full text to a comma-joined list.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.festival.TaoismFestival;
import com.ralrazo.utils.JieRiManager;

public class DaoLiProcessor implements JieRiProcessor
{
    @Override
    public String getFestivalName(DateInfo dateInfo, FestivalInfo festivalInfo)
    {
        if (!JieRiManager.isPriorityDaoLi())
            return null;
        // An empty cache triggers a lookup; a non-empty value is returned unchanged.
        if (TextUtils.isEmpty(festivalInfo.strDaoLi))
        {
            festivalInfo.strDaoLi = TaoismFestival.getTaoismFestivalName(dateInfo);
        }
        return festivalInfo.strDaoLi;
    }

    @Override
    public boolean appendFestivalName(DateInfo dateInfo, StringBuilder names)
    {
        if (JieRiManager.isPriorityDaoLi())
        {
            String taoismFestival = TaoismFestival.getTaoismFestival(dateInfo);
            if (!TextUtils.isEmpty(taoismFestival))
            {
                // The comma goes in only between entries: "" plus "X" gives "X", "A" plus "X"
                // gives "A,X".
                if (names.length() > 0)
                {
                    names.append(",");
                }
                names.append(taoismFestival);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getType()
    {
        // 1 marks a priority festival in the interface's type scheme.
        return 1;
    }
}
