/*
 * Supplies festival text from NetWorkFestival, only while JieRiManager.isPriorityWangLuoJieRi is
 * set. getFestivalName caches the short name in festivalInfo.strWangLuoJirRi. appendFestivalName
 * looks up the full text on every call and adds it comma-separated.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.festival.NetWorkFestival;
import com.ralrazo.utils.JieRiManager;

public class WangLuoJieRiProcessor implements JieRiProcessor
{
    @Override
    public String getFestivalName(DateInfo dateInfo, FestivalInfo festivalInfo)
    {
        if (!JieRiManager.isPriorityWangLuoJieRi())
            return null;
        // An empty cache triggers a lookup; a stored name is returned without one.
        if (TextUtils.isEmpty(festivalInfo.strWangLuoJirRi))
        {
            festivalInfo.strWangLuoJirRi = NetWorkFestival.getShortNetWorkFestival(dateInfo);
        }
        return festivalInfo.strWangLuoJirRi;
    }

    @Override
    public boolean appendFestivalName(DateInfo dateInfo, StringBuilder names)
    {

        if (JieRiManager.isPriorityWangLuoJieRi())
        {
            String festivals = NetWorkFestival.getFullNetWorkFestival(dateInfo);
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
        // Reports the default type 0 even when a name was found.
        return 0;
    }
}
