/*
 * Shows current weather for the first saved city as an overlay on the splash ad. UIWelcome creates
 * it when an ad starts, binds the views and keeps it hidden. When the ad appears, UIWelcome allows
 * it and calls refreshWeather, which registers this object as a WeatherBizManager listener and
 * either forces an update or loads weather directly. onWeatherInfoUpdated fills the views, and the
 * overlay is visible only when data exists and showing is allowed. For a location city, a
 * LocationReceiver reacts to location state broadcasts, and release must be called to remove both
 * the listener and the receiver.
 */
package com.ralrazo.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.weather.ICityWeatherInfoUpdateListener;
import com.ralrazo.UI.weather.MainPageInfo;
import com.ralrazo.UI.weather.Task_210;
import com.ralrazo.UI.weather.WeatherBizManager;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.jalveDex.CUIProxy;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.module.WeatherModule;

public class UIWelcomeWeatherHelper implements ICityWeatherInfoUpdateListener {

    public View weatherView;
    public TextView temperatureText;
    public ImageView weatherIcon;
    public ImageView locationIcon;
    public TextView cityNameText;
    public TextView todayText;

    public WeatherBizManager bizManager;
    public UIWelcome welcome;
    /**
     * Both flags must be true for the overlay to be visible, as checked in updateVisibility.
     */
    public boolean hasWeatherData = false;
    public boolean allowShow = false;
    /**
     * Created in refreshWeather only for a location city. It stays null otherwise, which release
     * checks.
     */
    public LocationReceiver locationReceiver;

    /**
     * Must run before any update arrives, since the callback and updateVisibility use these views.
     */
    public void bindViews(UIWelcome welcome, ViewGroup parent) {
        this.welcome = welcome;
        weatherView = parent.findViewById(R.id.layoutWeather);
        temperatureText = weatherView.findViewById(R.id.tvTemperature);
        weatherIcon = weatherView.findViewById(R.id.ivWeather);
        locationIcon = weatherView.findViewById(R.id.ivLocation);
        cityNameText = weatherView.findViewById(R.id.tvCityName);
        todayText = weatherView.findViewById(R.id.tvWeatherToday);
    }

    @Override
    public void onWeatherInfoUpdated(String code, int errorCode, int source, int cityStatus,
                                     MainPageInfo info, String message) {
        // A non-zero error code or missing info hides the overlay and leaves the texts as they
        // were.
        if (errorCode != 0 || info == null) {
            hasWeatherData = false;
            updateVisibility();
            return;
        }

        CityWeatherPageResult.Response.Result.Items_Type_111 weatherItem = null;
        if (info.hasCards()) {
            // The first card of type Items_Type_111 supplies the data. With no such card the
            // overlay is hidden.
            for (BaseCardData card : info.cards) {
                if (card instanceof CityWeatherPageResult.Response.Result.Items_Type_111) {
                    weatherItem = (CityWeatherPageResult.Response.Result.Items_Type_111) card;
                    break;
                }
            }
        }

        if (weatherItem == null) {
            hasWeatherData = false;
            updateVisibility();
            return;
        }

        hasWeatherData = true;
        updateVisibility();

        temperatureText.setText(weatherItem.temperature);

        String cityName = info.cityKey;
        // In test mode the city name gets the cached date in parentheses, or "(null)" when none is
        // cached.
        if (TestControl.getInstance().isTestEnabled()) {
            DateInfo dateInfo = Task_210.getCachedDate(temperatureText.getContext(), info.cityName);
            String suffix = dateInfo != null ? DateInfoFormatterUtil.formatDateTimeMinute(dateInfo) : null;
            cityName = cityName + "(" + suffix + ")";
        }
        cityNameText.setText(cityName);

        String today = weatherItem.todayShort;
        // The short today text is preferred, and the full one is used when it is null or empty.
        if (TextUtils.isEmpty(today)) {
            today = weatherItem.today;
        }
        todayText.setText(today);

        // 2 表示定位城市
        if (2 == cityStatus) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }

