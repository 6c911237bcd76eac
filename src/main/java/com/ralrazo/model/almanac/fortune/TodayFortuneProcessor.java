/*
 * Builds the parameters for a person's fortune request and lets the matching cached response be
 * dropped. clearCache rebuilds the parameters from the current date and the person's name through
 * buildParams, so it removes only the entry for today's parameters.
 */
package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.util.CalendarInfo;

import java.util.Date;

public class TodayFortuneProcessor {

    public static void clearCache(TodayFortuneRequest request, PeopleInfo pinfo) {
        TodayFortuneParams p = buildParams(pinfo);
        request.removeCache(p);
    }

    public static TodayFortuneParams buildParams(PeopleInfo pInfo) {
        DateInfo dateinfo = CalendarInfo.now();
        TodayFortuneParams req = new TodayFortuneParams(pInfo);
        // Year, month and day are concatenated without padding, so month 3 and day 5 append "35"
        // after the year.
        req.addParams("day", dateinfo.getYear() + "" + dateinfo.getMonth() + dateinfo.getDay());
        req.addParams("user", "" + UrlCoder.encode(pInfo.sPersonName));
        return req;
    }

    public static TodayFortuneParams buildParamsForDate(PeopleInfo pInfo, Date today) {
        TodayFortuneParams req = new TodayFortuneParams(pInfo);
        DateInfo dateinfo = new DateInfo(today);
        req.addParams("day", dateinfo.getYear() + "" + dateinfo.getMonth() + dateinfo.getDay());
        req.addParams("user", "" + UrlCoder.encode(pInfo.sPersonName));
        return req;
    }
}
