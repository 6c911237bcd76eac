/*
 * Attaches reporting ids to Items_Type_1360 objects of both the weather page and the almanac page
 * result classes, changing the items in place and returning the same list. Each match gets a fresh
 * ReportInfo, which replaces any it already had. It holds three fixed ids for card show, item
 * click and more click. The weather page uses 163118 to 163120 and the almanac page uses 163121 to
 * 163123, so the two pages report under separate ids.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class TimeSceneFeaturedCardReportInfoProcessor implements CardDataProcessor {
    @Override
    public ArrayList<?> process(ArrayList<?> inputList) {
        // A null list is returned as null, and objects of any other class are left untouched.
        if (inputList != null) {
            for (Object object : inputList) {
                if (object instanceof CityWeatherPageResult.Response.Result.Items_Type_1360) {
                    CityWeatherPageResult.Response.Result.Items_Type_1360 items_type_1360 = (CityWeatherPageResult.Response.Result.Items_Type_1360) object;
                    CityWeatherPageResult.Response.Result.Items_Type_1360.ReportInfo reportInfo = new CityWeatherPageResult.Response.Result.Items_Type_1360.ReportInfo();
                    items_type_1360.reportInfo = reportInfo;
                    reportInfo.cardShowId = 163118;
                    reportInfo.itemClickId = 163119;
                    reportInfo.moreClickId = 163120;
                } else if (object instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1360) {
                    AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1360 items_type_1360 = (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1360) object;
                    AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1360.ReportInfo reportInfo = new AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1360.ReportInfo();
                    items_type_1360.reportInfo = reportInfo;
                    reportInfo.cardShowId = 163121;
                    reportInfo.itemClickId = 163122;
                    reportInfo.moreClickId = 163123;
                }
            }
        }
        return inputList;
    }
}
