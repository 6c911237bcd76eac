/*
 * Fetches the 40-day daily forecast for a city and turns it into card data or a temperature alert
 * for the caller. Each request method builds a FortyDaysWeatherInfoRequest with situs set to the
 * city code and fields set to daily, then reacts in an anonymous listener. For cards, the listener
 * checks the daily list and hands one shared result to createCards, which instantiates each
 * requested creator class and collects what each produces. Outcomes go back through
 * RequestListener or TemperatureAlarmRequestListener, with false and a null payload when the
 * response is missing or empty.
 */
package com.ralrazo.dataServer.fortyDaysWeather;

import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.dataServer.fortyDaysWeather.bean.TemperatureAlarmInfo;
import com.ralrazo.dataServer.fortyDaysWeather.creator.BaseCardDataCreator;
import com.ralrazo.dataServer.fortyDaysWeather.creator.FortyDays202CardDataCreator;
import com.ralrazo.dataServer.fortyDaysWeather.creator.FortyDays4001CardDataCreator;
import com.ralrazo.dataServer.fortyDaysWeather.creator.FortyDays4002CardDataCreator;
import com.ralrazo.dataServer.fortyDaysWeather.creator.FortyDays4003CardDataCreator;
import com.ralrazo.dataServer.fortyDaysWeather.creator.FortyDaysAlarmHelper;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoRequest;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoRequestParams;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

import java.util.ArrayList;

/**
 * 数据使用帮助类
 */
