/*
 * Shows the current two-hour period with its meridian and a health reminder fetched from the
 * item's fetchUrl, and refreshes when the period changes. setData stores the url, registers a time
 * broadcast receiver and application activity lifecycle callbacks, then calls updateHourIfChanged.
 * updateHourIfChanged computes a period index from the clock. When the index differs from
 * hourIndex, or a refresh is pending, it requests a reminder if the card's activity is resumed;
 * otherwise it sets refreshPending so the request runs on the next resume. A complete response
 * shows the card and fills the period labels, title, text and click target, while an empty or
 * failed one hides it. The receiver and callbacks are dropped when the activity is destroyed, and
 * the receiver is also dropped on recycle.
 */
package com.ralrazo.model.almanac.health;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.combase.SimpleActivityLifecycleCallbacks;
import com.ralrazo.combase.UrlJumpOnClickListener;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.HealthReminderRequest.HealthReminderRequest;
import com.ralrazo.request.HealthReminderRequest.HealthReminderRequestParams;
import com.ralrazo.request.HealthReminderRequest.HealthReminderResult;
import com.jalveDex.card.BaseCard;
import com.nd.calendar.util.CalendarInfo;

/**
 * 健康提醒 - 时辰提醒 - 子午流注
 */

public class HealthHourCard extends AlmanacBaseCard
{

    /**
     * A new receiver is built by each registerTimeReceiver call, and the field is set to null when
     * the receiver is unregistered.
     */
    public BroadcastReceiver timeReceiver;

    public TextView titleView;
    public TextView hourNowView;
    public View backgroundView;
    public View meridianLayout;
    public TextView meridianView;
    public TextView meridianHintView;
    public View hourLayout;
    public TextView hourTitleView;
    public TextView hourTextView;
    public TextView hourNextView;

    /**
     * The fetchUrl of the last item set. An empty value hides the card and stops
     * requestHealthReminder from sending anything.
     */
    public String url;

    /**
     * The index into HOUR_RANGES and ORGAN_NAMES of the period last acted on. It is null until the
     * first updateHourIfChanged.
     */
    public Integer hourIndex;

    /**
     * Twelve two-hour periods starting at 23:00, ordered to match computeHourIndex and paired by
     * index with ORGAN_NAMES.
     */
    public static final String[] HOUR_RANGES =
            {"子时 23:00-00:59", "丑时 01:00-02:59", "寅时 03:00-04:59",
                    "卯时 05:00-06:59", "辰时 07:00-08:59", "巳时 09:00-10:59",
                    "午时 11:00-12:59", "未时 13:00-14:59", "申时 15:00-16:59",
                    "酉时 17:00-18:59", "戌时 19:00-20:59", "亥时 21:00-22:59"};
    /**
     * Entry i is the meridian shown for period i, and entry i + 1, wrapping to 0, is named as the
     * next one.
     */
    public static final String[] ORGAN_NAMES = new String[]{"胆经 ", "肝经", "肺经",
            "大肠经", "胃经", "脾经",
            "心经", "小肠经", "膀胱经",
            "肾经", "心包经", "三焦经"};

    @Override
    public void attachContext(Context context, ViewGroup viewGroup)
    {
        super.attachContext(context, viewGroup);
        view =
                View.inflate(context, R.layout.almanac_card_health_hour,
                        null);
        titleView =
                (TextView) view.findViewById(R.id.tvTitle);
        hourNowView = (TextView) view.findViewById(R.id.tvHourNow);
        backgroundView = view.findViewById(R.id.layoutHealthCardBg);
        meridianLayout = view.findViewById(R.id.layoutMeridian);
        meridianView = (TextView) view.findViewById(R.id.tvMeridian);
        meridianHintView =
                (TextView) view.findViewById(R.id.tvMeridianHint);
        hourLayout = view.findViewById(R.id.layoutHour);
        hourTitleView =
                (TextView) view.findViewById(R.id.tvHourTitle);
        hourTitleView = (TextView) view.findViewById(R.id.tvHourTitle);
        hourTextView = (TextView) view.findViewById(R.id.tvHourText);
        hourNextView =
                (TextView) view.findViewById(
                        R.id.tvHourNext);
    }

