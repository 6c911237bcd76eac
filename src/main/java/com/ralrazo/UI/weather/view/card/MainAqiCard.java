/*
 * Shows an air-quality card with a title, an optional description, a curve and a row of per-day
 * columns built from a type-130 item. bindData rebuilds the day row from scratch on each call: it
 * inflates one fixed-width column per item, then fills each column and hands the same list to the
 * curve view. Dark or light mode is held in darkMode, which setDarkMode applies to the title,
 * background, curve and existing columns. applyDayColors applies the same mode to each newly
 * inflated column, so new and old columns match.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.view.AqiCurveView;
import com.ralrazo.UI.weather.view.SixDayTemperatureView;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import java.util.List;

//空气质量 AQI
public class MainAqiCard extends BaseMainCard implements View.OnClickListener, ShareViewKeeper {
    public AqiCurveView curveView;
    public TextView titleView;
    public TextView descriptionView;
    public ViewGroup dayContainer;
    public View dividerView;
    /**
     * Read by applyDayColors; columns inflated in bindData take the mode that was current at the
     * time.
     */
    public boolean darkMode;
    public Intent clickIntent;

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.weather_card_aqi, parent, false);
            curveView = (AqiCurveView) view.findViewById(R.id.viewAqi);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            descriptionView = (TextView) view.findViewById(R.id.tvDescription);
            dayContainer = (ViewGroup) view.findViewById(R.id.layoutDay);
            dividerView = view.findViewById(R.id.divider_line);
            // Called only for its effect of obtaining the shared instance with this context; the
            // return value is unused.
            CalendarContext.getInstance(context);
        }
        // Runs on every attach and resets the card to light mode until applyMainTheme picks the
        // mode from the theme. It needs the views found above to exist.
        setDarkMode(false);
    }

    @Override
    public void onClick(View v) {
        context.startActivity(clickIntent);
    }

    @Override
    public void applyMainTheme(ThemeConfig theme) {

        if (ProjectThemeManager.isThemeTypeDark()) {
            setDarkMode(true);
        } else {
            setDarkMode(false);
        }
        // Set after setDarkMode, so the theme's card color replaces the mode's fixed background
        // color.
        view.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getCardBgColor()));
        dividerView.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getCardLineColor()));
    }

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items data) {
        super.bindData(data);
        String title = null;
        String description = null;

        CityWeatherPageResult.Response.Result.Items_Type_130 aqi = (CityWeatherPageResult.Response.Result.Items_Type_130)data;
        if (aqi != null) {
            title = aqi.title;
            description = aqi.description;
        }

        titleView.setText(title);
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        final List items = aqi.items;
        int dayColumnWidth = 0;
        // Old columns are removed before inflating, so the number of children always equals the
        // number of items after a bind.
        dayContainer.removeAllViews();
        // screen width minus the side margins, split into six columns
        dayColumnWidth = (ScreenUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.text_size_12) * 2) / 6;
        final int n = items == null ? 0 : items.size();
        for (int i = 0; i < n; i++) {
            // Each column is sized to one sixth of the computed width, so more than six items run
            // past that width.
            final View v = LayoutInflater.from(context).inflate(R.layout.item_aqi_days, dayContainer, false);
            dayContainer.addView(v);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            params.width = dayColumnWidth;
            v.setLayoutParams(params);
            applyDayColors(v);
        }

        final int count = items == null ? 0 : items.size();
        // The children exist by this point, so bindDay can fetch column i with getChildAt(i).
        for (int i = 0, aqiSize = count; i < aqiSize; ++i) {
            CityWeatherPageResult.Response.Result.Items_Type_130.Items item = i < items.size() ? (CityWeatherPageResult.Response.Result.Items_Type_130.Items) items.get(i) : null;
            bindDay(i, item);
        }

        curveView.setData(items);
    }

    public void bindDay(int index, CityWeatherPageResult.Response.Result.Items_Type_130.Items item) {
        int color = 0;
        String title = null;
        String day = null;
        String date = null;
        if (item != null) {
            day = SixDayTemperatureView.getRelativeDayName(item.dateStr, item.dateName);
            date = item.dateStr;
            // A date string of ten or more characters in yyyy-MM-dd form is cut to characters 5 to
            // 9, the MM-dd part. The replace below turns that into MM/dd.
            if (date.length() >= 10) {
                date = date.substring(5, 10);
            }
            day = day.replace("-", "/");
            date = date.replace("-", "/");
            color = Color.parseColor(item.color);
            title = item.title;
        }
        // When the relative day name is the yesterday label, the curve is told which column index
        // holds yesterday. A null item leaves day null, and equals then returns false.
        if ("昨天".equals(day)) {
            curveView.setYesterdayPos(index);
        }
        fillDayView(index, day, date, color, title);
    }

    public void fillDayView(int index, String day, String date, int color, String title) {
        final View v = dayContainer.getChildAt(index);
        TextView dayView = (TextView) v.findViewById(R.id.tvDay);
        TextView dateView = (TextView) v.findViewById(R.id.tvDate);
        TextView aqiView = (TextView) v.findViewById(R.id.tvAqi);
        // An empty day name hides the day label rather than leaving a blank line; the date and AQI
        // title are set either way.
        if (TextUtils.isEmpty(day)) {
            dayView.setVisibility(View.GONE);
        } else {
            dayView.setVisibility(View.VISIBLE);
            dayView.setText(day);
        }
        dateView.setText(date);
        aqiView.setText(title);
        final Drawable background = aqiView.getBackground();
        // The AQI badge color is applied through whichever shape type the background is. Other
        // background types keep their own color.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        }
    }

    public final void applyDayColors(View root) {
        TextView dayText = (TextView) root.findViewById(R.id.tvDay);
        TextView dateText = (TextView) root.findViewById(R.id.tvDate);
        // Views missing either text field are left unchanged.
        if (dayText == null || dateText == null)
            return;
        if (darkMode) {
            dayText.setTextColor(context.getResources().getColor(R.color.air_quality_dark_date_week));
            dateText.setTextColor(context.getResources().getColor(R.color.air_quality_dark_date_day));
        } else {
            dayText.setTextColor(context.getResources().getColor(R.color.air_quality_light_date_week));
            dateText.setTextColor(context.getResources().getColor(R.color.air_quality_light_date_day));
        }
    }

    public void setDarkMode(boolean dark) {
        darkMode = dark;
        curveView.setDarkColor(dark);
        if (darkMode) {
            titleView.setTextColor(context.getResources().getColor(R.color.air_quality_dark_card_title));
            view.setBackgroundColor(context.getResources().getColor(R.color.air_quality_dark_card_background));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.air_quality_light_card_title));
            view.setBackgroundColor(context.getResources().getColor(R.color.air_quality_light_card_background));
        }
        // Recolors the columns that already exist, since applyDayColors only covers columns as
        // they are inflated.
        for (int i = 0, N = dayContainer.getChildCount(); i < N; ++i) {
            View v = dayContainer.getChildAt(i);
            applyDayColors(v);
        }
    }
}
