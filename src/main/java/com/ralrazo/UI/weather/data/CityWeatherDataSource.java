/*
 * Keeps weather state for each city in a city-manager list: a map from city code to a
 * CityWeatherData entry, plus one reusable request object per city. requestWeather marks the
 * city's entry as loading and shows any cached result at once. It then starts a background
 * request. On success the entry's data is replaced and the loading flag cleared; on failure only
 * the loading flag is cleared. Either way the optional RefreshListener is then told which city
 * changed. refreshAllCities repeats this for every city that CityManager holds.
 */
package com.ralrazo.UI.weather.data;

import android.os.Handler;
import android.text.TextUtils;

import com.ralrazo.UI.weather.adapter.CityManagerAdapterV2;
import com.ralrazo.UI.weather.bean.CityWeatherData;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoRequest;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoRequestParams;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.weather.CityManager;

import java.util.HashMap;
import java.util.Map;

public class CityWeatherDataSource implements CityManagerAdapterV2.WeatherDataSource {
    public HashMap<String, CityWeatherData> weatherDataByCity = new HashMap<>();
    public RefreshListener refreshListener;
    private Handler handler = new Handler();
    /**
     * One request object per city code, created on first use and reused by later refreshes of the
     * same city.
     */
    public Map<String,CityManagerWeatherInfoRequest> requestsByCity = new HashMap<>();

    public static class RequestParam {
        public String cityKey;
        public CityManagerWeatherInfoRequestParams requestParams;

        public RequestParam() {
            this.requestParams = new CityManagerWeatherInfoRequestParams();
        }
    }

    @Override
    public CityWeatherData getCityWeather(String city) {
        // A null or empty city returns null without touching the map.
        return TextUtils.isEmpty(city) ? null : weatherDataByCity.get(city);
    }

    public final void markLoading(String city) {
        getOrCreateCityData(city).setLoading(true);
    }

    public final void clearLoading(RequestParam param) {
        CityWeatherData data = weatherDataByCity.get(param.cityKey);
        if (data != null) {
            data.setLoading(false);
        }
    }

    public final void applyCachedResult( String city, CityManagerWeatherInfoResult result) {
        CityWeatherData data = getOrCreateCityData(city);
        if (result != null && result.response != null) {
            data.setWeatherInfo(result.response.result);
        }

    }
    /**
     * Lazily creates the entry, so callers that mark or fill a city always get a non-null object
     * stored under that code.
     */
    public final CityWeatherData getOrCreateCityData(String city) {
        CityWeatherData data = weatherDataByCity.get(city);
        if (data == null) {
            data = new CityWeatherData();
            weatherDataByCity.put(city, data);
        }

        return data;
    }

    public void refreshAllCities() {
        int count = CityManager.getInstance().getCount();
        for(int i = 0; i < count; ++i) {
            String city = CityManager.getInstance().getCity(i).getCityCode();
            requestWeather(city);
        }

    }

    public final RequestParam createRequestParam(String city) {
        RequestParam param = new RequestParam();
        param.cityKey = city;
        param.requestParams.setSitus(city);
        return param;
    }

    public void requestWeather(final String city) {
        // Empty codes and the code "000000000" are skipped, so no entry, request or listener call
        // happens for them.
        if (!TextUtils.isEmpty(city) && !city.equals("000000000")) {
            final RequestParam param = createRequestParam(city);

            CityManagerWeatherInfoRequest request = requestsByCity.get(city);
            if(request == null){
                request = new CityManagerWeatherInfoRequest();
                requestsByCity.put(city,request);
            }

            // Must run before the background request: applyWeatherResult only updates an existing
            // entry, and this call is what creates it.
            markLoading(param.cityKey);
            // The cached result is shown immediately while the loading flag stays true until the
            // background answer arrives.
            RequestResult result  = request.getCacheResult(param.requestParams);
            if(result instanceof CityManagerWeatherInfoResult){
                applyCachedResult(param.cityKey,(CityManagerWeatherInfoResult)result);
            }
            request.requestBackground(param.requestParams, new CityManagerWeatherInfoRequest.CityManagerWeatherInfoOnResponseListener() {
                @Override
                public void onRequestSuccess(CityManagerWeatherInfoResult result) {
                    handleRequestSuccess(result, city);
                }

                @Override
                public void onRequestFail(CityManagerWeatherInfoResult result) {
                    handleRequestFail(param, city);
                }

            });

        }
    }

    /**
     * A failure keeps whatever data, for example a cached result, is already in the entry and only
     * ends the loading state.
     */
    public final void handleRequestFail(RequestParam param,String city) {
         clearLoading(param);
        if(refreshListener != null) {
            refreshListener.onDataFailed(city);
        }
    }

    public final void handleRequestSuccess(CityManagerWeatherInfoResult result,String city) {
        applyWeatherResult(result,city);
        if(refreshListener != null ) {
            refreshListener.onDataUpdated(city);
        }
    }

    /**
     * If the result or its response is null, or the city has no entry, nothing changes, including
     * the loading flag.
     */
    public final void applyWeatherResult(CityManagerWeatherInfoResult result,String city) {
        if(result != null && result.response != null){
            CityWeatherData weatherData = weatherDataByCity.get(city);
            if(weatherData != null) {
                weatherData.setLoading(false);
                weatherData.setWeatherInfo( result.response.result);
            }
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Both callbacks receive the city code that was passed to requestWeather.
     */
    public interface RefreshListener {
        void onDataUpdated(String city);

        void onDataFailed(String city);
    }
}
