/*
 * Caches one click Intent per widget hot-area view id, filling the cache when the class loads and
 * again on each release call. For every slot, resolveHotAreaIntent first tries a configured intent
 * looked up by the area's name. If there is none, it falls back to an activity launch when the
 * area has a fixed action, and otherwise to a refresh broadcast for the given widget provider. The
 * intents built here carry a "type" extra, which isActivityIntent later reads to tell the two
 * kinds apart.
 */
package com.ralrazo.Widget.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.CalendarOneWidgetProvider;
import com.ralrazo.Widget.CalendarTwoWidgetProvider;
import com.ralrazo.Widget.WidgetUtils;
import com.jalveDex.CUIProxy;

public class WidgetHotAreaHelper {
    public static final String twoWidgetProviderName = CalendarTwoWidgetProvider.class.getName();
    public static final String oneWidgetProviderName = CalendarOneWidgetProvider.class.getName();
    /**
     * Maps a slot id to its resolved Intent. It is filled only by initHotAreaIntents, and
     * getHotAreaIntent yields null for an id that was never put.
     */
    public static final SparseArray<Intent> hotAreaIntents = new SparseArray<>();
    /**
     * Gives the name passed to WidgetUtils.getHotAreaIntent for each id; an id missing here
     * resolves with a null name.
     */
    public static final SparseArray<String> hotAreaNames = new SparseArray<>();
    /**
     * Only these ids fall back to an in-app activity with the given action; every other id falls
     * back to a broadcast.
     */
    public static final SparseArray<String> hotAreaActions = new SparseArray<>();

    static {
        hotAreaNames.put(R.id.HotArea_4_1_1, "HotArea_4_1_1");
        hotAreaNames.put(R.id.HotArea_4_1_2, "HotArea_4_1_2");
        hotAreaNames.put(R.id.HotArea_4_1_3, "HotArea_4_1_3");
        hotAreaNames.put(R.id.HotArea_4_2_1, "HotArea_4_2_1");
        hotAreaNames.put(R.id.HotArea_4_2_2, "HotArea_4_2_2");
        hotAreaNames.put(R.id.HotArea_4_2_3, "HotArea_4_2_3");
        hotAreaNames.put(R.id.HotArea_4_2_4, "HotArea_4_2_4");
        hotAreaNames.put(R.id.HotArea_4_2_5, "HotArea_4_2_5");
        // 4*1天气
        hotAreaActions.put(R.id.HotArea_4_1_2, "show_weather");
        // 4*2天气
        hotAreaActions.put(R.id.HotArea_4_2_1, "show_weather");
        // 4*2皇历
        hotAreaActions.put(R.id.HotArea_4_2_2, "show_huli");
        // 4*2天气
        hotAreaActions.put(R.id.HotArea_4_2_4, "show_weather");
        // Must come last: resolveHotAreaIntent reads hotAreaNames and hotAreaActions, so running
        // it before the puts above would resolve every slot without its name or action.
        initHotAreaIntents();
    }


    public static Intent getHotAreaIntent(int hotAreaId) {
        return hotAreaIntents.get(hotAreaId);
    }

    public static Intent resolveHotAreaIntent(int hotAreaId, String providerName) {
        String hotAreaName = hotAreaNames.get(hotAreaId, null);
        Context context = CUIProxy.getContext();
        Intent hotAreaIntent = WidgetUtils.getHotAreaIntent(context, hotAreaName);
        // Example: when nothing is configured for HotArea_4_2_2, its action "show_huli" gives an
        // activity intent, while HotArea_4_2_5, which has no action, gets a broadcast intent.
        if (hotAreaIntent == null) {
            String action = hotAreaActions.get(hotAreaId);
            if (!TextUtils.isEmpty(action)) {
                //热区指定的跳转Action
                hotAreaIntent = createActivityIntent(context, action);
            } else {
                //默认类型的热区
                hotAreaIntent = createBroadcastIntent(hotAreaId, providerName);
            }
        }
        return hotAreaIntent;
    }

    public static Intent createActivityIntent(Context context, String action) {
        Intent intent = CalendarApp.getLaunchIntent(context);
        intent.setAction(action);
        intent.putExtra("type", "activity");
        return intent;
    }

    public static Intent createBroadcastIntent(int hotAreaId, String providerName) {
        Intent intent = WidgetUtils.getHotAreaRefreshIntent(hotAreaId, providerName);
        // WidgetUtils may give no intent; then null is returned and cached for that slot, and
        // isActivityIntent reports false for it.
        if (intent != null) {
            intent.putExtra("type", "broadcastreceiver");
        }
        return intent;
    }

    public static boolean isActivityIntent(Intent intent) {
        // Null counts as not an activity intent, as does an intent whose "type" extra is absent or
        // "broadcastreceiver".
        if (intent == null) {
            return false;
        }
        String type = intent.getStringExtra("type");
        return TextUtils.equals(type, "activity");
    }
    /**
     * 按当前的热区设置重新生成缓存的热区 intent（逐项覆盖，不先清空：插件线程同时在读）
     */
    public static void release() {
        initHotAreaIntents();
    }

    public static void initHotAreaIntents() {
        String providerName;
        // 4*2
        providerName = oneWidgetProviderName;
        hotAreaIntents.put(R.id.HotArea_4_2_1, resolveHotAreaIntent(R.id.HotArea_4_2_1, providerName));
        hotAreaIntents.put(R.id.HotArea_4_2_2, resolveHotAreaIntent(R.id.HotArea_4_2_2, providerName));
        hotAreaIntents.put(R.id.HotArea_4_2_3, resolveHotAreaIntent(R.id.HotArea_4_1_1, providerName));
        hotAreaIntents.put(R.id.HotArea_4_2_4, resolveHotAreaIntent(R.id.HotArea_4_2_4, providerName));
        hotAreaIntents.put(R.id.HotArea_4_2_5, resolveHotAreaIntent(R.id.HotArea_4_2_5, providerName));

        // 4*1
        providerName = twoWidgetProviderName;
        hotAreaIntents.put(R.id.HotArea_4_1_1, resolveHotAreaIntent(R.id.HotArea_4_1_1, providerName));
        hotAreaIntents.put(R.id.HotArea_4_1_2, resolveHotAreaIntent(R.id.HotArea_4_1_2, providerName));
        hotAreaIntents.put(R.id.HotArea_4_1_3, resolveHotAreaIntent(R.id.HotArea_4_1_3, providerName));
        hotAreaIntents.put(R.id.HotArea_4_1_4, resolveHotAreaIntent(R.id.HotArea_4_1_1, providerName));
    }
}
