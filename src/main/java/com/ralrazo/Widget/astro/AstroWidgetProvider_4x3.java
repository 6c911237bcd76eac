/*
 * Builds the 4x3 almanac widget, which adds a curve image and a clock-face image to the text and
 * weather fields, and pushes it to every placed instance of this provider. refresh fills text from
 * WidgetDataProvider and the city and weather managers while holding a lock on its RemoteViews. It
 * copies the generated images to rotating cache names and hands each to a WidgetUriUpdate. That
 * helper either sets a cached bitmap at once or decodes the file on a worker thread that waits for
 * the same lock, then sets the image and pushes the views again.
 */
package com.ralrazo.Widget.astro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.DisplayDensityDpiProcess;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.FileHelp;
import com.wireless.assistant.mobile.market.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 桌面黄历插件_4x3
 */
public class AstroWidgetProvider_4x3 extends WidgetAstroBaseProvider {

    /**
     * Maps each clickable view id to its launch intent, built with index 1 as returned by
     * getWidgetIndex; createPendingIntent reads it by view id.
     */
    public static final SparseArray<Intent> clickIntents = new SparseArray<Intent>() {
        {
            put(R.id.frame_widget, WidgetUtils.getWidgetToMainIntent(R.id.frame_widget, 1));
            put(R.id.layout_city_weather, WidgetUtils.getWidgetToMainIntent(R.id.layout_city_weather, 1));
            put(R.id.layout_synthesize, WidgetUtils.getWidgetToMainIntent(R.id.layout_synthesize, 1));
            put(R.id.img_week_ys, WidgetUtils.getWidgetToMainIntent(R.id.img_week_ys, 1));
            put(R.id.img_clock, WidgetUtils.getWidgetToMainIntent(R.id.img_clock, 1));
        }
    };

    /**
     * Index 1 identifies this 4x3 layout and is also passed to updateStateView and getDateLines.
     */
    @Override
    public int getWidgetIndex() {
        return 1;
    }