    @Override
    public void recycle()
    {
        // The receiver is unregistered before the views are cleared, so no later tick can reach
        // the nulled views through updateHourIfChanged.
        unregisterTimeReceiver();
        super.recycle();
        titleView = null;
        hourNowView = null;
        backgroundView = null;
        meridianLayout = null;
        meridianView = null;
        meridianHintView = null;
        hourLayout = null;
        hourTitleView = null;
        hourTitleView = null;
        hourTextView = null;
        hourNextView = null;
    }

    @Override
    public void setData(
            AlmanacAndFortuneResult.Response.Result.Almanacitems data)
    {
        super.setData(data);
        AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1341 item =
                (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1341) data;
        url = item.fetchUrl;
        // With no url, the card is hidden and no receiver or callbacks are registered, so it never
        // refreshes.
        if (TextUtils.isEmpty(url))
        {
            hideMeridianView();
            return;
        }

        // The callbacks are registered before the update runs. registerLifecycleCallbacks sets
        // resumed to true when it creates them, so the first update requests at once.
        registerTimeReceiver();
        registerLifecycleCallbacks();
        updateHourIfChanged();
    }

    @Override
    public void onApplyTheme(ThemeConfig config)
    {
        super.onApplyTheme(config);
        int normalTextColor =
                Color.parseColor(config.almanacPage.normalTextColor);
        titleView.setTextColor(normalTextColor);
        hourTitleView.setTextColor(normalTextColor);
        int normalTextColor2 =
                Color.parseColor(config.almanacPage.normalTextColor2);
        hourNowView.setTextColor(normalTextColor2);
        hourTextView.setTextColor(normalTextColor2);
        // One theme background drawable is applied to all four blocks.
        int bgRes = BaseCard.getDrawableResId(this.context, config.almanacPage.healthHour.bg);
        backgroundView.setBackgroundResource(bgRes);
        meridianLayout.setBackgroundResource(bgRes);
        hourLayout.setBackgroundResource(bgRes);
        hourNextView.setBackgroundResource(bgRes);
        meridianView.setTextColor(Color.parseColor(
                config.almanacPage.healthHour.meridianTextColor));
        int hourNextTextColor = Color.parseColor(config.almanacPage.healthHour.hourNextTextColor);
        meridianHintView.setTextColor(hourNextTextColor);
        hourNextView.setTextColor(hourNextTextColor);
    }

    /**
     * Whether the card's activity is resumed, as tracked by the lifecycle callbacks.
     */
    public boolean resumed;

    /**
     * Set when the period changes while the activity is paused. It makes isHourChanged report a
     * change on the next resume even if the index is then the same.
     */
    public boolean refreshPending;

    public final void updateHourIfChanged()
    {
        int i = computeHourIndex();

        // For example, at 14:30 the index is 7. If hourIndex was 6, a request is made or deferred;
        // minute ticks until 14:59 then pass without another one.
        if (isHourChanged(i))
        {
            hourIndex = i;
            if (resumed)
            {
                // Cleared before the request, so a later tick in the same period does not request
                // again.
                refreshPending = false;
                requestHealthReminder();
            }
            else
            {
                refreshPending = true;
            }
        }
    }

    public final int computeHourIndex()
    {
        // Periods begin at odd hours. Hour 23 gives (23 + 1) / 2 = 12, which the modulo wraps to
        // 0. Hour 0 also gives 0, hours 1 and 2 give 1, and hour 14 gives 7.
        return ((CalendarInfo.now().hour + 1) / 2) % HOUR_RANGES.length;
    }

    public final void hideMeridianView()
    {
        View v = getView2();
        if (v != null)
        {
            v.setVisibility(View.GONE);
        }
    }

