/*
 * Supplies the term name for a date from LunarUtil.getTermName and caches it in
 * festivalInfo.strJqFtv; it adds nothing to festival lists.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.utils.JieRiManager;
import com.nd.calendar.util.LunarUtil;

public class JieQiProcessor implements JieRiProcessor
{
    @Override
    public String getFestivalName(DateInfo dateInfo, FestivalInfo festivalInfo)
    {
        // When the setting is off nothing is looked up, but whatever strJqFtv already holds is
        // still returned, unlike processors that return null.
        if (JieRiManager.isPriorityJieQi())
        {
            if (TextUtils.isEmpty(festivalInfo.strJqFtv))
                festivalInfo.strJqFtv = LunarUtil.getTermName(dateInfo);
        }
        return festivalInfo.strJqFtv;
    }

    @Override
    public boolean appendFestivalName(DateInfo dateInfo, StringBuilder names)
    {
        return false;
    }

    @Override
    public int getType()
    {
        // 2 is the 节气 type in the interface's scheme.
        return 2;
    }
}
