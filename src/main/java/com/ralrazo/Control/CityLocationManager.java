/*
 * Resolves the device's current city for callers. startLocation takes a fix from a recent stored
 * result, from MyLocation, or from a location.txt test file that overrides it. It then maps the
 * coordinates to a city, either from a persisted list of earlier results or through a background
 * request. The outcome goes to a CityLocationListener, and progress goes to a
 * CityLocationStateListener as integer states. A positioning flag guarded by positionLock keeps
 * one run at a time; the outcomes handled here clear it, and a run older than two minutes counts
 * as ended. initialize must run first: it sets the context, the listener and MyLocation, and loads
 * the cache from Setting.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.ErrorConst;
import com.ralrazo.Module.gps.LastLocation;
import com.ralrazo.Module.gps.LocManager;
import com.ralrazo.Module.gps.MyLocation;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.city.CityRemindLogic;
import com.ralrazo.exception.LocationException;
import com.ralrazo.request.CityInfoByLocation_2_Request.CityInfoByLocation_2_Request;
import com.ralrazo.request.CityInfoByLocation_2_Request.CityInfoByLocation_2_RequestParams;
import com.ralrazo.request.CityInfoByLocation_2_Request.CityInfoByLocation_2_Result;
import com.ralrazo.utils.LocationFeedBackUtil;
import com.dalneno.common.test.TestControl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.LocationUtil;
import com.nd.calendar.util.ThreadUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CityLocationManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PositionResult {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationState {

    }

    public interface CityLocationListener {
        /**
         * @param resultType {@link PositionResult}
         */
        void onCityResult(@PositionResult int resultType, String cityCode, String cityName, double longitude, double latitude);
    }

    public interface CityLocationStateListener {
        /**
         * @param state     {@link LocationState}
         * @param arguments 附带参数
         */
        void onStateChanged(@LocationState int state, String arguments);
    }


    /**
     * Receives every state change from notifyState and dispatchState; reportLocationError and
     * reportLocationFailure call it directly.
     */
    public CityLocationStateListener stateListener;
    public Context context;
    /**
     * Stays null when its construction fails in initialize, and startLocation then does nothing.
     */
    public MyLocation myLocation;

    //定位状态锁
    public final Object positionLock = new Object();

    /**
     * Newest entries sit at index 0. Single calls lock the list on their own, but iteration and
     * Gson serialization need an explicit synchronized block on the list.
     */
    private final List<CityLocationCacheBean> caches = Collections.synchronizedList(new ArrayList<CityLocationCacheBean>());
    /**
     * True while a run is in progress; it is read and written only under positionLock.
     */
    private boolean mIsPostioning = false;
    /**
     * Starts at construction time and is reset whenever positioning is turned on;
     * checkPositioningTimeout measures against it.
     */
    private long mLastPostionTime = System.currentTimeMillis();

    private final LastLocation lastLocation = new LastLocation();

    public void initialize(Context context, CityLocationStateListener listener) {

        stateListener = listener;
        this.context = context;
        // MyLocation construction may throw, or fail in a static initializer, and both cases are
        // only logged.
        try {
            myLocation = new MyLocation(context);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }

        // 从缓存中读取缓存数据
        String jRaw = Setting.getString("CityLocationCache", "");

        // Restores the list that cacheCityLocation saved. Loaded entries are appended after any
        // already in memory.
        if (!TextUtils.isEmpty(jRaw)) {
            Gson gson = new Gson();
            ArrayList<CityLocationCacheBean> cacheList = gson.fromJson(jRaw, new TypeToken<ArrayList<CityLocationCacheBean>>() {
            }.getType());
            caches.addAll(cacheList);
        }
    }

    /**
     * When this file exists, processLocation replaces every fix with its contents.
     */
    public final boolean hasTestLocationFile() {
        return FileHelp.fileExists(getLocationFilePath());
    }

    public final String getLocationFilePath() {
        return FileHelp.getRootDir() + "/" + "location.txt";
    }


    /**
     * @param callback 定位结果回调
     * @param cityCode 当前城市的CityCode
     */
    public void startLocation(final String cityCode, final CityLocationListener callback) {
        // A run starts only with a working MyLocation and no run in progress.
        // checkPositioningTimeout also releases a run stuck for more than two minutes, so a stuck
        // run blocks new calls for at most that long.
        if (myLocation != null && !checkPositioningTimeout()) {  // 是否正在定位
            setPositioning(true);  // 锁定定位
            // 清理过期缓存
            clearExpiredCaches();

            // For this exact origin code, state 2 is sent before any fix exists.
            if (!TextUtils.isEmpty(cityCode) && cityCode.equals("000000000")) {
                notifyState(2);
            }

            // 最近一次定位结果可用时直接使用
            if (lastLocation.isFresh()) {
                Log.d("QZS", "Enable last location result ");
                processLocation(lastLocation.getLocation(), cityCode, callback);
                return;
            }


            if (TestControl.getInstance().isTestEnabled()) {
                ThreadUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(CalendarApp.appContext, "开始定位置", Toast.LENGTH_SHORT);
                    }
                });
            }

            LocationFeedBackUtil.startTrack();
            // The callback processes the fix first and only then stores it as the latest result.
            myLocation.getLocation(context, new MyLocation.LocationResult() {
                @Override
                public void onLocationResult(LocManager.Result result) {
                    processLocation(result, cityCode, callback);
                    lastLocation.updateLocation(result);
                }
            });
        }
    }

    /**
     * 处理定位结果
     */
    public final void processLocation(LocManager.Result result, final String originCityCode, final CityLocationListener callback) {
        // Any exception here ends the run: it reports the failure, clears the flag and sends
        // result 0 with null city and zero coordinates.
        try {
            LocManager.Result currentResult = result;
            if (hasTestLocationFile()) {
                currentResult = readTestLocation(result);
            }

            // A null fix is replaced by a zero-coordinate result rather than aborted. If the cache
            // lookup does not accept it, the request still runs, and the server may supply
            // coordinates.
            if (currentResult != null) {
                SystemVal.latitude = currentResult.latitude;
                SystemVal.longitude = currentResult.longitude;
                notifyState(2);
            } else {
                currentResult = new LocManager.Result();
                currentResult.latitude = 0.0;
                currentResult.longitude = 0.0;
                currentResult.locationWhere = 0;
            }
            // A cache hit finishes the run without any network request.
            if (tryCachedLocation(originCityCode, currentResult, callback)) {
                return;
            }

            fetchCityInfo(originCityCode, currentResult, callback);
        } catch (Exception e) {
            e.printStackTrace();
            LocationFeedBackUtil.reportCallException();
            reportLocationFailure();
            setPositioning(false);
            callback.onCityResult(0, null, null, 0, 0);
        }
    }

    public final void notifyState(@LocationState int state) {
        dispatchState(state, null);
    }

    public final void dispatchState(@LocationState int state, String arguments) {
        if (stateListener != null) {
            stateListener.onStateChanged(state, arguments);
        }
    }

    /**
     * Returns true only when it delivered a result. In that case the coordinates are valid, a
     * cached entry lies closer than the findNearestCache limit, and that entry has both name and
     * code.
     */
    public final boolean tryCachedLocation(String originCityCode, LocManager.Result result, final CityLocationListener callback) {
        if (result == null) {
            return false;
        }
        final double latitude = result.latitude;
        final double longitude = result.longitude;
        if (LocationUtil.isValidCoordinate(longitude, latitude)) {
            CityLocationCacheBean cacheBean = findNearestCache(latitude, longitude);
            if (cacheBean != null && cacheBean.isCityInfoComplete()) {
                applyCityInfo(originCityCode, result, longitude, latitude, cacheBean.getCitySitus(), cacheBean.getCityName(), callback);
                setPositioning(false);
                return true;
            }
        }
        return false;
    }

    public final void fetchCityInfo(final String originCityCode, final LocManager.Result result, final CityLocationListener callback) {
        // prepareParams hands the built parameters to a lambda, so the request is sent only once
        // the parameters are ready.
        new CityInfoByLocationRequestParamsProcess(context).prepareParams(result,
                requestParams -> requestCityInfo(result, originCityCode, callback, requestParams));
    }

    /**
     * latitude, longitude and city are required; province, district and address are optional. A
     * missing required key is logged and the untouched defaultResult is returned.
     */
    public final LocManager.Result readTestLocation(LocManager.Result defaultResult) {
        JSONObject obj = FileHelp.readJsonObject(getLocationFilePath());
        if (obj != null) {
            LocManager.Result resetLocation = new LocManager.Result();
            try {
                resetLocation.latitude = obj.getDouble("latitude");
                resetLocation.longitude = obj.getDouble("longitude");
                resetLocation.province = obj.optString("province");
                resetLocation.city = obj.getString("city");
                resetLocation.district = obj.optString("district");
                resetLocation.address = obj.optString("address");
                Log.d("LocationTest", "Using test location info from sd card now!");
                return resetLocation;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("LocationTest", "use test location fail!");
            }
        }
        return defaultResult;
    }

    /**
     * On success the city must have both name and code. When the device coordinates are invalid,
     * the server's marsLng, marsLat and inMars values replace them. If the coordinates are still
     * invalid, or the city is incomplete, the run ends with reportLocationError.
     */
    private void requestCityInfo(final LocManager.Result result, final String originCityCode, final CityLocationListener callback, final CityInfoByLocation_2_RequestParams params) {
        CityInfoByLocation_2_Request cityInfoRequester = new CityInfoByLocation_2_Request();
        cityInfoRequester.requestBackground(params, new CityInfoByLocation_2_Request.CityInfoByLocation_2_OnResponseListener() {
            @Override
            public void onRequestSuccess(CityInfoByLocation_2_Result cityInfoResult) {
                if (isValidCityResult(cityInfoResult, result)) {
                    if (!LocationUtil.isValidCoordinate(result.longitude, result.latitude)) {
                        // The result object is updated in place, so the same coordinates flow on
                        // to applyCityInfo and the cache.
                        result.longitude = Double.parseDouble(cityInfoResult.response.result.marsLng);
                        result.latitude = Double.parseDouble(cityInfoResult.response.result.marsLat);
                        result.locationWhere = cityInfoResult.response.result.inMars;
                        SystemVal.latitude = result.latitude;
                        SystemVal.longitude = result.longitude;
                        notifyState(2);
                    }
                    if (LocationUtil.isValidCoordinate(result.longitude, result.latitude)) {
                        // applyCityInfo clears the flag in its finally block; the entry is then
                        // cached for later nearby lookups.
                        applyCityInfo(originCityCode, result, result.longitude, result.latitude,
                                cityInfoResult.response.result.situs, cityInfoResult.response.result.name, callback);
                        cacheCityLocation(result.latitude, result.longitude,
                                cityInfoResult.response.result.name, cityInfoResult.response.result.situs);
                        return;
                    }
                }
                LocationFeedBackUtil.reportInterfaceEmptyData(result);
                reportLocationError(null);
                setPositioning(false);
            }

            @Override
            public void onRequestFail(CityInfoByLocation_2_Result response) {
                LocationFeedBackUtil.reportParamError();
                reportLocationFailure();
                setPositioning(false);
            }
        });
    }

    /**
     * Clearing the flag also cancels MyLocation. Any exception from either step is swallowed.
     */
    public void stopLocating() {
        try {
            setPositioning(false);
            if (myLocation != null) {
                myLocation.cancel2();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Entries missing a name or code are not stored. Each accepted entry is saved with the current
     * time, and the whole list is written back to Setting.
     */
    public void cacheCityLocation(double latitude, double longitude, String cityName, String cityCode) {
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode)) {
            return;
        }

        CityLocationCacheBean cachedLocation = new CityLocationCacheBean();
        cachedLocation.setCityName(cityName);
        cachedLocation.setCitySitus(cityCode);
        cachedLocation.setLatitude(latitude);
        cachedLocation.setLongitude(longitude);
        cachedLocation.setTimeStamp(System.currentTimeMillis());
        // Inserting at index 0 keeps newest entries first. findNearestCache's strict comparison
        // then prefers the newer of two equally distant entries.
        caches.add(0, cachedLocation);

        String jCacheBeans;
        synchronized (caches) {
            Gson gson = new Gson();
            jCacheBeans = gson.toJson(caches);
        }
        Setting.putString("CityLocationCache", jCacheBeans);
    }

    /**
     * The sweep runs at most once an hour, based on a time persisted in Setting. For example, with
     * the last check at t, a call at t plus 30 minutes skips it. The check time is stored before
     * the sweep, even when the list is empty.
     */
    public final void clearExpiredCaches() {
        long cacheClearTime = System.currentTimeMillis();
        long lastCacheClearTime = Setting.getLong("CityLocationCacheCheckTime", 0L);
        if ((cacheClearTime - lastCacheClearTime) > 1 * 60 * 60 * 1000) {//清理时间大于1 小时后再清理
            Setting.putLong("CityLocationCacheCheckTime", cacheClearTime);
            if (caches.size() > 0) {
                synchronized (caches) {
                    ListIterator<CityLocationCacheBean> iterator = caches.listIterator();
                    while (iterator.hasNext()) {
                        CityLocationCacheBean cache = iterator.next();
                        if (isCacheExpired(cache, cacheClearTime)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }


    /**
     * An entry expires when its timestamp is more than 86,400,000 ms away from now in either
     * direction. For example, an entry stamped 25 hours ago expires, and so does one stamped in
     * the future by more than a day. An incomplete entry also counts as expired.
     */
    public final boolean isCacheExpired(CityLocationCacheBean cache, long now) {
        if (Math.abs(cache.getTimeStamp() - now) > TimeUnit.DAYS.toMillis(1)) {
            return true;
        }
        return !cache.isCityInfoComplete();
    }

    /**
     * Returns the entry with the smallest LocationUtil.distance below 1000.0, or null. For
     * example, with distances 1200, 300 and 500, the 300 entry wins; if every distance is 1000.0
     * or more, the result is null.
     */
    public final CityLocationCacheBean findNearestCache(double latitude, double longitude) {
        CityLocationCacheBean nearestCache = null;
        double minDistance = 1000.0;

        synchronized (caches) {
            for (CityLocationCacheBean cache : caches) {
                double distance = LocationUtil.distance(cache.getLongitude(), cache.getLatitude(), longitude, latitude);
                if (distance < minDistance) {
                    nearestCache = cache;
                    minDistance = distance;
                }
            }
        }

        return nearestCache;
    }

    /**
     * Returns false for any missing layer. An empty name or situs also returns false, after
     * calling reportInvalidSitus.
     */
    public final boolean isValidCityResult(CityInfoByLocation_2_Result cityInfoResult, LocManager.Result result) {
        if (cityInfoResult == null || cityInfoResult.response == null || cityInfoResult.response.result == null) {
            return false;
        }
        boolean isValidResult = true;
        if (!TextUtils.isEmpty(cityInfoResult.response.result.name) && !TextUtils.isEmpty(cityInfoResult.response.result.situs)) {
            isValidResult = true;
        } else {
            isValidResult = false;
            reportInvalidSitus(cityInfoResult.response.result.name, cityInfoResult.response.result.situs,
                    result.longitude, result.latitude);
        }
        return isValidResult;
    }

    public final void reportInvalidSitus(String cityName, String cityCode, double longitude, double latitude) {
        // A persisted flag limits the upload to once per stored Setting state; the flag is set
        // only after the upload call.
        if (Setting.getBoolean("reportInvalidSitus", false)) {
            return;
        }
        String info = "Invalid situs/locate: cityName:" + cityName + " cityCode:" + cityCode + " longitude:" + longitude + " latitude:" + latitude;
        CrabSDK.uploadException(new LocationException(info));
        Setting.putBoolean("reportInvalidSitus", true);
    }

    /**
     * When the code or name is empty, it falls back to the fix's own city text. The listed
     * suffixes are removed, and the city is looked up by province. Success stores
     * "code;latitude;longitude" under location_city_info. A code different from originCityCode
     * sends result 1 and state 3 and updates the remind city; a matching code sends result 2 and
     * state 4. The finally block clears the flag on every path, including exceptions.
     */
    public final void applyCityInfo(String originCityCode, LocManager.Result result, double longitude, double latitude, String cityCode, String cityName, final CityLocationListener callback) {
        try {
            if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName)) {
                if (result != null && !TextUtils.isEmpty(result.city)) {
                    String city = result.city.replace("市", "")
                            .replace("县", "")
                            .replace("自治区", "")
                            .replace("特别行政区", "");
                    String foundCityCode = findCityCode(result.province, city);

                    if (!TextUtils.isEmpty(foundCityCode)) {
                        cityCode = foundCityCode;
                        cityName = city;
                    }
                }
            }

            if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName)) {
                LocationFeedBackUtil.reportEmptyCityNameOrCode();
                reportLocationError(null);
            } else {
                // For example, code C at latitude 39.9 and longitude 116.4 is stored as
                // "C;39.9;116.4".
                String value = cityCode + ";" + latitude + ";" + longitude;
                ConfigHelper.getInstance(context).putString("location_city_info", value);

                if (!TextUtils.equals(originCityCode, cityCode)) {
                    callback.onCityResult(1, cityCode, cityName, longitude, latitude);
                    notifyState(3);

                    CityRemindLogic.updateRemindCity(cityCode);
                } else {
                    callback.onCityResult(2, cityCode, cityName, longitude, latitude);
                    notifyState(4);
                }
                LocationFeedBackUtil.onLocationSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LocationFeedBackUtil.reportProcessException();
            reportLocationError(null);
        } finally {
            setPositioning(false);
        }

    }

    /**
     * Loads the candidates matching the city name. With no province, the first candidate is used;
     * otherwise the first one whose province name begins the given province is used. For example,
     * a candidate with province name "ABC" matches the province "ABC Province". It returns null on
     * an empty city, no candidates or no province match.
     */
    public final String findCityCode(String province, String city) {
        if (!TextUtils.isEmpty(city)) {
            ArrayList<CityStruct> cities = new ArrayList<>();
            CalendarContext.getInstance(context).getCoustoModule().loadCityList(city, cities);
            if (cities.isEmpty()) {
                return null;
            }
            if (TextUtils.isEmpty(province)) {
                return cities.get(0).getCode();
            } else {
                for (CityStruct cityStruct : cities) {
                    if (province.startsWith(cityStruct.getProvName())) {
                        return cityStruct.getCode();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends state 5 with the given text, or with the ERROR_LOCATE message when arguments is null.
     */
    public final void reportLocationError(String arguments) {
        stateListener.onStateChanged(5, arguments == null ? ErrorConst.getMessage(ErrorConst.ERROR_LOCATE) : arguments);
        LocationFeedBackUtil.onLocationFailed();
    }

    public final void reportLocationFailure() {
        stateListener.onStateChanged(5, ErrorConst.getMessage(ErrorConst.ERROR_LOCATE_FAILED));
        LocationFeedBackUtil.onLocationFailed();
    }

    /**
     * Turning positioning on while it is already on returns false and leaves the start time as it
     * was. Any call that turns it off also cancels MyLocation. The return value is the new state.
     */
    public final boolean setPositioning(boolean positioning) {
        synchronized (positionLock) {
            if (positioning && mIsPostioning) {
                return false;
            }
            mIsPostioning = positioning;
            if (mIsPostioning) {
                mLastPostionTime = System.currentTimeMillis();
            }
            if (!mIsPostioning && myLocation != null) {
                myLocation.cancel2();
            }
            return mIsPostioning;
        }
    }

    /**
     * 检查定位是否超时
     *
     * @return 是否正在定位
     */
    public boolean checkPositioningTimeout() {
        //超过120s,重置定位锁
        synchronized (positionLock) {
            // With a timeout of 120,000 ms, a run started 150 seconds ago is reset and state 0 is
            // sent; a run started 60 seconds ago stays active.
            long time = System.currentTimeMillis() - mLastPostionTime;
            if (time > 2 * 60 * 1000 && mIsPostioning == true) {
                mIsPostioning = false;
                notifyState(0);
            }
            return mIsPostioning;
        }
    }
}
