/*
 * Builds week-fortune parameters for a person and a given date, adding the date as an unpadded
 * year-month-day "day" value and the URL-encoded person name as "user".
 */
package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.nd.calendar.common.UrlCoder;

import java.util.Date;

public class WeekFortuneProcessor {
    public static WeekFortuneParams createParams(PeopleInfo pInfo, Date currentDate) {
        WeekFortuneParams req = new WeekFortuneParams(pInfo);
        DateInfo dateInfo = new DateInfo(currentDate);
        req.addParams("day", dateInfo.getYear() + "" + dateInfo.getMonth() + dateInfo.getDay());
        req.addParams("user", "" + UrlCoder.encode(pInfo.sPersonName));
        return req;
    }
}
