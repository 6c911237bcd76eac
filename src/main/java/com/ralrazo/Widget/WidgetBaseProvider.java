/*
 * Keeps the 4x1 and 4x2 weather home-screen widgets up to date. Subclasses supply the size index,
 * component name, skin loader, update callbacks and task holder; this base class handles enable
 * flags, broadcasts and refresh scheduling. Each size's enabled state is an int in the
 * "widgeFileName" preferences, and onReceive checks that flag and the "ref_action" extra before
 * calling refreshWidget. refreshWidget then starts a new WidgetTask wired to
 * createUpdateInterface, or prods the one still running. The inner WeatherWidgetUpdate builds the
 * RemoteViews, wires the tap areas, applies the skin bitmap and plays a refresh animation tied to
 * the static refreshing flag.
 */
package com.ralrazo.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.skin.WidgetLoadedSkinInfo;
import com.ralrazo.Widget.util.WidgetHotAreaHelper;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;

/**
 *
 * 天气插件的基础类，实现了一部分公用的功能
 *
 */
public abstract class WidgetBaseProvider extends AppWidgetProvider {
    /**
     * Shared by both widget sizes in the process. The animation thread in needsRefresh sets it;
     * the end-of-animation message and ref_action 15, 16 and 17 in onReceive clear it.
     */
    public static volatile Boolean refreshing = false;
    /**
     * -1 means not loaded yet. It is then read from the "widget_alpha" preferences, default 20,
     * and ref_action 14 overwrites it with the intent's "ref_alpha" extra.
     */
    public static int weatherAlpha = -1;
    /**
     * This and the next two fields only feed the update-rate log line in refreshWidgetsIfEnabled.
     */
    public static long lastUpdateTime = 0;
    public static long firstUpdateTime = 0;
    public static int updateCount = 0;
    /**
     * Application context stored by onEnabled, onDisabled, onReceive and onUpdate. The handler,
     * saveEnabledState and getCityInfo read it, so they need one of those callbacks to have run
     * first.
     */
    public Context context;
    /**
     * Chosen once per process on the first ref_action 2, then reused as the delay in milliseconds
     * for every later one.
     */
    public static int refreshDelay = -1;

    /**
     * Indexes both arrays below: 0 is 4x1, 1 is 4x2.
     */
    public int sizeIndex = 0;
    public boolean forceRefresh = false;
    public static final String[] widgetSizeNames = { "4x1", "4x2" };
    /**
     * Parallel to widgetSizeNames, so index 0 pairs "4x1" with "widgeTwoServer" and index 1 pairs
     * "4x2" with "widgeOneServer".
     */
    public static final String[] serverPrefKeys = { "widgeTwoServer", "widgeOneServer" };

    public WidgetBaseProvider()
    {
        // This abstract call runs before the subclass's own field initializers, so getSizeIndex
        // must not depend on subclass fields.
        sizeIndex = getSizeIndex();
    }

    // 是否已经启用
    public static boolean isAnyWidgetEnabled(Context context) {
        // A missing key reads as 0. The loop returns true at the first nonzero flag.
        SharedPreferences prefs = WidgetUtils.getPrefs(context, "widgeFileName");
        for (String key: serverPrefKeys ) {
            int nEnabledOld = prefs.getInt(key, 0);
            if( nEnabledOld != 0 ) {
                return true;
            }
        }
        return false;
    }

    // 刷新所有启用的Widget
    public static boolean refreshWidgetsIfEnabled(Context context, int nMsgFlag) {
        // Index 0 is sent to CalendarTwoWidgetProvider and index 1 to CalendarOneWidgetProvider,
        // matching the key pairing above.
        SharedPreferences prefs = WidgetUtils.getPrefs(context, "widgeFileName");
        int nEnable2 = prefs.getInt(serverPrefKeys[0], 0);
        int nEnable1 = prefs.getInt(serverPrefKeys[1], 0);
        boolean bNeedUpdate = nEnable2 != 0 || nEnable1 != 0;
        if (bNeedUpdate) {
            long time = System.currentTimeMillis();
            // The first call only records the start time. Each later call increments the count, so
            // the logged rate is the average gap: calls at 0 s, 60 s and 120 s give count 2 and
            // 120/2 = 60 s.
            if(firstUpdateTime == 0) {
                firstUpdateTime = time;
                updateCount = 0;
            } else {
                updateCount++;
                // Once the counter wraps around to 0, it is reset to 1 so the rate division never
                // divides by zero.
                if(updateCount == 0) {
                    updateCount = 1;
                }
                Log.d("UPDATE", "Weather widget update  [Last time: "+(time - lastUpdateTime)/1000+"s ago, Rate: "+(time - firstUpdateTime)/1000/updateCount+"s once]");
            }
            lastUpdateTime = time;
            String size;

            // Each enabled size gets its own refresh broadcast and its own skin statistic, tagged
            // with that size's name.
            if (nEnable2 != 0) {
                WidgetUtils.sendRefreshTo(context, nMsgFlag, CalendarTwoWidgetProvider.class);
                size = widgetSizeNames[0];
                WidgetUtils.statSkin(context, size);
            }
            if (nEnable1 != 0) {
                WidgetUtils.sendRefreshTo(context, nMsgFlag, CalendarOneWidgetProvider.class);
                size = widgetSizeNames[1];
                WidgetUtils.statSkin(context, size);
            }

        }
        return bNeedUpdate;
    }

