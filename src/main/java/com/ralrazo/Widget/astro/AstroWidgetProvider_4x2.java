/*
 * Builds the 4x2 almanac widget's RemoteViews and pushes them to every placed instance of this
 * provider. refresh gathers date, era, hour-luck, yiJi, fortune and weather text from a fresh
 * WidgetDataProvider and the city and weather managers. It then applies the shared background
 * alpha and padding before one AppWidgetManager call at the end. Click targets come from the
 * static clickIntents map through bindClickIntents and createPendingIntent, which must run on each
 * refresh because every refresh starts from a blank layout.
 */
package com.ralrazo.Widget.astro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.DisplayDensityDpiProcess;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.CalendarInfo;

/**
 * 桌面黄历插件_4x2
 *
 */
public class AstroWidgetProvider_4x2 extends WidgetAstroBaseProvider {

    /**
     * Maps each clickable view id to the intent it opens, each built from the view id and 0, the
     * same value getWidgetIndex returns; createPendingIntent reads entries by view id.
     */
    public static final SparseArray<Intent> clickIntents = new SparseArray<Intent>() {
        {
            put(R.id.frame_widget, WidgetUtils.getWidgetToMainIntent(R.id.frame_widget, 0));
            put(R.id.widget_astro_weather_icon, WidgetUtils.getWidgetToMainIntent(R.id.widget_astro_weather_icon, 0));
            put(R.id.yunshi_date, WidgetUtils.getWidgetToMainIntent(R.id.yunshi_date, 0));
            put(R.id.layout_synthesize, WidgetUtils.getWidgetToMainIntent(R.id.layout_synthesize, 0));
            put(R.id.txt_ys, WidgetUtils.getWidgetToMainIntent(R.id.txt_ys, 0));

        }
    };

    /**
     * Index 0 identifies this 4x2 layout; the same 0 is passed to getDateLines and
     * updateStateView.
     */
    @Override
    public int getWidgetIndex() {
        return 0;
    }

    /**
     * Rebuilds the whole widget on each call: nothing from an earlier RemoteViews is kept, so
     * every text, visibility, image and click binding must be set here before the single
     * updateAppWidget at the end.
     */
    @Override
    public void refresh(Context context) {
        try {
            Log.d("TAG", "更新运势插件.");
            RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_astro_4x2);
            bindClickIntents(context,views);

            // getDateLines(0) and getChineseEra are read by index 0 to 2, so each must hold at
            // least three entries; a shorter array throws inside the try and the refresh ends
            // without updating the widget.
            WidgetDataProvider dataProvider = new WidgetDataProvider(context);
            String[] data = dataProvider.getDateLines(0);
            String[] zi = dataProvider.getChineseEra();
            String ganZhi = dataProvider.getFestivalText();

            // A null array leaves those text views at their layout defaults instead of failing the
            // refresh.
            if(data != null){
                views.setTextViewText(R.id.txt_date, data[0] + ganZhi);
                views.setTextViewText(R.id.txt_weekday, data[1]);
                views.setTextViewText(R.id.txt_old_date, "农历" + data[2]);
            }
            if(zi != null){
                String shenGan = zi[0];
                String shenZhi = zi[1];
                String taiSui = zi[2];
                String shenXiao = dataProvider.getShenxiao2();
                views.setTextViewText(R.id.huangli_date, shenGan + " [" + shenXiao + "年] " + shenZhi + " " + taiSui);
            }

            // The hour name is computed from CalendarInfo.now() at refresh time, so it only
            // changes on the next refresh.
            views.setTextViewText(R.id.tvNow, "当前" + getHourName(CalendarInfo.now()));

            String[] hourLuck = dataProvider.getHourLuckTexts();
            if (hourLuck != null) {
                String liuStar = hourLuck[0];
                String timeRange = hourLuck[1];
                String nextTime = hourLuck[2];

                // splitTwoChars must yield at least two strings, used for the two time text views;
                // updateStateView receives the star text and index 0.
                String[] timeRangeSplit = splitTwoChars(timeRange);

                updateStateView(liuStar, views, 0);

                views.setTextViewText(R.id.txt_current_time, timeRangeSplit[0]);
                views.setTextViewText(R.id.txt_current_time_second, timeRangeSplit[1]);
                views.setTextViewText(R.id.txt_current_state, liuStar);

                views.setTextViewText(R.id.txt_next_state, "下一个时辰 "+nextTime);

            }

            String[] yiJi = dataProvider.getYiJi();
            if(yiJi != null) {
                views.setTextViewText(R.id.txt_yi, yiJi[0]);
                views.setTextViewText(R.id.txt_ji, yiJi[1]);
                views.setTextViewText(R.id.txt_chong, yiJi[2]);
            }

            // refreshFortune is called before getPersonName and getFortuneInfo, so the fortune
            // text below is read after it.
            dataProvider.refreshFortune();

            String name = dataProvider.getPersonName();

            // Visibility follows the fortune_enable setting, true when unset; the text below is
            // filled either way, so turning the setting back on shows current text on the next
            // refresh.
            if (ConfigHelper.getInstance(context).getBoolean("fortune_enable", true)) {
                views.setViewVisibility(R.id.txt_ys, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.txt_ys, View.GONE);
            }

            // A non-empty person name shows the fortune text with a prefix; an empty or null name
            // shows a prompt to tap instead.
            if (!TextUtils.isEmpty(name)) {
                views.setTextViewText(R.id.txt_ys, "今日运势："+dataProvider.getFortuneInfo().text);
            } else {
                views.setTextViewText(R.id.txt_ys, "想知道今日的运势？点击获取吧");
            }
            //更新天气情况, 添加城市信息点
            String desc = "";
            int icon = -1;

            // With no city the text is empty and the icon stays -1; with a city but no weather
            // result only the name is shown, with the icon for code -1 at night.
            NewCityInfo cityInfo = CityManager.getInstance().getWidgetCity(this.context);
            if (cityInfo == null) {
                desc = "";
                icon = -1;
            } else {
                NewWeatherInfo weatherInfo = CityWeatherManager.getInstance().getWeatherInfo(cityInfo);

                // With a result the text is the city name, two spaces, then the current
                // temperature, and the icon is picked by weather code and day or night.
                if (weatherInfo != null && weatherInfo.hasResult()) {
                    desc = cityInfo.getName() + "  " + weatherInfo.getResult().temperature;
                    icon = WeatherModule.getDrawableIcon(weatherInfo.getResult().weatherCode, weatherInfo.isDaytime());
                } else {
                    desc = cityInfo.getName();
                    icon = WeatherModule.getDrawableIcon(-1, false);
                }
            }
            views.setTextViewText(R.id.widget_astro_city_name, desc);
            views.setImageViewResource(R.id.yunshi_weather_icon, icon);

            // alpha is a static field shared through WidgetAstroBaseProvider; -1 means not yet
            // read, so SharedPreferences is read once (key alpha_yunshi, 63 when unset) and the
            // cached value is reused on later refreshes.
            if(WidgetAstroBaseProvider.alpha == -1) {
                WidgetAstroBaseProvider.alpha = context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE).getInt("alpha_yunshi", 63);
            }

