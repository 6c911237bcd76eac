/*
 * Turns a date's lunar info, taken without GanZhi, into display text, and never adds festival
 * names.
 */
package com.ralrazo.jieri;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.CalendarInfo;

/**
 * 默认节日处理器，返回农历，如果是初一返回月份。
 * getType()返回值是0。
 */
public class DefaultProcessor implements JieRiProcessor
{
    @Override
    public String getFestivalName(DateInfo dateInfo, FestivalInfo festivalInfo)
    {
        return formatLunarDay(CalendarInfo.getLunarInfoWithoutGanZhi(dateInfo));
    }

    public final String formatLunarDay(LunarInfo lunarInfo)
    {
        // When dayname is 初一, the month is shown instead: a leap month gets the leap marker in
        // front and the month suffix follows monthname; any other day returns dayname unchanged.
        if (lunarInfo.dayname.equals("初一"))
        {
            StringBuilder sb = new StringBuilder();
            if (lunarInfo.isLeepMonth())
            {
                sb.append("闰");
            }
            sb.append(lunarInfo.monthname).append("月");
            return sb.toString();
        }
        else
        {
            return lunarInfo.dayname;
        }
    }

    @Override
    public boolean appendFestivalName(DateInfo dateInfo, StringBuilder names)
    {
        return false;
    }

    @Override
    public int getType()
    {
        return 0;
    }
}
