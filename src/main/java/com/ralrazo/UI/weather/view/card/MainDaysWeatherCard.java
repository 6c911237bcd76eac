/*
 * Shows the multi-day temperature curve in a horizontally scrolling card. attachContext inflates
 * the layout once but runs setupTouchListener on every attach, which creates a new
 * SixDayTemperatureView each time. bindData stores the Items_Type_200 payload and passes it to the
 * curve view when a forecast is present. applyMainTheme reads items, so it depends on bindData
 * having run first. A one-time horizontal drag per city is reported through PageCacheUtil and
 * Analytics.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.PageCacheUtil;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.UI.weather.view.SixDayTemperatureView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

public class MainDaysWeatherCard extends BaseMainCard implements ShareViewKeeper {
    public ViewGroup parentGroup;
    public TextView titleView;
    public View lineView;
    public CityWeatherPageResult.Response.Result.Items_Type_200 items;

    public SixDayTemperatureView temperatureView;
    public HorizontalScrollView scrollView;
    /**
     * Suffix added to the city code to form the cache key that marks a city's first horizontal
     * drag as already reported.
     */
    public String touchKey = "hsv_touch_listen";

    @Override
    public void attachContext(Context context, ViewGroup parentView) {
        super.attachContext(context, parentView);

        // The parent is stored here and reused as the parent during inflation.
        this.parentGroup = parentView;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.curve_chart, parentGroup, false);
            titleView = view.findViewById(R.id.card_title);

            view.findViewById(R.id.ll_curve_infoss_parent);

            lineView = view.findViewById(R.id.viewLine);

            CalendarContext.getInstance(context);
        }

        // Runs on every attach, so temperatureView is replaced and the touch listener is set up
        // again each time.
        setupTouchListener();
    }


    @Override
    public void applyMainTheme(ThemeConfig theme) {
        view.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getCardBgColor()));
        lineView.setBackgroundColor (Color.parseColor(theme.getWeatherPage().getCardLineColor()));
        if (titleView != null) {
            titleView.setTextColor(Color.parseColor(theme.getWeatherPage().getTextNormalColor()));
        }
        // Uses items from bindData. The curve is themed only when a forecast is present, matching
        // when bindData feeds it data.
        CityWeatherPageResult.Response.Result.Items_Type_200.Future future = items.future;
        if (null != future && !future.toString().equals("")) {
            temperatureView.applyTheme(theme);
        }
    }

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items item) {
        super.bindData(item);
        // The payload must be an Items_Type_200. Any other Items subtype throws ClassCastException
        // here.
        items = (CityWeatherPageResult.Response.Result.Items_Type_200) item;

        CityWeatherPageResult.Response.Result.Items_Type_200.Future future = items.future;
        if (null != future && !future.toString().equals("")) {
            // The click listener is installed only when there is forecast data to click on.
            temperatureView.setWeatherItem(items);
            setupClickListener();
        }
    }

    public final void setupTouchListener() {
        View layout = view.findViewById(R.id.ll_curve_infoss_parent);
        // findViewById checks the view itself first, so this returns layout itself cast to
        // HorizontalScrollView.
        scrollView = (HorizontalScrollView) layout.findViewById(R.id.ll_curve_infoss_parent);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only drag moves count. Taps and other actions are ignored.
                if (MotionEvent.ACTION_MOVE == motionEvent.getAction()) {
                    if (!TextUtils.isEmpty(items.cityCode)) {
                        String cachedTouch = PageCacheUtil.loadCache(context, items.cityCode + touchKey);

                        // An empty or missing cache value means this city's drag was never
                        // recorded. Saving any value stops the event from being reported again
                        // while the cache keeps the key.
                        if (cachedTouch == null || cachedTouch.isEmpty()) {
                            PageCacheUtil.saveCache(context, items.cityCode + touchKey, "0");
                            Analytics.submitEvent(context, 140025);
                            Log.e("CCC", "WEATHER_15DAYS_ACTIONMOVE");
                        }
                        // Removing the listener after the first move with a city code skips the
                        // cache lookups on later moves. If the city code is empty, the listener
                        // stays in place.
                        scrollView.setOnTouchListener(null);
                    }

                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls.
                return false;
            }
        });

        temperatureView = new SixDayTemperatureView(context, layout);

    }

    public final void setupClickListener() {
        temperatureView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is expected to be a String holding the detail action.
                // Views with no action do nothing.
                String act = (String) v.getTag();
                if (!TextUtils.isEmpty(act)) {
                    Analytics.submitEvent(v.getContext(), 7000017);
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    intent.putExtra("act", act);
                    context.startActivity(intent);
                    Analytics.submitEvent(context, 150402, "form days");
                }
            }
        });
    }

}