            // The stored value goes through WidgetUtils.percentToAlpha once and the same result is
            // applied to the background and all four corner images so they stay matched.
            int alp = WidgetUtils.percentToAlpha(WidgetAstroBaseProvider.alpha);
            views.setInt(R.id.bg_yunshi, "setAlpha", alp);
            views.setInt(R.id.widget_hl_leftbottom, "setAlpha", alp);
            views.setInt(R.id.widget_hl_lefttop, "setAlpha", alp);
            views.setInt(R.id.widget_hl_rightbottom, "setAlpha", alp);
            views.setInt(R.id.widget_hl_righttop, "setAlpha", alp);


            // Updating by ComponentName sends these views to every placed instance of this
            // provider; as the last step, any earlier exception means no update at all.
            ComponentName widgetComponent = new ComponentName(context, AstroWidgetProvider_4x2.class);
            DisplayDensityDpiProcess.applyWidgetPadding(context, views);
            AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
            manager.updateAppWidget(widgetComponent, views);
        }catch(UnsatisfiedLinkError error){
            error.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the intent for viewId in clickIntents and wraps it as an activity PendingIntent;
     * FLAG_UPDATE_CURRENT lets a later call with the same request code replace the stored intent's
     * extras.
     */
    public PendingIntent createPendingIntent(Context context, int viewId,
            int requestCode) {
        Intent intent = clickIntents.get(viewId);
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Each view gets its own request code, 1 to 5, so the system keeps five distinct
     * PendingIntents.
     */
    public void bindClickIntents(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.frame_widget,
                createPendingIntent(context, R.id.frame_widget, 1));
        views.setOnClickPendingIntent(R.id.widget_astro_weather_icon,
                createPendingIntent(context, R.id.widget_astro_weather_icon, 2));
        views.setOnClickPendingIntent(R.id.yunshi_date,
                createPendingIntent(context, R.id.yunshi_date, 3));
        views.setOnClickPendingIntent(R.id.layout_synthesize,
                createPendingIntent(context, R.id.layout_synthesize, 4));
        views.setOnClickPendingIntent(R.id.txt_ys,
                createPendingIntent(context, R.id.txt_ys, 5));

    }

    /**
     * Only delegates to the base class; no extra setup happens when the first instance is placed.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

}