    /**
     * Runs on the thread that built the provider. Code 5 carries a skin load result from loadSkin.
     * Code 6 is the delayed weather update scheduled by ref_action 2. Code 2 is a tap on a hot
     * area, with arg1 holding the area id.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 5:
                    WidgetUtils.handleSkinSwitch(context, msg.arg1);
                    break;
                // 延迟刷新天气
                case 6:
                    WidgetUtils.updateWeather(context, false);
                    break;
                case 2:
                    WidgetTask.WidgetUpdateInterface upd = createUpdateInterface();
                    // onInit must come first because needsRefresh's animation uses the update
                    // object's context.
                    upd.onInit(context, sizeIndex);
                    // Offline taps, and taps on any area except HotArea_4_1_1 and HotArea_4_2_3,
                    // go straight through. Online taps on those two act only if needsRefresh
                    // starts a new animation, so a tap during a running refresh is dropped.
                    if ((msg.arg1 != R.id.HotArea_4_1_1 && msg.arg1 != R.id.HotArea_4_2_3)
                            || !HttpToolKit.isNetworkAvailable(context)) {
                        WidgetUtils.onHotAreaClick(context, msg.arg1);
                    } else if (upd.needsRefresh()) {
                        WidgetUtils.onHotAreaClick(context, msg.arg1);
                    }
                    break;
            }
        }
    };
    public boolean hasValidWeather(NewWeatherInfo weather)
    {
        return weather != null && weather.hasResult();
    }


    public int getCityId()
    {
        return CityManager.getInstance().getCurrentCityId();
    }

    /**
     * Looks up the city by the weather's city code, falling back to the current city when there is
     * no weather.
     */
    public NewCityInfo getCityInfo(NewWeatherInfo weather)
    {
        if( weather != null ) {
            return CityManager.getInstance().getCityByCode(weather.getCityCode());
        }
        return CityManager.getInstance().getCurrentCity(context);
    }