    public final boolean isHourChanged(Integer newIndex)
    {
        // Reports a change when nothing has been shown yet, when the period differs, or while a
        // deferred refresh is pending.
        return hourIndex == null || !hourIndex.equals(newIndex) || refreshPending;
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public final void registerLifecycleCallbacks()
    {
        final Application application = (Application) context.getApplicationContext();
        // Only the first registration creates the callbacks and sets resumed to true. Later calls
        // unregister the existing instance before registering it again, so it is never registered
        // twice.
        if (lifecycleCallbacks == null)
        {
            resumed = true;
            lifecycleCallbacks = new SimpleActivityLifecycleCallbacks()
            {
                public final boolean isCardActivity(Activity activity)
                {
                    // Events from other activities in the application are ignored by comparing
                    // each activity with the card's context.
                    return activity == HealthHourCard.this.context;
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity)
                {
                    super.onActivityPaused(activity);
                    if (isCardActivity(activity))
                    {
                        resumed = false;
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity)
                {
                    super.onActivityResumed(activity);
                    if (isCardActivity(activity))
                    {
                        resumed = true;
                        // Catches a period change that happened while paused, or runs a deferred
                        // refresh.
                        updateHourIfChanged();
                    }
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity)
                {
                    if (isCardActivity(activity))
                    {
                        // Destroying the card's activity drops the receiver and these callbacks.
                        // Clearing the field makes the next setData build a new instance, with
                        // resumed reset to true.
                        unregisterTimeReceiver();
                        application.unregisterActivityLifecycleCallbacks(this);
                        lifecycleCallbacks = null;
                    }
                }
            };
        }
        else
        {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public final void registerTimeReceiver()
    {
        // Unregistering first also nulls the field, so a new receiver is built and the previous
        // one is never left registered.
        unregisterTimeReceiver();
        if (timeReceiver == null)
        {
            timeReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context,
                        Intent intent)
                {
                    updateHourIfChanged();
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        // TIME_TICK arrives every minute; the other actions cover manual clock, time zone and date
        // changes. Each goes to updateHourIfChanged, which requests only when the period changes
        // or a refresh is pending.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        this.context.registerReceiver(timeReceiver, filter);
    }

    public final void unregisterTimeReceiver()
    {
        if (timeReceiver != null)
        {
            context.unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
    }

    public final void requestHealthReminder()
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        HealthReminderRequest request = new HealthReminderRequest();
        request.setUrl(url);
        HealthReminderRequestParams params = new HealthReminderRequestParams();
        // The hour sent is the period index doubled: index 0 sends 0 and index 7 sends 14.
        params.setHour(hourIndex * 2);
        request.requestBackground(params,
                new HealthReminderRequest.HealthReminderOnResponseListener()
                {
                    @Override
                    public void onRequestSuccess(
                            HealthReminderResult healthReminderResult)
                    {
                        if (healthReminderResult != null
                                && healthReminderResult.response != null
                                && healthReminderResult.response.result != null)
                        {
                            // If getView2 returns null, the response is dropped and nothing is
                            // shown.
                            View v = getView2();
                            if (v == null)
                            {
                                return;
                            }
                            showMeridianView();
                            // bindHour reads hourIndex when the response arrives, not when the
                            // request was sent.
                            bindHour(hourIndex);
                            hourTitleView.setText(
                                    healthReminderResult.response.result.title);
                            hourTextView.setText(
                                    healthReminderResult.response.result.text);
                            // The click target comes from the response's act value.
                            v.setOnClickListener(
                                    new UrlJumpOnClickListener(
                                            healthReminderResult.response.result.act));
                        }
                        else
                        {
                            hideMeridianView();
                        }
                    }

                    @Override
                    public void onRequestFail(
                            HealthReminderResult healthReminderResult)
                    {
                        hideMeridianView();
                    }
                });
    }

    public final void showMeridianView()
    {
        View v = getView2();
        if (v != null)
        {
            v.setVisibility(View.VISIBLE);
        }
    }

    public final void bindHour(int index)
    {
        // The next period wraps around: index 11 (21:00-22:59) gives 0, the period starting at
        // 23:00.
        int nextHourIndex = (index + 1) % HOUR_RANGES.length;
        String hourRange = HOUR_RANGES[index];
        String nextHourRange =
                HOUR_RANGES[nextHourIndex];
        String meridian = ORGAN_NAMES[index];
        String nextMeridian = ORGAN_NAMES[nextHourIndex];
        meridianView.setText(meridian);
        hourNowView.setText("当前 " + hourRange);
        hourNextView.setText("下一个时辰 " + nextHourRange + " "
                + nextMeridian + " 当令");
    }
}
