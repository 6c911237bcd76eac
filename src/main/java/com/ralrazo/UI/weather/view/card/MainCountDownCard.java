/*
 * Shows today's countdown entries as a vertical list inside a card and refreshes them when the
 * calendar data changes. attachContext inflates the card once and registers a resume observer.
 * bindData asks CalendarTaskUtil for today's AlwaysBean entries, resizes the list to match, fills
 * each row, and then requests festival icons for some rows. A theme that arrives before the view
 * exists is held in themeConfig until the next bindData. lastDay holds the last calendar update
 * time the card saw, and the resume observer compares against it to decide whether to rebind.
 */
package com.ralrazo.UI.weather.view.card;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.request.FestivalBlessingAndGreetingRequest.FestivalBlessingAndGreetingResult;
import com.ralrazo.utils.AlwaysBeanUtil;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.FestivalBlessingUtil;
import com.ralrazo.utils.ResourceUtil;
import com.nd.todo.task.entity.AlwaysBean;
import com.nd.todo.task.entity.CalendarAlwaysBean;
import com.nd.todo.task.entity.JieQiAlwaysBean;
import com.nd.todo.task.entity.JieRiAlwaysBean;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class MainCountDownCard extends BaseMainCard implements View.OnClickListener {
    /**
     * Theme waiting to be applied. It is set only when applyMainTheme runs before the view is
     * inflated, and bindData applies it and clears it.
     */
    public ThemeConfig themeConfig;
    /**
     * Row text color. bindItemView reads it, so rows created after a theme change still get the
     * themed color.
     */
    public int textColor = Color.WHITE;

    public TextView titleView, subtitleView;
    public View lineView;
    public LinearLayout dataLayout;

    /**
     * Calendar update time seen at the last attach or rebind, or -1 before any attach. onResume
     * compares it against CalendarTaskUtil.getLastUpdateTime().
     */
    public long lastDay = -1;

    @Override
    public void attachContext(Context context, ViewGroup parentView) {
        // Read the update time on every attach, so a resume right after attaching does not trigger
        // a rebind for data that is already current.
        super.attachContext(context, parentView);

        lastDay = CalendarTaskUtil.getLastUpdateTime();

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_weather_card_count_down, parentView, false);

            titleView = view.findViewById(R.id.card_title);
            subtitleView = view.findViewById(R.id.card_subtitle);
            lineView = view.findViewById(R.id.viewLine);
            dataLayout = view.findViewById(R.id.layoutData);

            // Only the subtitle is wired here. Row clicks are wired in bindItemView, and both go
            // through onClick.
            subtitleView.setOnClickListener(MainCountDownCard.this);

            // Called only on the first inflation, so a reused view never registers a second
            // lifecycle observer.
            observeResume();
        } else {
            // The view is being reused. It must leave its old parent first, because Android throws
            // if a view that already has a parent is added to another one.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Submitted for every click, on both the subtitle and the rows, before the click is
        // dispatched.
        Analytics.submitEvent(v.getContext(), 163147);

        if (v.getId() == R.id.card_subtitle) {
            openSetTask(v);
        } else {
            // Rows carry their AlwaysBean as a tag, set in bindItemView. A view with any other tag
            // is ignored.
            Object tag = v.getTag();
            if (tag instanceof AlwaysBean) {
                onAlwaysBeanClick(v, (AlwaysBean) tag);
            }
        }
    }

    public final void openSetTask(View view) {
        Intent intent = new Intent(context, UICalendarSetTaskAty.class);
        // The task editor opens on the current date and time.
        intent.putExtra("time", new DateInfo(new Date()));
        context.startActivity(intent);
    }

    public final void onAlwaysBeanClick(View view, AlwaysBean alwaysBean) {
        Context context = view.getContext();
        // The kinds are tested in order and only the first match acts. A bean that matches none of
        // the four does nothing.
        if (AlwaysBeanUtil.isCalendarBean(alwaysBean)) {
            AlwaysBeanUtil.openCalendarTask(context, (CalendarAlwaysBean) alwaysBean);
        } else if (AlwaysBeanUtil.isJieRiBean(alwaysBean)) {
            AlwaysBeanUtil.openJieRiExplain(context, (JieRiAlwaysBean) alwaysBean);
        } else if (AlwaysBeanUtil.isPhenologyBean(alwaysBean)) {
            // Phenology entries carry no target of their own, so they open today's date detail and
            // report an extra analytics event.
            AlwaysBeanUtil.openDateDetail(context, new DateInfo(new Date()));
            Analytics.submitEvent(context, 163030);
        } else if (AlwaysBeanUtil.isJieQiBean(alwaysBean)) {
            AlwaysBeanUtil.openJieQiDetail(context, (JieQiAlwaysBean) alwaysBean);
        }
    }

    @Override
    public void applyMainTheme(ThemeConfig theme) {
        // Nothing can be styled yet, so keep the theme for bindData. Once the view exists, any
        // pending theme is cleared so it is not applied again.
        if (view == null) {
            themeConfig = theme;
            return;
        } else {
            themeConfig = null;
        }


        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // theme color must be a valid color string.
        view.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getCardBgColor()));
        int lineColor = Color.parseColor(theme.getWeatherPage().getCardLineColor());
        lineView.setBackgroundColor(lineColor);
        // Store the color before recoloring the existing rows, because rows bound later read it
        // through bindItemView.
        textColor = Color.parseColor(theme.getWeatherPage().getTextNormalColor());
        if (titleView != null) {
            int bottomColor = Color.parseColor(theme.getWeatherPage().getTextNormalColor());
            titleView.setTextColor(bottomColor);
            subtitleView.setTextColor(bottomColor);
        }

        ThemeConfig.WeatherPage.CountDownCard countDownCard = theme.getWeatherPage().getCountDownCard();
        // The add icon is replaced only when the theme names one. Otherwise the subtitle keeps its
        // current drawable.
        if (countDownCard != null && !TextUtils.isEmpty(countDownCard.getIconAdd())) {
            Drawable drawable = ResourceUtil.getDrawableByName(context, countDownCard.getIconAdd());
            subtitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        Drawable divider = dataLayout.getDividerDrawable();
        // Only a ColorDrawable divider can be recolored in place. It is set again so the layout
        // picks up the change.
        if (divider != null && divider instanceof ColorDrawable) {
            ((ColorDrawable) divider).setColor(lineColor);
            dataLayout.setDividerDrawable((ColorDrawable) divider);
        }

        // Recolors rows that already exist. Each row must contain tvName and tvHint, or the calls
        // below fail on null.
        for (int i = 0; i < dataLayout.getChildCount(); i++) {
            View child = dataLayout.getChildAt(i);
            TextView tvName = child.findViewById(R.id.tvName);
            TextView tvHint = child.findViewById(R.id.tvHint);

            tvName.setTextColor(textColor);
            tvHint.setTextColor(textColor);
        }
    }

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items data) {
        super.bindData(data);

        // Applies a theme that arrived before the view was inflated.
        if (themeConfig != null) {
            applyMainTheme(themeConfig);
        }

        List<AlwaysBean> beans = CalendarTaskUtil.getAlwaysBeans(new DateInfo(new Date()));

        // After this call, child i of dataLayout corresponds to beans.get(i), which the loop below
        // relies on.
        syncItemViews(beans);

        // Maps bean priority to that row's icon view. The festival callbacks look rows up by this
        // key, and a later bean with the same priority replaces an earlier one.
        final SparseArray<WeakReference<ImageView>> icons = new SparseArray<>();
        for (int i = 0; i < beans.size(); i++) {
            AlwaysBean alwaysBean = beans.get(i);
            View itemView = dataLayout.getChildAt(i);
            bindItemView(itemView, alwaysBean);

            // Only beans with sortOrder 0 get a festival icon slot. Every other row keeps the icon
            // hidden by bindItemView.
            if (alwaysBean.sortOrder == 0) {
                ImageView ivHint = itemView.findViewById(R.id.ivHint);
                icons.put(alwaysBean.priority, new WeakReference<>(ivHint));
            }
        }

        loadFestivalIcons(icons);

        // Measures the list with unspecified width and height, because a MeasureSpec of 0 means
        // UNSPECIFIED.
        dataLayout.measure(0, 0);
    }

    /**
     * Reuses existing rows and only adds or trims views. For example, with 5 rows and 3 beans it
     * removes the 2 rows from index 3, and with 2 rows and 4 beans it inflates 2 more. When the
     * counts are equal, nothing changes.
     */
    public final void syncItemViews(List<AlwaysBean> beans) {
        if (dataLayout.getChildCount() > beans.size()) {
            dataLayout.removeViews(beans.size(), dataLayout.getChildCount() - beans.size());
        } else {
            for (int i = dataLayout.getChildCount(); i < beans.size(); i++) {
                View child = LayoutInflater.from(context).inflate(R.layout.layout_weather_card_count_down_item, dataLayout, false);
                dataLayout.addView(child);
            }
        }
    }

    public final void loadFestivalIcons(final SparseArray<WeakReference<ImageView>> icons) {
        // No request is made when no row qualified for an icon.
        if (icons.size() > 0) {
            FestivalBlessingUtil.FestivalInterrupt interrupt = new FestivalBlessingUtil.FestivalInterrupt() {
                @Override
                public void onBlessingLoaded(FestivalBlessingAndGreetingResult.Response.Result.Blessings data) {
                    // A loaded item's id is matched against the bean priorities used as keys.
                    // Items with no matching row are skipped.
                    WeakReference<ImageView> imageViewWeakReference = icons.get(data.id);
                    if (imageViewWeakReference != null) {
                        // The reference may have been cleared by now. Weak references stop a
                        // pending load from keeping the row views alive.
                        FestivalBlessingUtil.showBlessingIcon(imageViewWeakReference.get(), data.icon, data.act, 163049);
                    }
                }

                @Override
                public void onGreetingLoaded(FestivalBlessingAndGreetingResult.Response.Result.Greetings data) {
                    WeakReference<ImageView> imageViewWeakReference = icons.get(data.id);
                    if (imageViewWeakReference != null) {
                        // Same as the blessing path, but it reports a different analytics event
                        // for greetings.
                        FestivalBlessingUtil.showBlessingIcon(imageViewWeakReference.get(), data.icon, data.act, 163048);
                    }
                }
            };

            FestivalBlessingUtil.loadBlessings(interrupt);
        }
    }

    public final void observeResume() {
        // Registered only when the context is a FragmentActivity. In any other context the card
        // never refreshes on resume.
        if (context instanceof FragmentActivity) {
            Lifecycle lifecycle = ((FragmentActivity) context).getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    // Rebinds only when the calendar data changed since the last check, the card
                    // has a view, and data from a previous bindData exists. lastDay is updated
                    // first, so a second resume without changes does nothing.
                    if ((MainCountDownCard.this.lastDay != CalendarTaskUtil.getLastUpdateTime())
                            && getView2() != null && data != null) {
                        MainCountDownCard.this.lastDay = CalendarTaskUtil.getLastUpdateTime();
                        bindData(MainCountDownCard.this.data);
                    }
                }
            });
        }
    }

    public final void bindItemView(View itemView, AlwaysBean alwaysBean) {
        TextView tvName = itemView.findViewById(R.id.tvName);
        TextView tvHint = itemView.findViewById(R.id.tvHint);
        ImageView ivHint = itemView.findViewById(R.id.ivHint);

        tvName.setText(alwaysBean.title);
        tvHint.setText(alwaysBean.description);

        tvName.setTextColor(textColor);
        tvHint.setTextColor(textColor);

        // Hidden by default. loadFestivalIcons may show it for sortOrder 0 rows, and this reset
        // keeps a reused row from showing a stale icon.
        ivHint.setVisibility(View.GONE);

        // The tag is what onClick reads to open the matching detail screen.
        itemView.setTag(alwaysBean);
        itemView.setOnClickListener(this);
    }
}
