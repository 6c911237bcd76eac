/*
 * Process-wide singleton that builds data modules lazily and hands them out. Every module gets its
 * database from getDatabase, which opens each database once and caches it by type. The module
 * getters re-run init whenever a module's database reference is null, so a failed open is retried
 * on the next call. The city weather list and its bookkeeping live in static fields of
 * CityWeatherList and are reloaded when the list is empty, the zone offset or day of month
 * changed, or the weather module reports fresh data. Two bitmap helpers for view capture and a
 * remote holiday source for the calendar module complete the class.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.fortune.FortuneListener;
import com.ralrazo.request.HolidayInfoRequest.HolidayInfoRequest;
import com.ralrazo.request.HolidayInfoRequest.HolidayInfoRequestParams;
import com.ralrazo.request.HolidayInfoRequest.HolidayInfoResult;
import com.ralrazo.utils.BitmapUtil;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.dbrepoist.DbSqliteBase;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.SqliteHelper;
import com.nd.calendar.module.CalendarModule;
import com.nd.calendar.module.CoustoModule;
import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.module.PeopleListModule;
import com.nd.calendar.module.HttpModle;
import com.nd.calendar.module.ICoustoModule;
import com.nd.calendar.module.IHttpModle;
import com.nd.calendar.module.IUserModule;
import com.nd.calendar.module.UserModule;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public class CalendarContext implements ICalendarContext {
    /**
     * The fields are static, so every instance and caller shares one list, one selected index and
     * one loaded flag.
     */
    public static class CityWeatherList {
        public static List<CityWeatherInfo> cityWeathers = new Vector<CityWeatherInfo>();
        /**
         * rawOffset and dayOfMonth record the state at the last load; isTimezoneOrDayChanged
         * compares them with the current values.
         */
        public static int rawOffset = TimeZone.getDefault().getRawOffset();    //时区
        public static int dayOfMonth;   //日期
        public static int index = 0;
        public static boolean loaded = false;
    }

    public class DbItemInfo {
        public int dbType;
        public IDatabaseRef database;
    }

    public static CalendarContext instance;
    public WeatherModule weatherModule;
    public FortuneModule fortuneModule;
    public CalendarModule calendarModule;
    public ICoustoModule custoModule = null;
    public IHttpModle httpModule = null;
    public IUserModule userModule = null;
    public SparseArray<DbItemInfo> dbItems = new SparseArray<DbItemInfo>();
    public Context context = null;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance. Later context
     * arguments are ignored.
     */
    public static synchronized CalendarContext getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarContext(context);
        }
        return instance;
    }

    public CalendarContext(Context context) {
        new HashMap<>();
        new HashMap<>();
        this.context = ComfunHelp.getAppContext(context);
    }


    @Override
    public synchronized WeatherModule getWeatherModule() {
        if (weatherModule == null) {
            weatherModule = new WeatherModule();
        }
        // The module is re-initialised whenever its database reference is null. It uses database 2
        // (the user database) and database 1 (the custom results database).
        if (weatherModule.getDatabaseRef() == null) {
            weatherModule.init(this.getDatabase(2), this.getDatabase(1), context);
        }
        return weatherModule;
    }

    @Override
    public synchronized ICoustoModule getCoustoModule() {
        if (custoModule == null) {
            custoModule = new CoustoModule();
        }
        if (custoModule.getDatabaseRef() == null) {
            custoModule.setDatabaseRef(this.getDatabase(1));
        }
        return custoModule;
    }

    @Override
    public FortuneModule getFortuneModule() {
        if (fortuneModule == null) {
            fortuneModule = new FortuneModule();
        }
        if (fortuneModule.getDatabaseRef() == null) {
            fortuneModule.init(this.getDatabase(2), this.getHttpModule(), context);
        }
        return fortuneModule;
    }

    /**
     * 设置view的背景色，始终返回false
     */
    @Override
    public boolean checkViewOnDisplay(View view, Display display) {
        if (view != null && display != null) {
            view.setBackgroundColor(view.getResources().getColor(R.color.main_bg));
        }
        return false;
    }

    // 1：自定义宜忌结果库，2：用户库
    public final synchronized IDatabaseRef getDatabase(int dbType) {
        try {
            // Only successfully opened databases are in dbItems, so a type that failed before is
            // opened again on the next call.
            DbItemInfo databaseItem = this.dbItems.get(dbType);
            if (databaseItem != null) {
                return databaseItem.database;
            }
            databaseItem = new DbItemInfo();
            databaseItem.dbType = dbType;
            switch (dbType) {
                case 2:
                    databaseItem.database = new DbSqliteBase(this.context);
                    // The open is tried a second time only if the first attempt fails. If both
                    // fail, the method returns null and caches nothing.
                    if (!databaseItem.database.openDatabase("User.db", null, null, 67)
                            && !databaseItem.database.openDatabase("User.db", null, null, 67)) {
                        return null;
                    }
                    break;
                case 1:
                    // 自定义宜忌结果
                    SqliteHelper helper = new SqliteHelper(this.context);
                    databaseItem.database = helper;
                    // The bundled raw resource is copied to CustomResult.db. On failure, an
                    // analytics event carries the device signature, IMSI and the helper's error
                    // text, and the error is then reset so it is not sent again.
                    InputStream in = this.context.getResources().openRawResource(R.raw.customresult);
                    if (!databaseItem.database.copyDatabaseFile(in, "CustomResult.db", 39)) {
                        Analytics.submitEvent(this.context, 520102, SystemVal.deviceSignature + SystemVal.imsi + helper.errorMessage);
                        helper.errorMessage = "";
                        return null;
                    }
                    break;
                default:
                    // Any other type returns null and is not cached.
                    return null;
            }
            this.dbItems.append(databaseItem.dbType, databaseItem);
            return databaseItem.database;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public CalendarModule getCalendarModule() {
        if (calendarModule == null) {
            calendarModule = new CalendarModule(context);
        }
        if (calendarModule.getDatabaseRef() == null) {
            // HolidayDataInterface gives the calendar module its remote holiday lists by year.
            calendarModule.initialize(context, this.getDatabase(2), new HolidayDataInterface());
        }
        return calendarModule;
    }

    public synchronized IHttpModle getHttpModule() {
        if (httpModule == null) {
            HttpModle http = new HttpModle(context);
            // The fortune listener is attached only when the module is first created, not when it
            // is re-initialised.
            http.setFortuneListener(new FortuneListener());
            httpModule = http;
        }
        if (httpModule.getDatabaseRef() == null) {
            httpModule.init(this.getDatabase(2), context);
        }
        return httpModule;
    }

    public synchronized IUserModule getUserModule() {
        if (userModule == null) {
            userModule = new UserModule();
        }
        if (userModule.getDatabaseRef() == null) {
            userModule.init(this.getDatabase(2), context);
        }
        return userModule;
    }

    public synchronized List<CityWeatherInfo> getCityWeatherList(Context context, Boolean refresh) {

        try {
            // refresh true forces a reload; otherwise shouldRefreshCityWeather decides. A null
            // refresh throws on unboxing, which the catch absorbs, and the current list is
            // returned unchanged.
            boolean needRefresh = refresh;
            if (!needRefresh) {
                needRefresh = shouldRefreshCityWeather();
            }
            if (needRefresh) {
                // The same static list is cleared and refilled, so callers holding the returned
                // reference see the new contents. The day, offset and loaded flag are recorded
                // before the load and stay set even if the load throws.
                CityWeatherList.cityWeathers.clear();
                CityWeatherList.dayOfMonth = getDayOfMonth();
                CityWeatherList.rawOffset = TimeZone.getDefault().getRawOffset();
                CityWeatherList.loaded = true;
                getWeatherModule().loadCityWeather(context, CityWeatherList.cityWeathers);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return CityWeatherList.cityWeathers;
    }

    public boolean isTimezoneOrDayChanged() {
        // Either a zone change or crossing midnight in the local zone, such as day 14 becoming day
        // 15, makes this true.
        return CityWeatherList.rawOffset != TimeZone.getDefault().getRawOffset() || CityWeatherList.dayOfMonth != getDayOfMonth();
    }

    public final boolean needsWeatherRefresh() {
        boolean ret = true;
        try {
            // An empty list counts as needing a refresh. Otherwise only the first city is checked,
            // using its ID and last weather time.
            if (!CityWeatherList.cityWeathers.isEmpty()) {
                CityWeatherInfo city = CityWeatherList.cityWeathers.get(0);
                ret = getWeatherModule().hasWeatherChanged(this.context, city.getId(), city.getNowWeatherTime(), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public final boolean shouldRefreshCityWeather() {
        boolean ret = true;
        try {
            // Checks run in short-circuit order: empty list, then zone or day change, then the
            // module query. Any exception leaves ret true, so an error leads to a reload.
            ret = CityWeatherList.cityWeathers.isEmpty() || isTimezoneOrDayChanged() || needsWeatherRefresh();
        } catch (Exception e) {
        }
        return ret;
    }

    public static int getDayOfMonth() {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(System.currentTimeMillis());
        return ca.get(Calendar.DAY_OF_MONTH);
    }

    public int getCityWeatherIndex() {
        return CityWeatherList.index;
    }

    public void setCityWeatherIndex(int index) {
        CityWeatherList.index = index;
    }

    public boolean isCityWeatherLoaded() {
        return CityWeatherList.loaded;
    }

    public void setCityWeatherLoaded(boolean cityWeatherLoaded) {
        CityWeatherList.loaded = cityWeatherLoaded;
    }

    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.bg_share_placeholder);
        Bitmap bmpPlaceHolder = BitmapUtil.getBitmapFromDrawable(drawable);
        // The placeholder bitmap is scaled to the view's measured size and the view is drawn over
        // it, so parts of the view that are not drawn show the placeholder. The view must already
        // be measured.
        float scaleWidth = (float) view.getMeasuredWidth() / bmpPlaceHolder.getWidth();
        float scaleHeight = (float) view.getMeasuredHeight() / bmpPlaceHolder.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap captureBitmap = Bitmap.createBitmap(bmpPlaceHolder, 0, 0, bmpPlaceHolder.getWidth(), bmpPlaceHolder.getHeight(), matrix, false);
        Canvas canvas = new Canvas(captureBitmap);
        view.draw(canvas);
        return captureBitmap;
    }

    public static Bitmap limitBitmapHeight(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Bitmaps shorter than 1800 px are returned unchanged. Any taller bitmap, including one
        // exactly 1800 px high, is scaled to 1800 px high with its aspect ratio kept. For example,
        // 1200x3600 gives a width of 600, both factors 0.5, and a 600x1800 result.
        int containerHeight = 1800;
        if (h < containerHeight) {
            return bitmap;
        }
        Matrix matrixFFC = new Matrix();
        int scaleWidth = (int) (w * 1.0f / h * (float) containerHeight);
        float scaleWidth2 = scaleWidth / (1.0f * w);
        float scaleHeight = containerHeight / (1.0f * h);
        matrixFFC.postScale(scaleWidth2, scaleHeight);
        Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrixFFC, true);
        int tempW = temp.getWidth();
        int tempH = temp.getHeight();
        return temp;
    }

    public void clearCityWeather() {
        CityWeatherList.cityWeathers.clear();
    }

    /**
     * Unlike the other modules, this one is initialised only once at creation and is not
     * re-initialised if its database was null.
     */
    public PeopleListModule peopleListModule = null;
    // 城市列表变化后需要重建城市天气页
    public boolean needsRebuild = false;

    public synchronized PeopleListModule getPeopleListModule() {
        if (peopleListModule == null) {
            peopleListModule = new PeopleListModule();
            peopleListModule.init(getDatabase(2), getHttpModule());
        }
        return peopleListModule;
    }

    // 初始化常用模块
    public void init() {
        getWeatherModule();
        getCalendarModule();
    }

    public boolean adjustViewToDisplay(View view, Display display) {
        // Delegates to checkViewOnDisplay, so it applies the background and always returns false.
        return checkViewOnDisplay(view, display);
    }

    public int getCurrentCityIndex() {
        return getCityWeatherIndex();
    }

    public void setCurrentCityIndex(int index) {
        setCityWeatherIndex(index);
    }

    public boolean needsRebuild() {
        return needsRebuild;
    }

    public void setNeedsRebuild(boolean needsRebuild) {
        this.needsRebuild = needsRebuild;
    }

    // 城市有增删改时，下次进入天气页重建并重新载入城市天气
    public void setCityChanged(boolean changed) {
        // false does nothing. true marks the page for rebuild and clears the loaded flag but
        // leaves the cached list in place; reloadData refills it.
        if (changed) {
            needsRebuild = true;
            setCityWeatherLoaded(false);
        }
    }

    // 重新载入城市天气列表
    public void reloadData() {
        // Forces a reload whatever the refresh checks say.
        getCityWeatherList(context, true);
    }

    public static class HolidayDataInterface implements CalendarModule.CalendarRemoteInterface {
        @Override
        public List<HolidayInfo> getHolidays(int year) {
            HolidayInfoRequest request = new HolidayInfoRequest();
            request.setUrl(String.format("https://weatherapi.example/api/holidays/legal/%s", year));
            HolidayInfoRequestParams param = new HolidayInfoRequestParams();
            param.setUseNewCommonParamsAppend(true);
            HolidayInfoResult instanceContent = request.request(param);
            if (instanceContent != null && instanceContent.response != null
                    && instanceContent.response.result != null
                    && instanceContent.response.result.items != null
                    && instanceContent.response.result.items.size() > 0) {
                //根据httpresult转换成module
                List<HolidayInfo> holidayInfo = new ArrayList<HolidayInfo>();
                for (HolidayInfoResult.Response.Result.Items item : instanceContent.response.result.items) {
                    holidayInfo.add(new HolidayInfo(item.date, item.name, item.workday ? 0 : 1));
                }
                return holidayInfo;
            }
            return null;
        }
    }
}