    @Override
    public void refresh(Context context) {
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_astro_4x3);
            // The lock is on a fresh views object, but every loadImage worker started below locks
            // the same object before setting its bitmap and pushing; a worker that finishes early
            // therefore waits until this block exits and then sends fully filled views.
            synchronized (views) {
            ComponentName widgetComponent = new ComponentName(context,AstroWidgetProvider_4x3.class);

            bindClickIntents(context,views);
            WidgetDataProvider dataProvider = new WidgetDataProvider(context);

            // One DateInfo serves both the festival text and the hour name, so both describe the
            // same moment.
            DateInfo calendarInfo = CalendarInfo.now();
            views.setTextViewText(R.id.txt_festival, dataProvider.getShortJieRi(calendarInfo));

            // Hour-luck and yiJi share one try: a failure anywhere in it, such as a null yiJi or a
            // too-short array, skips the rest of this block only; native link failures here are
            // swallowed without printing.
            try {
                String[] hourLuck = dataProvider.getHourLuckTexts();
                if (hourLuck != null) {

                    String liuStar = hourLuck[0];
                    String timeRangeSplit[] = splitTwoChars(hourLuck[1]);

                    updateStateView(liuStar, views, 1);

                    views.setTextViewText(R.id.txt_current_time, timeRangeSplit[0]);
                    views.setTextViewText(R.id.txt_current_time_second, timeRangeSplit[1]);
                    views.setTextViewText(R.id.txt_current_state, liuStar);

                    views.setTextViewText(R.id.txt_time_shicheng, getHourName(calendarInfo));

    		    }
                String[] yiJi = dataProvider.getYiJiFormatted();
                views.setTextViewText(R.id.txt_yi, yiJi[0]);
                views.setTextViewText(R.id.txt_ji, yiJi[1]);
                views.setTextViewText(R.id.txt_chong, yiJi[2]);

            }catch(Exception e){
                e.printStackTrace();
            }catch(UnsatisfiedLinkError e){
            }


            // getDateLines(1) must return at least three entries; the first two are joined with
            // two spaces. A failure leaves the date views at their defaults without stopping the
            // refresh.
            try {
                String[] lines = dataProvider.getDateLines(1);
                views.setTextViewText(R.id.txt_date, lines[0]+"  "+lines[1]);
                views.setTextViewText(R.id.txt_old_date,lines[2]);
            }catch(Exception e){
                e.printStackTrace();
            }catch(UnsatisfiedLinkError e){
            }
            //曲线图
            String path = dataProvider.buildCurveImagePath();
            // The cache name uses days since the epoch modulo 7 plus getPeopleHash, so it changes
            // daily and per person: day 19000 gives 19000 % 7 = 2, so astro_curve__new_2_ plus the
            // hash. A new name is a new bitmapCache key, forcing a fresh decode.
            if(!TextUtils.isEmpty(path)) {
                // 缓存文件名按 天数 %7 区分
                String suffix = "_new_" + (System.currentTimeMillis()/86400000L) % 7L + "_" + dataProvider.getPeopleHash();

                String topath = FileHelp.getDirPath("/widgetCache/draw") + "/astro_curve_" + suffix + ".png";
                FileUtil.copyFile(path, topath);
                // curvePath is set before clearStaleCache runs so the sweep keeps this entry.
                WidgetUriUpdate.curvePath = topath;
                WidgetUriUpdate update = new WidgetUriUpdate(context,views,widgetComponent,R.id.img_week_ys,topath);
                update.loadImage();
                WidgetUtils.deleteOldFiles(this.context, "astro_curve_", path);
            }
            //表盘
            String clockPath = dataProvider.buildClockImagePath();
            if (!TextUtils.isEmpty(clockPath)) {
                // Minutes since the epoch modulo 2 alternate the file between _0 and _1 each
                // minute, e.g. minute 1001 gives _1; the changed key makes loadImage decode the
                // new dial, and the sweep below drops the previous minute's entry so that name can
                // be reused.
                String suffix = "_"+(System.currentTimeMillis()/60000L) % 2L;

                String topath = FileHelp.getDirPath("/widgetCache/draw/") + "/astro_clock_" + suffix + ".png";
                FileUtil.copyFile(clockPath, topath);

                // Recorded like curvePath so clearStaleCache keeps the current dial.
                WidgetUriUpdate.clockPath = topath;

                WidgetUriUpdate update = new WidgetUriUpdate(context,views,widgetComponent,R.id.img_clock,topath);
                update.loadImage();

                WidgetUtils.deleteOldFiles(this.context, "astro_clock_", clockPath);
            } else {
                Log.e("xxx", "error ");
            }
            // Runs after both loadImage calls and evicts cached bitmaps for every older rotating
            // name.
            WidgetUriUpdate.clearStaleCache();

            // Only the label depends on the person name; an empty or null name gives the generic
            // label.
            String name = dataProvider.getPersonName();
            if (!TextUtils.isEmpty(name)) {
                views.setTextViewText(R.id.txt_ys, name+"的运势指数");
            } else {
                views.setTextViewText(R.id.txt_ys, "运势指数");
            }
            //更新天气情况, 添加城市信息点
            String desc = "";
            int icon = -1;

            // Without a city the label prompts to add one, the icon stays -1 and
            // widget_astro_weather is left unset; with a city the label starts with its name.
            NewCityInfo cityInfo = CityManager.getInstance().getWidgetCity(this.context);
            if (cityInfo == null) {
                desc = "请点击插件，添加城市";
            } else {
                NewWeatherInfo weatherInfo = CityWeatherManager.getInstance().getWeatherInfo(cityInfo);

                desc = cityInfo.getName();

                if (weatherInfo != null) {
                    try {
                        if (weatherInfo.hasResult()) {
                            // Daily index 1 supplies low and high, e.g. 12 and 20 append " 12℃ ~
                            // 20℃"; fewer than two days or any other exception is logged and the
                            // label keeps only the city name.
                            CityWeatherInfoResult.Response.Result.Daily todayWeather = weatherInfo.getResult().daily.get(1);
                            String temperateAppend = todayWeather.temp.low + "℃ ~ " + todayWeather.temp.height +"℃";

                            desc +=" "+ temperateAppend;
                        }
                    } catch (Exception e) {
                        Log.e("xxx", e.toString());
                    }
                }

                // Icon and current-temperature text share this result check; without a result they
                // fall back to the code -1 night icon and N/A.
                if (weatherInfo != null && weatherInfo.hasResult()) {
                    icon = WeatherModule.getDrawableIcon(weatherInfo.getResult().weatherCode, weatherInfo.isDaytime());
                    views.setTextViewText(R.id.widget_astro_weather, weatherInfo.getResult().temperature);
                } else {
                    icon = WeatherModule.getDrawableIcon(-1, false);
                    views.setTextViewText(R.id.widget_astro_weather, "N/A");
                }
            }

            views.setTextViewText(R.id.widget_astro_city_name, desc);
            views.setImageViewResource(R.id.widget_astro_weather_icon, icon);


            // The background image is picked by isMaleFlag from the data provider.
            if(dataProvider.isMaleFlag()){ //更换背景
                views.setImageViewResource(R.id.widget_astro_background, R.drawable.bg_4x3_male);
            }else{
                views.setImageViewResource(R.id.widget_astro_background, R.drawable.bg_4x3);
            }
            DisplayDensityDpiProcess.applyWidgetPadding(context, views);

            AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
            // This push happens while still holding the views lock; waiting image workers then
            // push again with their bitmap added. Any error thrown in this method is swallowed
            // silently by the outer catch.
            manager.updateAppWidget(widgetComponent, views);
            }
        } catch (UnsatisfiedLinkError | OutOfMemoryError |Exception e) {
        }
    }

    /**
     * Carries one image load for one view: the views to change, the component to push to, the view
     * id (held in widgetId) and the file path. Its static fields, shared by all instances, are the
     * bitmap cache, the in-progress flags and the two current paths.
     */
    public static class WidgetUriUpdate{
        /**
         * Keyed by file path; workers insert and clearStaleCache removes while holding the
         * WidgetUriUpdate class lock.
         */
        public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
        /**
         * True for a path while its decode runs; the worker removes it after decoding whether or
         * not that succeeded, so a failed file is tried again on a later refresh.
         */
        public static Map<String, Boolean> isLoading = Collections.synchronizedMap(new HashMap<String, Boolean>());
        public Context context;
        public int widgetId;
        public String path;
        public ComponentName component;
        public RemoteViews views;

        /**
         * Latest copied curve and clock paths; clearStaleCache keeps only cache entries with these
         * keys.
         */
        public static String curvePath;
        public static String clockPath;


        public WidgetUriUpdate(Context context,RemoteViews views,ComponentName component,int widgetId,String path){
            this.context = context;
            this.views = views;
            this.component = component;
            this.widgetId = widgetId;
            this.path = path;
        }

        /**
         * Pushes this instance's views to every placed widget of the component; a
         * NullPointerException from the manager is printed and ignored.
         */
        public final void updateWidget(){
            AppWidgetManager manager = AppWidgetManager.getInstance(this.context);
            if (component != null) {
                try {
                    manager.updateAppWidget(component, views);
                } catch(NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * A cached bitmap is set synchronously, so it rides on the caller's next updateAppWidget.
         * On a miss with no load in flight the path is marked and a worker thread decodes it; if a
         * load is already running nothing is set here, and that earlier worker pushes its own
         * views.
         */
        public void loadImage() {
            Bitmap bitmap = bitmapCache.get(path);
            if (bitmap == null) {
                Boolean running = isLoading.get(path);

                if (running == null || !running) {
                    isLoading.put(path, true);
                    Thread worker = new Thread("AstroWidgetProvider_4x3#setImage") {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeFile(WidgetUriUpdate.this.path);
                            isLoading.remove(WidgetUriUpdate.this.path);
                            if (bitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // The image is re-encoded as PNG and decoded again as RGB_565,
                                // which has no alpha and uses 2 bytes per pixel instead of 4: a
                                // 400x200 image drops from 320,000 to 160,000 bytes, shrinking
                                // what the RemoteViews carry.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                byte[] datas = baos.toByteArray();
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                Bitmap newBitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length, opts);
                                // Locking views makes this wait until refresh finishes filling
                                // them; the inner class lock orders the cache insert against
                                // clearStaleCache.
                                synchronized (views) {
                                    views.setImageViewBitmap(widgetId, newBitmap);
                                    synchronized (WidgetUriUpdate.class) {
                                        bitmapCache.put(path, newBitmap);
                                    }
                                    updateWidget();
                                }
                            }
                        }
                    };
                    worker.start();
                }
            } else {
                // Cache hit: no thread and no separate push are needed.
                views.setImageViewBitmap(widgetId, bitmap);
            }
        }

        /*
        只保留当前曲线图和表盘的缓存图片
         */
        public static synchronized void clearStaleCache() {
            // Static synchronized, so this holds the class lock workers take to insert. Entries
            // with an empty or null key are left; every other key not equal to curvePath or
            // clockPath is removed through the iterator, e.g. after the dial flips from _0 to _1
            // the _0 bitmap is dropped.
            Iterator<String> iterator = bitmapCache.keySet().iterator();

            while(iterator.hasNext()) {
                String path = iterator.next();
                if(!TextUtils.isEmpty(path)) {
                    if(TextUtils.equals(path, curvePath) || TextUtils.equals(path, clockPath)){
                    } else {
                        iterator.remove();
                    }
                }
            }

        }
    }

    /**
     * Looks up the intent for viewId in clickIntents and wraps it as an activity PendingIntent
     * with FLAG_UPDATE_CURRENT.
     */
    public PendingIntent createPendingIntent(Context context, int viewId,
            int requestCode) {
        Intent intent = clickIntents.get(viewId);
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Request codes 1 to 5 keep the five PendingIntents distinct; this must run on every new
     * RemoteViews because refresh never reuses an old one.
     */
    public void bindClickIntents(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.frame_widget,
                createPendingIntent(context, R.id.frame_widget, 1));
        views.setOnClickPendingIntent(R.id.layout_city_weather,
                createPendingIntent(context, R.id.layout_city_weather, 2));
        views.setOnClickPendingIntent(R.id.layout_synthesize,
                createPendingIntent(context, R.id.layout_synthesize, 3));
        views.setOnClickPendingIntent(R.id.img_week_ys,
                createPendingIntent(context, R.id.img_week_ys, 4));
        views.setOnClickPendingIntent(R.id.img_clock,
                createPendingIntent(context, R.id.img_clock, 5));
    }
    /**
     * Delegates to the base class with no extra work.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

}
