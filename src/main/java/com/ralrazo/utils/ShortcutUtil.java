/*
 * Builds the launcher shortcut list and hands it to a ShortcutApi that is chosen once by API
 * level: ShortcutApi26 on 26+, ShortcutApi21 otherwise. refreshShortcuts rebuilds the whole list
 * on each call. The 40-day item comes first and only when CityManager reports a non-default city;
 * the almanac item is always added. Each item is the app's launch intent with an action, an
 * optional data URI and two report extras.
 */
package com.ralrazo.utils;

import android.content.Intent;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.SchemeUtils;
import com.ralrazo.shortcut.ShortcutApi;
import com.ralrazo.shortcut.ShortcutApi21;
import com.ralrazo.shortcut.ShortcutApi26;
import com.ralrazo.shortcut.ShortcutItem;
import com.ralrazo.weather.CityManager;
import com.jalveDex.CUIProxy;
import com.nd.rj.common.util.ComfunHelp;

import java.util.ArrayList;
import java.util.List;

public class ShortcutUtil {

    /**
     * Chosen once at class initialisation, so the API level is checked only once.
     */
    public static final ShortcutApi shortcutApi = createShortcutApi();

    public static void refreshShortcuts() {
        List<ShortcutItem> list = new ArrayList<>();
        if (CityManager.getInstance().hasNonDefaultCity()) {
            list.add(create40DaysItem());
        }
        list.add(createAlmanacItem());
        shortcutApi.updateShortcuts(list);
    }

    public static ShortcutApi createShortcutApi() {
        if (ComfunHelp.isApiAtLeast26()) {
            return new ShortcutApi26();
        } else {
            return new ShortcutApi21();
        }
    }

    public static ShortcutItem createAlmanacItem() {
        Intent intent = CalendarApp.getLaunchIntent(CUIProxy.getContext());
        intent.setAction("show_huli");
        // Both shortcuts report event id 163201 and differ only in the label extra.
        intent.putExtra("__report_event_id__",163201);
        intent.putExtra("__report_label__","黄历宜忌");
        return new ShortcutItem("黄历宜忌","黄历宜忌", R.drawable.icon_short_cut_almanac, intent);
    }
    public static ShortcutItem create40DaysItem() {
        Intent intent =  CalendarApp.getLaunchIntent(CUIProxy.getContext());
        intent.setAction("android.intent.action.VIEW");
        // The data URI is built by SchemeUtils from a fixed address and paired with ACTION_VIEW.
        intent.setData(SchemeUtils.buildSchemeUri("https://domain.com?cAct=281"));
        intent.putExtra("__report_event_id__",163201);
        intent.putExtra("__report_label__","40日天气");
        return new ShortcutItem("40日天气","40日天气",R.drawable.icon_short_cut_forty_days,intent);
    }
}
