/*
 * Fetches city weather pages through a background task queue and hands the results to registered
 * listeners on the main thread, keeping the last successful page for each city in memory.
 * requestWeather builds a Task_210 and gives it the lazily created resultHandler. That handler
 * stores a successful page in pageInfoCache and fans each outcome out to the listeners.
 * loadCityWeather serves from pageInfoCache when it can and only queues a request on a miss. The
 * stale and cached-load helpers decide between network and local modes before calling
 * requestWeather.
 */
package com.ralrazo.UI.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.weather.thread_task_queue_helper.ThreadTaskQueueHelper;
import com.ralrazo.UI.weather.view.CityWeatherPage;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.weather.NewCityInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.ErrorReport;
import com.nd.calendar.util.CalendarInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherBizManager {

    /**
     * Copy-on-write, so a listener may add or remove listeners from inside its callback without
     * breaking the index loops that notify them.
     */
    public final List<ICityWeatherInfoUpdateListener> listeners = new CopyOnWriteArrayList<ICityWeatherInfoUpdateListener>();
    public ThreadTaskQueueHelper taskQueue;
    public Context context;
    /**
     * Keyed by MainPageInfo.cityName as set in resultHandler. Only successful results are put
     * here, and clearAll or removeCache empties it.
     */
    public HashMap<String, MainPageInfo> pageInfoCache = new HashMap<String, MainPageInfo>();
    /**
     * Post-incremented per request. The label is built after the increment, so the first task gets
     * id 1 with label "taskid=2".
     */
    public int taskIdCounter = 0x01;
    public WeakReference<CustomViewPager> viewPagerRef;
    public ConfigHelper configHelper;
    public static WeatherBizManager instance;
    /**
     * Age in seconds after which cached data counts as stale in isStale.
     */
    public static int staleThresholdSeconds = 600;

    // handler for taskQueue's task result
    public Handler resultHandler = null;
    public String lastCityCode;

    public synchronized static WeatherBizManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherBizManager(context);
        }
        return instance;
    }

    public WeatherBizManager(Context context) {
        this.context = context;
        taskQueue = new ThreadTaskQueueHelper();
        configHelper = ConfigHelper.getInstance(context);
        // The returned type is not kept here; the call only reads the two config keys.
        getWeatherBkType();
    }

    public void addListener(ICityWeatherInfoUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ICityWeatherInfoUpdateListener listener) {
        listeners.remove(listener);
    }

    public void removeCache(String cityName) {
        pageInfoCache.remove(cityName);
    }

    /**
     * Copies the response cards into pageInfo and reports when no card has type 200. A city name
     * starting with "2" goes to event 520014 and any other non-null name to 520013. Every such
     * case also goes to ErrorReport with jsonStr parsed as JSON, which throws JSONException if
     * jsonStr is not valid JSON.
     */
    public static void saveItemsAndReport(Context context, MainPageInfo pageInfo, String jsonStr, CityWeatherPageResult cityWeatherPageResult) throws JSONException {

        List<BaseCardData> itemsList = cityWeatherPageResult.response.result.itemsList;
        pageInfo.cards = new ArrayList<>(itemsList);

        boolean hasInfoCard_type200 = false;
        for (BaseCardData item : itemsList) {
            if (item.type == 200) {
                hasInfoCard_type200 = true;
                break;
            }
        }
        if (! hasInfoCard_type200) {

            if( ( pageInfo != null) && ( pageInfo.cityName != null) && ( pageInfo.cityName.startsWith("2")) ){
                Analytics.submitEvent( context, 520014, pageInfo.cityName + "_没有下发type:200" );
            }
            else if ( ( pageInfo != null) && ( pageInfo.cityName != null) ) {
                Analytics.submitEvent( context, 520013, pageInfo.cityName + "_没有下发type:200" );
            }
            ErrorReport.getInstance(context).sendError(pageInfo.cityName, null, "没有下发type:200", new JSONObject(jsonStr));
        }
    }

    public class CityInfo {
    }

    public void requestWeather(String cityName, String cityKey, int locationMode, int mode) {
        // This placeholder code is dropped silently: no task is queued and no listener is called.
        if ("000000000".equals(cityName)) {
            return;
        }
        // Must come before the task is built so that task.handler is never null.
        initHandler();

        MainPageInfo pageInfo = new MainPageInfo();
        pageInfo.cityName = cityName;
        pageInfo.cityKey = cityKey;
        Task_210 task = new Task_210(taskIdCounter++, "taskid=" + String.valueOf(taskIdCounter), pageInfo);
        task.mode = mode;
        task.handler = resultHandler;
        task.locationMode = locationMode;
        task.context = context;
        taskQueue.submit(task, false);
    }

    /**
     * Check if the cached data for cityCode is older than staleThresholdSeconds; if so, request a refresh.
     *
     * @return true if a refresh was triggered
     */
    public boolean requestIfStale(String cityCode, String cityKey, int locationMode) {
        // A null cached date makes isStale return false, so a city with no cache gets no refresh
        // here.
        DateInfo cachedDate = Task_210.getCachedDate(context, cityCode);
        if (isStale(cachedDate)) {
            requestWeather(cityCode, cityKey, locationMode, Task_210.MODE_NETWORK);
            return true;
        }
        return false;
    }

    /**
     * With cached data for cityCode, queues a MODE_LOCAL load of it and returns true. Without a
     * cache nothing is queued and false is returned.
     */
    public boolean loadCachedWeather(String cityCode, String cityKey, int locationMode) {
        if (PageCacheUtil.loadCache(context, cityCode).isEmpty()) {
            return false;
        }
        requestWeather(cityCode, cityKey, locationMode, Task_210.MODE_LOCAL);
        return true;
    }

    public void requestWeatherForced(String cityName, String cityKey, int locationMode) {
        requestWeather(cityName, cityKey, locationMode, Task_210.MODE_NETWORK);
    }

    /**
     * A cache hit answers at once with result 0 and MODE_LOCAL. It goes only to the given page
     * when one is passed, otherwise to every listener. A miss queues a MODE_AUTO request, and the
     * answer arrives later through resultHandler. GPS cities use location mode 2, others 0.
     */
    public void loadCityWeather(NewCityInfo cityInfo, CityWeatherPage page) {
        String cname = cityInfo.getCode();
        String ccode = cityInfo.getName();
        boolean isGps = cityInfo.isLocation();
        int location = 0;
        if (isGps) {
            location = 2;
        }
        MainPageInfo pageInfo = pageInfoCache.get(cname);
        if (null != pageInfo) {
            if (page != null) {
                page.onDataLoaded(0, Task_210.MODE_LOCAL, pageInfo, null);
            } else {
                for (int i = 0; i < listeners.size(); i++) {
                    ICityWeatherInfoUpdateListener listener = listeners.get(i);
                    listener.onWeatherInfoUpdated(pageInfo.cityName, 0, Task_210.MODE_LOCAL, location, pageInfo, null);
                }
            }
            return;
        }
        requestWeather(cname, ccode, location, Task_210.MODE_AUTO);

    }

    /**
     * Lazily creates the handler that delivers task results to the listeners on the main thread.
     */
    @SuppressLint("HandlerLeak")
    public void initHandler() {
        if (null == resultHandler) {
            // Bound to the main looper, so listeners and pageInfoCache updates from results always
            // run on the UI thread, whatever thread the task finished on.
            resultHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    // arg1 carries the task's request mode, passed through to listeners as
                    // requestType.
                    int requestType = msg.arg1;
                    Bundle dataBundle = msg.getData();
                    int result = dataBundle.getInt("res");
                    String cityName = dataBundle.getString("ccode");

                    String cityId = dataBundle.getString("cname");
                    int locationMode = dataBundle.getInt("gps");
                    String errorMsg = dataBundle.getString("errormsg");

                    // Result 0 means success: the first page in "data" replaces the cached entry
                    // for its city. Any other code sends listeners a null page with the error
                    // message.
                    if (0 == result) {
                        ArrayList<MainPageInfo> pageInfos = (ArrayList<MainPageInfo>) dataBundle.getSerializable("data");
                        MainPageInfo pageInfo = pageInfos.get(0);
                        pageInfoCache.remove(pageInfo.cityName);
                        pageInfoCache.put(pageInfo.cityName, pageInfo);

                        for (int i = 0; i < listeners.size(); i++) {
                            ICityWeatherInfoUpdateListener listener = listeners.get(i);
                            listener.onWeatherInfoUpdated(cityName, result, requestType, locationMode, pageInfo, null);
                        }

                    } else {
                        for (int i = 0; i < listeners.size(); i++) {
                            ICityWeatherInfoUpdateListener listener = listeners.get(i);
                            listener.onWeatherInfoUpdated(cityName, result, requestType, locationMode, null, errorMsg);
                        }

                    }

                }

            };
        }
    }

    /**
     * Stale only when both dates exist and the gap is strictly over the threshold: cached 11
     * minutes ago gives 660000 > 600000 ms and is stale, while exactly 10 minutes is not.
     */
    public static boolean isStale(DateInfo cachedDate) {
        DateInfo now = CalendarInfo.now();
        return now != null && cachedDate != null && now.toDate().getTime() - cachedDate.toDate().getTime() > staleThresholdSeconds * 1000;
    }


    /**
     * weather_bk_type 2 gives 103. Otherwise weather_bk_type_ex decides: its default 12 gives 102
     * and any other value 101.
     */
    public int getWeatherBkType() {
        int urlType = 0;

        int value = configHelper.getInt("weather_bk_type", 1);
        if (value == 2) {
            urlType = 103;
        } else {
            value = configHelper.getInt("weather_bk_type_ex", 12);
            if (value == 12)
                urlType = 102;
            else
                urlType = 101;
        }
        return urlType;
    }

    /**
     * The handler and task queue are kept, so later requests still work, but their results reach
     * no listener until one is added again.
     */
    public void clearAll() {
        if (pageInfoCache != null) {
            pageInfoCache.clear();
        }
        listeners.clear();
    }

}
