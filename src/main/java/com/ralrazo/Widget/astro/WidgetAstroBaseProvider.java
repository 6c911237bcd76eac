/*
 * Base app-widget provider shared by the two astro widget sizes: a subclass picks index 0 (4x2) or
 * 1 (4x3) through getWidgetIndex. Lifecycle callbacks store whether that size is enabled in the
 * "widgeFileName" preferences and start or stop TimeService. Update and refresh broadcasts all end
 * in refreshInBackground, which runs the overridable refresh on ThreadUtil's executor. Static
 * helpers build the launch intent for a tapped view, check whether any size is enabled or placed,
 * and broadcast the astro refresh action to each size that has instances. The context field must
 * be set before saveEnabled runs, so onReceive assigns it before dispatching.
 */
package com.ralrazo.Widget.astro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.util.ThreadUtil;

public abstract class WidgetAstroBaseProvider extends AppWidgetProvider {
    /**
     * Static, so it is shared by every provider instance; -1 until a refresh broadcast with
     * ref_action 13 carries a "ref_alpha" extra.
     */
    public static int alpha = -1;
    /**
     * Thirteen entries because getHourName computes (hour + 1) / 2, which gives 0..12 for hours
     * 0..23; hour 23 maps to 12, so the last entry repeats the first.
     */
    public static final String[] hourNames = new String[]{"子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时", "子时"};
    /**
     * Indexed by widgetIndex: saveEnabled writes the entry for this size and hasAnyWidgetEnabled
     * reads all of them.
     */
    public static final String[] widgetKeys = new String[]{"widget_astro_4x2", "widget_astro_4x3"};
    public Context context;
    public int widgetIndex;

    public WidgetAstroBaseProvider() {
        this.widgetIndex = 0;
        // The index comes from the subclass and selects the preference key in saveEnabled and the
        // icon style in updateStateView.
        this.widgetIndex = getWidgetIndex();
    }

    /**
     * Always targets UIMainActivity; the tapped view id picks the intent action, and widgetIndex
     * picks which analytics event is sent. A frame_widget tap gets no action, and ids not listed
     * in the switch get neither an action nor an event.
     */
    public static Intent createLaunchIntent(Context context, int viewId, int widgetIndex) {
        Intent intent = new Intent(context, UIMainActivity.class);
        switch (viewId) {
            case R.id.frame_widget:
                if (widgetIndex == 0) {
                    Analytics.submitEvent(context, 400005);
                    break;
                } else if (widgetIndex == 1) {
                    Analytics.submitEvent(context, 400104);
                    break;
                }
                break;
            case R.id.img_week_ys:
            case R.id.txt_ys:
                intent.setAction("show_person_fortune");
                if (widgetIndex != 0) {
                    if (widgetIndex == 1) {
                        Analytics.submitEvent(context, 400101);
                        break;
                    }
                } else {
                    Analytics.submitEvent(context, 400002);
                    break;
                }
                break;
            case R.id.img_clock:
                intent.setAction("show_huli");
                Analytics.submitEvent(context, 1002, context.getString(R.string.widget_hot_enter));
                Analytics.submitEvent(context, 400103);
                break;
            case R.id.layout_city_weather:
            case R.id.widget_astro_weather_icon:
                intent.setAction("show_first_city");
                Analytics.submitEvent(context, 1001, context.getString(R.string.widget_hot_enter));
                if (widgetIndex != 0) {
                    if (widgetIndex == 1) {
                        Analytics.submitEvent(context, 400100);
                        break;
                    }
                } else {
                    Analytics.submitEvent(context, 400004);
                    break;
                }
                break;
            case R.id.layout_synthesize:
            case R.id.yunshi_date:
                intent.setAction("show_huli");
                Analytics.submitEvent(context, 1002, context.getString(R.string.widget_hot_enter));
                if (widgetIndex != 0) {
                    if (widgetIndex == 1) {
                        Analytics.submitEvent(context, 400102);
                        break;
                    }
                } else {
                    Analytics.submitEvent(context, 400006);
                    break;
                }
                break;
        }
        if (viewId == R.id.frame_widget) {
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // Every view except the frame also clears the existing task, so the activity starts
            // fresh and handles the action.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    /**
     * Returns true at the first key whose stored value is non-zero; a key that was never written
     * reads as 0, so both sizes unset gives false.
     */
    public static boolean hasAnyWidgetEnabled(Context context) {
        boolean enabled;
        SharedPreferences sharePrefer = WidgetUtils.getPrefs(context, "widgeFileName");
        String[] keys = widgetKeys;
        int length = keys.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                enabled = false;
                break;
            } else if (sharePrefer.getInt(keys[i], 0) != 0) {
                enabled = true;
                break;
            } else {
                i++;
            }
        }
        return enabled;
    }