        NewWeatherInfo weatherInfo = CityWeatherManager.getInstance()
                .getWeatherByCode(info.cityName);
        // Without stored weather for the city, isDaytime defaults to false for the icon lookup.
        boolean isDaytime = weatherInfo != null ? weatherInfo.isDaytime() : false;
        int iconRes = WeatherModule.getWeatherAppIcon(weatherItem.todayCode, isDaytime);
        weatherIcon.setImageResource(iconRes);
    }

    public void refreshWeather() {
        // Uses the city at index 0. With no city, no listener is registered and the overlay stays
        // hidden.
        NewCityInfo cityInfo = CityManager.getInstance().getCity(0);
        if (cityInfo == null) {
            return;
        }

        bizManager = WeatherBizManager.getInstance(welcome.getApplicationContext());
        bizManager.addListener(this);

        // Status 2 marks a location city, the same value onWeatherInfoUpdated checks for the
        // location icon.
        boolean shouldRefresh = bizManager.requestIfStale(
                cityInfo.getCode(),
                cityInfo.getName(),
                cityInfo.isLocation() ? 2 : 0);

        // Even when no stale request was started, a refresh is forced if the location city is
        // available or permitted.
        if (!shouldRefresh) {
            shouldRefresh = CityManager.isLocationCityAvailable(cityInfo, welcome)
                    || CityManager.isLocationCityPermitted(cityInfo);
        }

        // Only one receiver is registered, and later calls reuse it.
        if (shouldRefresh) {
            if (cityInfo.isLocation() && locationReceiver == null) {
                locationReceiver = new LocationReceiver();
                locationReceiver.bizManager = bizManager;
                locationReceiver.register(welcome);
            }
            UpdateWeatherService.startUpdateForCity(CUIProxy.getContext(), cityInfo);
        }

        // Without a forced refresh, the manager loads the city's weather directly.
        if (!shouldRefresh) {
            bizManager.loadCityWeather(cityInfo, null);
        }
    }

    public void release() {
        if (bizManager != null) {
            bizManager.removeListener(this);
        }

        // Unregistered on the same activity it was registered with in refreshWeather.
        if (locationReceiver != null) {
            welcome.unregisterReceiver(locationReceiver);
        }
    }

    public void setAllowShow(boolean allowShow) {
        this.allowShow = allowShow;
    }

    public final void updateVisibility() {
        if (hasWeatherData && allowShow) {
            weatherView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the overlay's space in the layout, so hiding it does not shift other
            // views.
            weatherView.setVisibility(View.INVISIBLE);
        }
    }

    public class LocationReceiver extends BroadcastReceiver {

        public WeatherBizManager bizManager;

        /**
         * Private, so only the enclosing helper creates receivers and sets bizManager.
         */
        private LocationReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE")) {
                    // A missing state extra defaults to 1, which matches no handled case.
                    int state = intent.getIntExtra("state", 1);
                    String cityCode = intent.getStringExtra("cityCode");
                    String errorMsg = intent.getStringExtra("errorMsg");

                    onLocationStateChanged(cityCode, state, errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void register(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE");
            // From API level TIRAMISU on, the receiver is registered as not exported, so only
            // broadcasts from the app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, intentFilter);
            }
        }

        public final void onLocationStateChanged(String cityCode, int state, String errorMsg) {
            NewCityInfo cityInfo = CityManager.getInstance().getLocationCityInfo();
            // Only broadcasts for the current location city act. State 4 loads weather when no
            // stale request started, 3 loads it whenever a manager is set, 5 only requests if
            // stale, and others are ignored.
            if (cityInfo != null && TextUtils.equals(cityInfo.getCode(), cityCode)) {
                switch (state) {
                    case 4:
                        if (!needsRefresh(cityInfo)) {
                            bizManager.loadCityWeather(cityInfo, null);
                        }
                        break;
                    case 3:
                        if (this.bizManager != null) {
                            bizManager.loadCityWeather(cityInfo, null);
                        }
                        break;
                    case 5:
                        needsRefresh(cityInfo);
                        break;
                }
            }
        }

        public final boolean needsRefresh(NewCityInfo cityInfo) {
            if (cityInfo != null
                    && !TextUtils.equals(cityInfo.getCode(), "000000000")) {
                return bizManager.requestIfStale(
                        cityInfo.getCode(),
                        cityInfo.getName(),
                        cityInfo.isLocation() ? 2 : 0);
            }
            return false;
        }
    }

}