public class FortyDaysWeatherHelper {
    /**
     * Creates one card per creator class, in list order, by calling its no-argument constructor
     * reflectively and passing it the same city code and result. Every creator reads that one
     * result object, and some write fields onto its Daily entries, so a later creator sees what an
     * earlier one changed. A class that cannot be instantiated or accessed is skipped after its
     * stack trace is printed, so the list can be shorter than cardCreators or even empty. Other
     * exceptions thrown by create are not caught here.
     */
    public static ArrayList<BaseFortyDaysCardData> createCards(ArrayList<Class<? extends BaseCardDataCreator>> cardCreators,
                                                               String citycode, FortyDaysWeatherInfoResult object) {
        ArrayList<BaseFortyDaysCardData> listTask = new ArrayList<BaseFortyDaysCardData>();
        for (Class<? extends BaseCardDataCreator> info : cardCreators) {
            BaseCardDataCreator dataCreator;
            try {
                dataCreator = info.newInstance();
                BaseFortyDaysCardData task = dataCreator.create(citycode, object);
                listTask.add(task);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return listTask;
    }

    /**
     * 请求202类型数据
     */
    public static void request202Cards(final String citycode, final RequestListener callback) {
        ArrayList<Class<? extends BaseCardDataCreator>> cardCreators = new ArrayList<>();
        cardCreators.add(FortyDays202CardDataCreator.class);
        // A single-creator list yields at most one card.
        requestCards(citycode, callback, cardCreators);
    }

    // 主页40天统计卡片用，同 request202Cards
    public static void requestData(final String citycode, final RequestListener callback) {
        request202Cards(citycode, callback);
    }

    /**
     * 请求4001、4002、4003类型数据
     */
    public static void request4000Cards(final String citycode, final RequestListener callback) {
        ArrayList<Class<? extends BaseCardDataCreator>> cardCreators = new ArrayList<>();
        cardCreators.add(FortyDays4001CardDataCreator.class);
        cardCreators.add(FortyDays4002CardDataCreator.class);
        cardCreators.add(FortyDays4003CardDataCreator.class);
        // List order fixes card order: 4001, then 4002, then 4003. When all three run, the
        // daySummary that 4003 writes replaces the one 4002 wrote on the same Daily objects.
        requestCards(citycode, callback, cardCreators);
    }

    /**
     * 根据城市code与卡片与数据生成器生成卡片
     */
    public static void requestCards(final String citycode, final RequestListener callback,
                                    final ArrayList<Class<? extends BaseCardDataCreator>> cardCreators) {
        FortyDaysWeatherInfoRequest mInfoRequest = new FortyDaysWeatherInfoRequest();
        FortyDaysWeatherInfoRequestParams mRequestParams = new FortyDaysWeatherInfoRequestParams();
        mRequestParams.setSitus(citycode);
        // "daily"表示获取40天的天气信息
        mRequestParams.setFields("daily");
        mInfoRequest.requestBackground(mRequestParams,
                new FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoOnResponseListener() {
                    @Override
                    public void onRequestSuccess(FortyDaysWeatherInfoResult results) {
                        // A missing level or an empty daily list counts as failure and reaches the
                        // single onResult(false, null) at the end.
                        boolean requestResult = false;
                        if (results.response == null || results.response.result == null
                                || results.response.result.daily == null || results.response.result.daily.size() == 0) {
                            requestResult = false;
                        } else {
                            // After a null first entry is dropped, the list is checked again, so a
                            // daily list holding only a null reports false instead of reaching the
                            // creators with no days.
                            removeNullFirstDaily(results);
                            if (results.response.result.daily.size() == 0) {
                                callback.onResult(false, null);
                                return;
                            }
                            ArrayList<BaseFortyDaysCardData> mFortyDaysCards = createCards(cardCreators, citycode, results);
                            // Success means at least one creator produced a card. When every
                            // creator fails, the empty list is still passed, along with false.
                            requestResult = mFortyDaysCards.size() > 0;
                            callback.onResult(requestResult, mFortyDaysCards);
                            return;
                        }
                        callback.onResult(requestResult, null);
                        return;
                    }

                    // Removes at most one element, index 0, and only when it is null. Null entries
                    // further down the list stay and reach the creators.
                    private void removeNullFirstDaily(FortyDaysWeatherInfoResult results) {
                        FortyDaysWeatherInfoResult.Response.Result.Daily firstdaily = results.response.result.daily.get(0);
                        if (firstdaily == null) {
                            results.response.result.daily.remove(0);
                        }
                    }

                    @Override
                    public void onRequestFail(FortyDaysWeatherInfoResult results) {
                        callback.onResult(false, null);
                    }
                });
    }

    /**
     * Receives the outcome of requestCards and its wrappers. fortyDaysCards is null when the
     * response was unusable, and it can be an empty list when no creator produced a card.
     */
    public static interface RequestListener {
        void onResult(boolean result, ArrayList<BaseFortyDaysCardData> fortyDaysCards);
    }

    /**
     * Receives the outcome of requestTemperatureAlarm. The info argument is non-null exactly when
     * result is true.
     */
    public static interface TemperatureAlarmRequestListener {
        void onAlarmResult(boolean result, TemperatureAlarmInfo fortyDaysCards);
    }

    /**
     * 高温预警或低温预警
     *
     * @param citycode  城市code
     * @param alarmType 1为高温，其他为低温
     * @param callback  预警信息（包括日期、温度、预警提示）回调
     */
    public static void requestTemperatureAlarm(final String citycode, final int alarmType,
                                               final TemperatureAlarmRequestListener callback) {
        FortyDaysWeatherInfoRequest mInfoRequest = new FortyDaysWeatherInfoRequest();
        FortyDaysWeatherInfoRequestParams mRequestParams = new FortyDaysWeatherInfoRequestParams();
        mRequestParams.setSitus(citycode);
        // "daily"表示获取40天的天气信息
        mRequestParams.setFields("daily");
        mInfoRequest.requestBackground(mRequestParams,
                new FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoOnResponseListener() {
                    @Override
                    public void onRequestSuccess(FortyDaysWeatherInfoResult results) {
                        boolean requestResult = false;
                        // Only a non-empty daily list is required. Unlike requestCards, a null
                        // first entry is not removed before filtering.
                        if (results.response == null || results.response.result == null
                                || results.response.result.daily == null || results.response.result.daily.size() == 0) {
                            requestResult = false;
                        } else {
                            requestResult = true;
                        }
                        TemperatureAlarmInfo info = null;
                        if (requestResult) {
                            info = new TemperatureAlarmInfo();
                            // alarmType 1 selects matching code 1 with the high-temperature title.
                            // Any other value, such as 0 or 3, falls to code 2 with the
                            // low-temperature title.
                            if (alarmType == 1) {
                                info.dailyItems = FortyDaysAlarmHelper.filterMatchingDays(1,
                                        results.response.result);
                                info.alarmTitle = "高温日期";
                            } else {
                                info.dailyItems = FortyDaysAlarmHelper.filterMatchingDays(2,
                                        results.response.result);
                                info.alarmTitle = "低温日期";
                            }
                        }
                        callback.onAlarmResult(requestResult, info);
                    }

                    // A failed request reports false with no alarm info.
                    @Override
                    public void onRequestFail(FortyDaysWeatherInfoResult results) {
                        callback.onAlarmResult(false, null);
                    }
                });
    }

}