    /**
     *
     * 获取天气插件的叠层的透明度
     *
     * @return int 透明度的值
     *
     */
    public int getWeatherAlpha(Context context)
    {
        // Loaded lazily, then clamped to 0..100 before conversion (a stored 130 becomes 100). The
        // context parameter is used here, not the field.
        if(weatherAlpha == -1)
        {
            SharedPreferences prefs = context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE);
            weatherAlpha = prefs.getInt("alpha_weather", 20);
        }
        if(weatherAlpha > 100) weatherAlpha = 100;
        else if(weatherAlpha < 0) weatherAlpha = 0;
        return WeatherModule.getWidgetBackground(weatherAlpha);
    }

    /**
     * 创建更新天气的接口
     */
    public abstract WidgetTask.WidgetUpdateInterface createUpdateInterface();
    // 创建皮肤信息，用于读取皮肤
    public abstract WidgetLoadedSkinInfo createSkinInfo();
    // 插件尺寸类型：0 为 4x1，1 为 4x2
    public abstract int getSizeIndex();

    /**
     * 获取当前插件ComponentName
     */
    public abstract ComponentName getComponentName(Context context);
    /**
     *
     * 设置当前的天气更新线程
     *
     * @param task 待启动的天气更新线程
     *
     */
    public abstract void startTask(WidgetTask task);


    /**
     *
     * 获取更新天气的线程
     *
     * @return WidgetTask 获得的线程
     *
     */
    public abstract WidgetTask getTask();




    /**
     * Callbacks that WidgetTask invokes. onInit must run before the others, and onUpdated must run
     * before applyBitmap, because it creates remoteViews.
     */
    public class WeatherWidgetUpdate implements WidgetTask.WidgetUpdateInterface
    {
        public Context context;
        public int sizeIndex;
        public RemoteViews remoteViews;

        public void onInit(Context context, int sizeIndex)
        {
            this.context = context;
            this.sizeIndex = sizeIndex;
        }

        @Override
        public void onWeatherUpdated(@Nullable NewWeatherInfo weather) {

        }

        public void onUpdated()
        {
            try {
                String pkname = context.getPackageName();
                // Uses the outer provider's sizeIndex rather than the one passed to onInit. Each
                // area gets its own request code (0–3 for 4x1, 4–8 for 4x2) so their
                // PendingIntents stay distinct.
                switch (WidgetBaseProvider.this.sizeIndex) {
                    case 0:
                        remoteViews = new RemoteViews(pkname, R.layout.widget_4x1);
                        setHotAreaClick(R.id.HotArea_4_1_1, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_1_1), 0);
                        setHotAreaClick(R.id.HotArea_4_1_2,WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_1_2), 1);
                        setHotAreaClick(R.id.HotArea_4_1_3,WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_1_3), 2);
                        setHotAreaClick(R.id.HotArea_4_1_4,WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_1_4), 3);
                        break;
                    case 1:
                        remoteViews = new RemoteViews(pkname, R.layout.widget_4x2);
                        setHotAreaClick(R.id.HotArea_4_2_1,WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_2_1), 4);
                        setHotAreaClick(R.id.HotArea_4_2_2,WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_2_2), 5);
                        setHotAreaClick(R.id.HotArea_4_2_3,WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_2_3), 6);
                        setHotAreaClick(R.id.HotArea_4_2_4,WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_2_4), 7);
                        setHotAreaClick(R.id.HotArea_4_2_5,WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_2_5), 8);
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if(context != null) {
                // Replaces the whole view on every placed instance of this provider's component.
                AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
                ComponentName cn = getComponentName(context);
                manager.updateAppWidget(cn, remoteViews);
            }
        }

        @Override
        public WidgetLoadedSkinInfo getSkinInfo() {
            // Goes through the outer loadSkin, which also posts the load result to the provider's
            // handler.
            return loadSkin(context, sizeIndex);
        }

        @Override
        public boolean applyBitmap(Bitmap bitmap) {
            boolean ret = true;
            // A null or recycled bitmap shows a failure message over the size's loading
            // background. Otherwise the bitmap is shown and the message cleared. The method
            // returns false only when context is null.
            if (bitmap == null || bitmap.isRecycled()) {
                remoteViews.setTextViewText(R.id.TextViewMessage, "皮肤载入失败");
                if (WidgetBaseProvider.this.sizeIndex == 0) {
                    remoteViews.setImageViewResource(R.id.IdImageViewBk, R.drawable.loading_bg4x1);
                } else {
                    remoteViews.setImageViewResource(R.id.IdImageViewBk, R.drawable.loading_bg4x2);
                }
            } else {
                remoteViews.setImageViewBitmap(R.id.IdImageViewBk, bitmap);
                remoteViews.setTextViewText(R.id.TextViewMessage, "");
            }

            if (context != null) {
                AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
                ComponentName cn = getComponentName(context);
                manager.updateAppWidget(cn, remoteViews);
                ret = true;
            } else {
                ret = false;
            }
            return ret;
        }

        /**
         * Eight refresh-icon frames, played in a loop by the animation.
         */
        public int frameIcons[] = {
                R.mipmap.refresh_1, R.mipmap.refresh_2, R.mipmap.refresh_3, R.mipmap.refresh_4,
                R.mipmap.refresh_5, R.mipmap.refresh_6, R.mipmap.refresh_7, R.mipmap.refresh_8
        };

        @Override
        public boolean needsRefresh() {
            // Returns false while an animation is already running. Otherwise it starts one and
            // returns true; the thread sets refreshing itself, slightly after this returns.
            if(refreshing) {
                return false;
            }

            new Thread("WidgetBaseProvider#startRefreshAnimation") {
                @Override
                public void run() {
                    refreshing = true;
                    // At most 266 frames, 60 ms apart, which is about 16 s. The loop ends early as
                    // soon as onReceive clears refreshing. Frame i shows icon i % 8.
                    for(int i = 0; i < 266 && refreshing; i++) {
                        animationHandler.sendEmptyMessage(i % frameIcons.length);
                        try {
                            Thread.sleep(60);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // 100 is outside the frame range 0..7, so the handler treats it as the end
                    // signal.
                    animationHandler.sendEmptyMessage(100);
                }
            }.start();
            return true;
        }

        public Handler animationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // If refreshing is still set here, the loop ran all frames without a result
                // broadcast, so a failure toast is shown. The icon is restored only when online.
                if(msg.what == 100) {
                    // 动画结束，恢复刷新图标
                    if(HttpToolKit.isNetworkAvailable(context)) {
                        showRefreshFrame(frameIcons[0]);
                        if (refreshing) {
                            ToastUtil.makeText(context, R.string.hot_area_refresh_weather_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    refreshing = false;
                }
                else {
                    try {
                        showRefreshFrame(frameIcons[msg.what % frameIcons.length]);
                    }
                    catch (Exception e)
                    {
                        Log.e("Exception", e.toString());
                    }
                }
            }
        };

        // Changes only the refresh icon on the widgets already shown, keeping their background and clicks.
        private void showRefreshFrame(int icon) {
            // A partial update replaces only the refresh icon, leaving the background and click
            // intents set by onUpdated.
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    WidgetBaseProvider.this.sizeIndex == 0 ? R.layout.widget_4x1 : R.layout.widget_4x2);
            views.setImageViewResource(R.id.widget_refresh, icon);
            int[] ids = WidgetUtils.getWidgetIds(context, getComponentName(context));
            if (ids != null && ids.length > 0) {
                AppWidgetManager.getInstance(context.getApplicationContext()).partiallyUpdateAppWidget(ids, views);
            }
        }

        // 设置点击
        public void setHotAreaClick(int nResId, Intent intent, int nId) {
            PendingIntent pendingIntent;
            // The helper decides whether the tap opens an activity or sends a broadcast.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
            if( WidgetHotAreaHelper.isActivityIntent(intent) ) {
                pendingIntent = PendingIntent.getActivity(context, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(nResId, pendingIntent);
        }
    }

    // 根据插件类型选择配置文件

    public WidgetLoadedSkinInfo loadSkin(Context context, int nWidgetType) {
        // Loads this size's skin section, with "skin1/" as the last argument. The integer result
        // goes to the handler as code 5, which calls handleSkinSwitch on the handler's thread.
        WidgetLoadedSkinInfo skin = createSkinInfo();
        int result = skin.loadSkin(context, WidgetGlobal.getSkinPath(context),
                WidgetGlobal.getSkinFile(context),
                widgetSizeNames[nWidgetType], "skin1/" );
        handler.sendMessage(handler.obtainMessage(5, result, 0));
        return skin;
    }

    // 记录是否启用该插件
    public void saveEnabledState(boolean nEnable, boolean bInit) {
        SharedPreferences prefs = WidgetUtils.getPrefs(context, "widgeFileName");
        SharedPreferences.Editor edit = prefs.edit();
        // Stored as 1 or 0 under this size's key. That is the value that isAnyWidgetEnabled,
        // refreshWidgetsIfEnabled and onReceive read.
        edit.putInt(serverPrefKeys[sizeIndex], nEnable ? 1 : 0);
        edit.commit();
        TimeService.notifyWidget(context);
    }


    /**
     *
     * 刷新插件的天气
     *
     * @param context Context类，安卓程序上下文
     *
     */
    public synchronized void refreshWidget(Context context){
        // Synchronized on this provider. If there is no task, or it has finished, a new one is
        // created, registered through startTask and then started. Otherwise forceRefresh chooses
        // between a full refresh and a plain update request.
        WidgetTask task = getTask();
        if (task == null || !task.isAlive()){
            task = new WidgetTask();
            task.init(context, sizeIndex, createUpdateInterface());
            startTask(task);
            task.start();
        } else {
            if (forceRefresh){
                task.refreshWidget();
            } else {
                task.requestUpdate();
            }
        }
    }

    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Stored before saveEnabledState, which reads this.context.
        this.context = ComfunHelp.getAppContext(context);
        saveEnabledState(false, true);
        TimeService.stopIfNoWidgets(context);
    }

    public void onEnabled(Context context) {
        super.onEnabled(context);
        this.context = ComfunHelp.getAppContext(context);
        saveEnabledState(true, false);
        TimeService.startIfAccepted(context);
    }

    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget actions to onUpdate, onEnabled and
        // onDisabled before the custom handling below.
        super.onReceive(context, intent);

        TimeService.startIfAccepted(context);

        if(intent == null) {
            return;
        }
        this.context = ComfunHelp.getAppContext(context);

        String Action = intent.getAction();
        try {
            int nRefAction = intent.getIntExtra("ref_action", 0);

            // ref_action 12 and 13 are ignored entirely. An absent extra reads as 0 and releases
            // the cached hot-area data.
            if( nRefAction == 12 || nRefAction == 13 ) {
                return;
            }

            if (nRefAction == 0) {
                // 释放热区数据
                WidgetHotAreaHelper.release();
            }


            boolean bRefresh = Action.equals("com.ralrazo.appwidget.refresh");
            if( bRefresh || Intent.ACTION_USER_PRESENT.equals(Action) ) {
                SharedPreferences prefs = WidgetUtils.getPrefs(this.context, "widgeFileName");
                String key = serverPrefKeys[sizeIndex];
                int nEnabled = prefs.getInt(key, 0);
                // With no stored key, the flag is inferred from whether any instance is placed. A
                // positive result is saved as 1 so later broadcasts skip this lookup.
                if( nEnabled == 0 && !prefs.contains(key) ) {
                    if (this.context != null) { // 无记录时根据桌面上是否已有该插件判断
                        ComponentName name = getComponentName(this.context);
                        int[] aids = WidgetUtils.getWidgetIds(this.context, name);
                        if( aids != null && aids.length > 0 ) {
                            prefs.edit().putInt(key, 1).commit();
                            nEnabled = 1;
                        }
                    }
                }
                // Only a stored value of exactly 1 counts as enabled.
                if( nEnabled != 1 ) {   // 如果插件未启用
                    return;
                }

                if( bRefresh ) {
                    // ref_action 6 is the only case that returns early. The others fall through to
                    // the shared handling below, so ref_action 2, for example, both schedules the
                    // delayed update and refreshes now.
                    switch (nRefAction) {
                        case 7:
                            forceRefresh = true;
                            break;
                        case 6: {
                            int hotAreaId = intent.getIntExtra("hot_area",-1);
                            handler.sendMessage(handler.obtainMessage(2, hotAreaId, 0));
                            return;
                        }
                        case 14:
                            weatherAlpha = intent.getIntExtra("ref_alpha", -1);
                            Log.d("ALPHA", "更新"+widgetSizeNames[sizeIndex]+"天气插件透明度: " + weatherAlpha+"%");
                            break;
                        case 2://刷新天气
                            if(refreshDelay == -1) {
                                // Ten times SystemVal.getRandom(6000), in milliseconds.
                                refreshDelay = SystemVal.getRandom(6000) * 10;//放大10倍
                            }
                            // 延迟刷新
                            handler.sendEmptyMessageDelayed(6, refreshDelay);
                            break;
                    }
                }

                // While the animation runs, 15, 16 and 17 end it with their own toast. Clearing
                // refreshing stops the frame loop and suppresses the failure toast at its end.
                synchronized (refreshing){
                    if(refreshing) {
                        switch (nRefAction) {
                            case 15:
                                refreshing = false;
                                ToastUtil.makeText(context, R.string.hot_area_refresh_weather, Toast.LENGTH_SHORT).show();
                                break;
                            case 16:
                                refreshing = false;
                                ToastUtil.makeText(context, R.string.hot_area_refresh_weather_fail, Toast.LENGTH_SHORT).show();
                                break;
                            case 17:
                                refreshing = false;
                                ToastUtil.makeText(context, R.string.widget_no_weather_info, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }

                // Every action except ref_action 1 leads to refreshWidget, with alpha loaded first
                // if still unset.
                if (nRefAction != 1) {
                    Log.d("UPDATE", "WidgetProvider["+widgetSizeNames[sizeIndex]+"]  Action= " + Action);
                    if (weatherAlpha == -1) {
                        SharedPreferences preferences = context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE);
                        weatherAlpha = preferences.getInt("alpha_weather", 20);
                    }

                    Log.d("WidgetProvider["+widgetSizeNames[sizeIndex]+"]", "Action= " + Action);
                    refreshWidget(this.context);
                }
            }
        } catch (Exception e) {

        }
    }



    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = ComfunHelp.getAppContext(context);

        // Treats every update as enabled, so the flag is restored even if onEnabled was missed.
        saveEnabledState(true, true); // 处理插件服务状态
        TimeService.startIfAccepted(context);
        refreshWidget(this.context);
    }

}
