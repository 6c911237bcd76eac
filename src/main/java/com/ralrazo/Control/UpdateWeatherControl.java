/*
 * Holds one process-wide coordinator for locating the user's city and refreshing weather.
 * refreshCityWeather decides whether a location lookup must come first. A located city is stored
 * through CityManager and pushed to widgets, and the refresh is requested from CityWeatherManager
 * with updateCompleteListener attached. On a successful update the listener records
 * lastUpdateDate, broadcasts UPDATE_WEATHER and notifies widgets, while location state changes
 * arrive through onStateChanged and are broadcast too.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.scenelib.common.TimeUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.ThreadUtil;

import java.util.Date;

public class UpdateWeatherControl implements CityLocationManager.CityLocationStateListener {

    /**
     * The constructor registers this object with it, so state changes come back through
     * onStateChanged.
     */
    private CityLocationManager cityLocationManager = new CityLocationManager();
    public static UpdateWeatherControl instance;
    public Context context;
    /**
     * Default refresh interval for the background path: 3600 * 1000 ms.
     */
    public static long updateInterval = 3600 * 1000; //一个小时

    /**
     * Only the first call's context is used; later calls return the existing instance.
     */
    public static UpdateWeatherControl getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateWeatherControl.class) {
                if (instance == null) {
                    instance = new UpdateWeatherControl(context);
                }
            }
        }
        return instance;
    }

    // 上次定位成功时间距今是否超过给定间隔
    public static boolean isLocationTimeout(long lastUpdatedtime) {
        // With no stored "LocationTimePoint" (0), this returns true, so a lookup happens when none
        // has been recorded.
        long timeout = Setting.getLong("LocationTimePoint", 0L);
        if (timeout == 0)
            return true;

        long current = System.currentTimeMillis();
        if (current - lastUpdatedtime > timeout) {
            return true;
        }
        return false;

    }

    public UpdateWeatherControl(Context context) {
        this.context = ComfunHelp.getAppContext(context);
        cityLocationManager.initialize(context,this);
        // Every weather completion is forwarded to onWeatherUpdated with the city code and the
        // success flag.
        updateCompleteListener = (cityCode , suc ) -> onWeatherUpdated(context ,cityCode,suc) ;
    }

    private void onWeatherUpdated(Context context ,String cityCode , boolean suc ){
        // A failed update changes nothing; only a success updates lastUpdateDate, broadcasts and
        // notifies widgets.
        if(suc){
            lastUpdateDate =new DateInfo( new Date());
            sendWeatherUpdateBroadcast(cityCode);
            WidgetGlobal.notifyWeatherChanged(context);

            NewWeatherInfo weatherInfo = CityWeatherManager.getInstance().getWeatherByCode(cityCode);
            // The widget call gets 15 when the city's weather has a result and 17 otherwise.
            if (weatherInfo != null && weatherInfo.hasResult()) {
                WidgetUtils.hasActiveWidget(this.context, 15);
            } else{
                WidgetUtils.hasActiveWidget(this.context, 17);
            }
        }
    }

    @Override
    public void onStateChanged(int state, String errorMsg) {
        // Does nothing when there is no location city. The widget city list is rewritten only when
        // the state differs from the stored type, but the state broadcast is sent every time.
        NewCityInfo locationCity = CityManager.getInstance().getLocationCityInfo();
        if( locationCity != null ) {
            if ( locationCity.getType() != state) {
                locationCity.setType(state);
                WidgetGlobal.updateCities(context, CityManager.getInstance().getCitiesJson());
            }
            sendLocationStateBroadcast(locationCity.getCode(), state, errorMsg);
        }
    }

    /**
     * Set at construction, so needsUpdate stays false until DateInfo no longer reports this date
     * as today.
     */
    public DateInfo lastUpdateDate = new DateInfo(new Date());
    public NewWeatherInfo.OnWeatherInfoUpdateComplete updateCompleteListener;


    public boolean needsUpdate() {
        if (lastUpdateDate == null) {
            return true;
        } else {
            return !lastUpdateDate.isToday();
        }
    }

    public void stopListening() {

        // Detaches the completion listener from every city's weather, then stops the location
        // lookup.
        CityWeatherManager.getInstance().removeListenerFromAll(updateCompleteListener);
        stopLocating();
    }

    public void updateWeatherInfo(String cityCode, long updateIntervalInMillis) {
        {
            // The listener is attached before refreshIfExpired so a completion can reach it. If
            // the city has no weather object yet, the refresh is still requested, without a
            // listener.
            NewWeatherInfo weather = CityWeatherManager.getInstance().getWeatherByCode(cityCode);
            if (weather != null) {
                weather.addListener(updateCompleteListener);
            }
            CityWeatherManager.getInstance().refreshIfExpired(cityCode,updateIntervalInMillis);
        }
    }

    public void saveLocationCity( String code ,String name, double longitude, double latitude){

        NewCityInfo locationCity = CityManager.getInstance().getLocationCityInfo();
        // Reuses the stored location city when there is one, otherwise creates one flagged as the
        // location city. Coordinates are stored as strings, e.g. 116.4 becomes "116.4".
        if( locationCity == null ){
            locationCity = new NewCityInfo();
            locationCity.setLocation(true);
        }
        locationCity.setCode(code);
        locationCity.setName(name);
        locationCity.setLng(longitude+"");
        locationCity.setLat(latitude+"");
        // The city is added and saved, then the full city list is pushed to widgets as JSON.
        CityManager.getInstance().addCity(locationCity);
        CityManager.getInstance().save();
        WidgetGlobal.updateCities(context, CityManager.getInstance().getCitiesJson());
    }

    public final void sendLocationStateBroadcast(String cityId, int type, String errorMsg) {
        Intent actionIntent = new Intent("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE");
        actionIntent.putExtra("cityCode", cityId);
        actionIntent.putExtra("state", type);
        // errorMsg is added only when non-empty, so receivers find no such extra otherwise.
        if (!TextUtils.isEmpty(errorMsg))
            actionIntent.putExtra("errorMsg", errorMsg);
        context.sendBroadcast(actionIntent);
    }

    public final void sendWeatherUpdateBroadcast(String cityCode) {
        Intent intent = new Intent("com.ralrazo.action.UPDATE_WEATHER");
        intent.putExtra("cityCode", cityCode);
        context.sendBroadcast(intent);
    }
    public void stopLocating(){
        cityLocationManager.stopLocating();
    }
    public void refreshCityWeather(String cityCode, final long updateIntervalInMillis, boolean isLocationCity) {
        // A lookup runs first for the code "000000000", or for a location city whose stored lookup
        // time counts as timed out. Other cities go straight to updateWeatherInfo.
        if (TextUtils.equals(cityCode, "000000000") || (isLocationCity &&
                isLocationTimeout(updateIntervalInMillis))) {
            cityLocationManager.startLocation(cityCode, new CityLocationManager.CityLocationListener() {
                @Override
                public void onCityResult(int state, String cityCode, String cityName, double longitude, double latitude) {
                    // Inside this callback, cityCode is the code from the lookup result and
                    // shadows the method parameter.
                    CityManager cm=CityManager.getInstance();
                    // State 1 always saves the result. State 2 saves it only when no location city
                    // exists or its latitude or longitude is empty, so an already complete entry
                    // is kept.
                    if(state == 1 ||
                            (state == 2 &&
                                    ( cm.getLocationCityInfo()==null ||
                                            TextUtils.isEmpty(cm.getLocationCityInfo().getLat())||
                                            TextUtils.isEmpty(cm.getLocationCityInfo().getLng()))
                            )
                    ){
                        saveLocationCity(cityCode,cityName ,longitude,latitude);
                    }
                    // States 1 and 2 record the lookup time. Any non-zero state then refreshes
                    // weather for the returned code, while state 0 stops here.
                    if(state == 1 || state == 2){
                        long current = System.currentTimeMillis();
                        Setting.putLong("LocationTimePoint", current);// 最新成功刷新位置时间
                    }
                    if (state != 0){
                        updateWeatherInfo(cityCode, updateIntervalInMillis);
                    }
                }
            });
        } else {
            updateWeatherInfo(cityCode, updateIntervalInMillis);
        }
    }


    /**
     * 后台更新天气信息
     *
     * @param cityCode   后台更新用
     * @param isLocation 是否"定位城市"
     */
    public void updateWeatherInBackground(final String cityCode, final boolean isLocation) {
        // Skipped entirely when TimeUtil.shouldSkipBackgroundUpdate is true; otherwise the refresh
        // runs on a pool thread with the hourly updateInterval.
        boolean isBE = TimeUtil.shouldSkipBackgroundUpdate();
        if (isBE) {
            return;
        }
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                refreshCityWeather(cityCode, updateInterval, isLocation);
            }
        });
    }

}