    /**
     * Any widgetIndex other than 0 or 1 leaves the component null and returns false. Otherwise the
     * result is true only when at least one widget id is returned for that size.
     */
    public static boolean hasWidgetInstances(Context context, int widgetIndex) {
        ComponentName widget = null;
        if (widgetIndex == 0) {
            widget = new ComponentName(context, AstroWidgetProvider_4x2.class);
        } else if (widgetIndex == 1) {
            widget = new ComponentName(context, AstroWidgetProvider_4x3.class);
        }
        AppWidgetManager appManager = AppWidgetManager.getInstance(context.getApplicationContext());
        if (widget == null || appManager == null) {
            return false;
        }
        int[] ids = WidgetUtils.getWidgetIds(context, widget);
        if (ids == null || ids.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Sends the astro refresh broadcast, carrying refAction, separately to each size that has
     * placed widgets. Returns true if at least one broadcast went out.
     */
    public static boolean refreshWidgets(Context context, int refAction) {
        boolean sent = false;
        if (hasWidgetInstances(context, 0)) {
            Intent intent4x2 = new Intent(context, AstroWidgetProvider_4x2.class);
            // Lets the broadcast reach the provider even when the package is in the stopped state.
            intent4x2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent4x2.setAction("com.ralrazo.appwidget.astro.refresh");
            intent4x2.putExtra("ref_action", refAction);
            context.sendBroadcast(intent4x2);
            WidgetUtils.recordStatisticsWithAction(context, "AstroWidget_4x2", 0);
            sent = true;
        }
        if (!hasWidgetInstances(context, 1)) {
            return sent;
        }
        Intent intent4x3 = new Intent(context, AstroWidgetProvider_4x3.class);
        intent4x3.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent4x3.setAction("com.ralrazo.appwidget.astro.refresh");
        intent4x3.putExtra("ref_action", refAction);
        context.sendBroadcast(intent4x3);
        WidgetUtils.recordStatisticsWithAction(context, "AstroWidget_4x3", 1);
        return true;
    }

    public abstract int getWidgetIndex();

    /**
     * Example: hour 13 gives (13 + 1) / 2 = 7, so hourNames[7] is returned. An index outside 0..12
     * matches no iteration and the result stays null.
     */
    public String getHourName(DateInfo dateInfo) {
        String hourName = null;
        int index = (dateInfo.hour + 1) / 2;
        for (int i = 0; i < hourNames.length; i++) {
            if (index == i) {
                hourName = hourNames[index];
            }
        }
        return hourName;
    }

    /**
     * Precondition: input has at least two characters; otherwise substring throws
     * StringIndexOutOfBoundsException.
     */
    public String[] splitTwoChars(String input) {
        return new String[]{input.substring(0, 1), input.substring(1, 2)};
    }

    /**
     * Size 0 shows the state as a background drawable on current_state, and size 1 as an image on
     * im_current_state. Any other index leaves the views unchanged, and only the exact string "吉"
     * selects the first style.
     */
    public void updateStateView(String state, RemoteViews updateView, int widgetIndex) {
        if (widgetIndex == 0) {
            if (state.equals("吉")) {
                updateView.setInt(R.id.current_state, "setBackgroundResource", R.drawable.widget_lucky_btn_bg_red);
                return;
            }
            updateView.setInt(R.id.current_state, "setBackgroundResource", R.drawable.widget_lucky_btn_bg_dark);
        } else if (widgetIndex == 1) {
            if (state.equals("吉")) {
                updateView.setImageViewResource(R.id.im_current_state, R.drawable.icon_now_hour);
            } else {
                updateView.setImageViewResource(R.id.im_current_state, R.drawable.icon_next_hour);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Marks this size disabled in preferences; TimeService then decides whether to stop based
        // on the remaining widgets.
        super.onDeleted(context, appWidgetIds);
        saveEnabled(false);
        TimeService.stopIfNoWidgets(this.context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        saveEnabled(false);
        TimeService.stopIfNoWidgets(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        saveEnabled(true);
        // Starts the service if allowed and then schedules its alarm ticker, so the widgets
        // receive periodic time updates.
        TimeService.startIfAccepted(context);
        TimeService.startAlarmTicker(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must precede super.onReceive, which dispatches to onEnabled, onDeleted and onDisabled;
        // those call saveEnabled, which reads this field.
        this.context = context;
        super.onReceive(context, intent);
        TimeService.startIfAccepted(context);
        String action = intent.getAction();
        int refAction = intent.getIntExtra("ref_action", -1);
        if ("com.ralrazo.appwidget.astro.refresh".equals(action) || "android.intent.action.USER_PRESENT".equals(action) || action.equals("android.appwidget.APPWIDGET_ADD") || action.equals("android.appwidget.action.APPWIDGET_REFRESH")) {
            // Reads the same extra as refAction but with a default of 0. A missing extra therefore
            // still triggers a redraw, because 0 is not 6.
            int refreshType = intent.getIntExtra("ref_action", 0);
            // Type 2 refreshes weather data before the redraw, and type 6 skips the redraw
            // entirely.
            if (refreshType == 2) {
                WidgetUtils.updateWeather(this.context, false);
            }
            if (refreshType != 6) {
                refreshInBackground(context);
            }
        } else if (action.equals("com.ralrazo.appwidget.refresh") && refAction == 13) {
            // The global refresh action with code 13 only updates the shared alpha value and then
            // redraws.
            alpha = intent.getIntExtra("ref_alpha", -1);
            refreshInBackground(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // Each update also re-marks this size as enabled, so the flag is restored even if an
        // earlier deletion cleared it.
        saveEnabled(true);
        TimeService.startIfAccepted(this.context);
        refreshInBackground(this.context);
    }

    /**
     * No-op by default; subclasses override it to rebuild their views. It runs on the background
     * executor, never on the broadcast thread.
     */
    public void refresh(Context context) {
    }

    public void refreshInBackground(final Context context) {
        // Hands the work to ThreadUtil's executor so that onReceive and onUpdate return without
        // drawing the widget themselves.
        ThreadUtil.executeDiscardOldest(new Runnable() {
            @Override
            public void run() {
                WidgetAstroBaseProvider.this.refresh(context);
            }
        });
    }

    public void saveEnabled(boolean enabled) {
        // commit() writes synchronously, storing 1 or 0 under this size's key, and reads
        // this.context rather than a parameter.
        WidgetUtils.getPrefs(this.context, "widgeFileName").edit().putInt(widgetKeys[this.widgetIndex], enabled ? 1 : 0).commit();
    }
}
