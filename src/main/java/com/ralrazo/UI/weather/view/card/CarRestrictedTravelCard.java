/*
 * Shows a card of driving-restriction entries for up to three days, built from a type-204 item of
 * the weather page result. bindData casts the item, hides the card when it has no limits, and
 * otherwise turns the limits into a LimitDayData list. It then fills the header and the three
 * title/value row pairs from that list. Index 0 of limitDays always maps to the first holder and
 * drives both the weekday header and the visibility of the other-days block. onClick opens the
 * rule text in a dialog, and applyMainTheme recolors the views from the theme config.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.ViewHolder.auto_view_holder.CarRestrictedTravelCardViewHolder;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.view.TextArrayView;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.DebounceClickUtil;
import com.ralrazo.utils.ResourceUtil;
import com.peltaren.calendar.widget.HuangliTextView;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.WeekUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CarRestrictedTravelCard extends BaseMainCard implements View.OnClickListener {
    /**
     * Indexed by WeekUtil.weekdayOfDate(...) - 1 in refreshHeader. A return of 1 gives the first
     * name, and any value outside 1..7 throws inside the try and yields "-".
     */
    public static final String[] weekNames = new String[] { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
    public final CarRestrictedTravelCardViewHolder viewHolder = new CarRestrictedTravelCardViewHolder();
    public CityWeatherPageResult.Response.Result.Items_Type_204 restrictionItem;
    public List<LimitDayData> limitDays;
    /**
     * Three holders in fixed order (current day, tomorrow, day after), created once in
     * attachContext. Index i here pairs with limitDays.get(i) in refreshHolders.
     */
    public LimitDayViewHolder limitDayHolders[];

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        // The root view and holders are built only on the first attach. Later attaches reuse them,
        // so the click listener is not added twice.
        if (this.view == null) {
            this.view = viewHolder.createRootView(parent, false);
            DebounceClickUtil.setDebouncedClickListener(viewHolder.showRuleText, this);
            limitDayHolders = new LimitDayViewHolder[] {
                    new LimitDayViewHolder(viewHolder.currentDayTitle, viewHolder.currentDayValue),
                    new LimitDayViewHolder(viewHolder.tomorrowTitle, viewHolder.tomorrowValue),
                    new LimitDayViewHolder(viewHolder.afterTomorrowTitle, viewHolder.afterTomorrowValue)
            };
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog is shown only when an item is bound and its rule text is non-empty; otherwise
        // the click does nothing.
        if (restrictionItem != null && !TextUtils.isEmpty(restrictionItem.limitRule)) {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.inflateDefaultLayout();
            dialog.setTitle("限行规则");
            dialog.setMessage(restrictionItem.limitRule);
            dialog.setPositiveButton("我知道了", null);
            dialog.show3();
        }
    }

    @Override
    public void applyMainTheme(ThemeConfig theme) {
        final ThemeConfig.CarRestrictedTravelCardTheme themeConfig = theme.getCarRestrictedTravelCard();
        // Without a card-specific theme the method returns before any color is set, so the views
        // keep whatever colors they had before.
        if (themeConfig == null) {
            return;
        }

        int textNormalColor = Color.parseColor(theme.getWeatherPage().getTextNormalColor());
        viewHolder.cityNameText.setTextColor(textNormalColor);
        viewHolder.dateText.setTextColor(textNormalColor);
        viewHolder.cardNameText.setTextColor(textNormalColor);
        // The tomorrow and day-after titles take separate title and content colors. The
        // current-day title gets a single text color below, which is the rule color.
        viewHolder.tomorrowTitle.setTitleTextColor(textNormalColor);
        viewHolder.afterTomorrowTitle.setTitleTextColor(textNormalColor);

        int textColor_2 = Color.parseColor(theme.getWeatherPage().getTextColor_2());
        viewHolder.tomorrowTitle.setContentTextColor(textColor_2);
        viewHolder.afterTomorrowTitle.setContentTextColor(textColor_2);

        int ruleTextColor = Color.parseColor(themeConfig.ruleTextColor);
        viewHolder.showRuleText.setTextColor(ruleTextColor);
        viewHolder.currentDayTitle.setTextColor(ruleTextColor);

        int titleLineColor = Color.parseColor(theme.getWeatherPage().getCardLineColor());
        viewHolder.titleDivider.setBackgroundColor(titleLineColor);

        int cardBgColor = Color.parseColor(theme.getWeatherPage().getCardBgColor());
        viewHolder.rootView.setBackgroundColor(cardBgColor);

        final Resources resources = context.getResources();
        // The drawable is looked up by the name stored in the theme config, so a theme can swap
        // the rule icon without code changes.
        int ruleLeftDrawableId = ResourceUtil.getDrawableId(context, themeConfig.ruleLeftDrawableId);
        Drawable ruleLeftDrawable = resources.getDrawable(ruleLeftDrawableId);
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds must be
        // set to the minimum size first or the icon has no visible area.
        ruleLeftDrawable.setBounds(0, 0, ruleLeftDrawable.getMinimumWidth(), ruleLeftDrawable.getMinimumHeight());
        viewHolder.showRuleText.setCompoundDrawables(ruleLeftDrawable, null, null, null);
    }

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items data) {
        super.bindData(data);
        restrictionItem = (CityWeatherPageResult.Response.Result.Items_Type_204)data;
        // When there are no limits the card is hidden and limitDays keeps its previous value;
        // refreshHeader and refreshHolders are skipped.
        if (!hasLimits()) {
            view.setVisibility(View.GONE);
        } else {
            // limitDays must be built before refreshHeader and refreshHolders, because both read
            // limitDays.get(0).
            limitDays = buildLimitDays();
            view.setVisibility(View.VISIBLE);
            refreshHeader();
            refreshHolders();
        }
    }

    public final DateInfo parseDate(String date) {
        // Returns null when ComfunHelp.parseYmd cannot parse the string, so callers must handle a
        // null DateInfo.
        Date d = ComfunHelp.parseYmd(date);
        return d != null ? new DateInfo(d) : null;
    }

    public final List<LimitDayData> buildLimitDays() {
        // The list always holds at least the first entry. The next two slots are filled only when
        // that entry is today, and either may be null when its limit is missing or its date does
        // not parse.
        List<LimitDayData> list = new ArrayList<>();
        final LimitDayData todayData = buildTodayData();
        list.add(todayData);
        // the following two days are only shown when the first entry is today
        if (LimitDayData.getDateInfo(todayData).isToday()) {
            list.add(buildDayData(1));
            list.add(buildDayData(2));
        }
        return list;
    }

    public final CityWeatherPageResult.Response.Result.Items_Type_204.Limits getLimits(int i) {
        CityWeatherPageResult.Response.Result.Items_Type_204.Limits limits;
        // Any index at or past the end of the list yields null instead of throwing. It expects
        // restrictionItem.limits to be non-null, which bindData checks through hasLimits first.
        if (i < restrictionItem.limits.size()) {
            limits = restrictionItem.limits.get(i);
        } else {
            limits = null;
        }
        return limits;
    }

    public final boolean hasLimits() {
        return restrictionItem != null
                && restrictionItem.limits != null
                && !restrictionItem.limits.isEmpty();
    }

    public final LimitDayData buildTodayData() {
        CityWeatherPageResult.Response.Result.Items_Type_204.Limits limits = getLimits(0);
        DateInfo today;
        try {
            // A missing first entry throws here and is caught. Like an unparseable date, it then
            // falls back to CalendarInfo.now(), so the returned data always has a DateInfo.
            Objects.requireNonNull(limits);
            today = parseDate(limits.date);
        } catch (Exception e) {
            e.printStackTrace();
            today = null;
        }
        if (today == null) {
            today = CalendarInfo.now();
        }

        LimitDayData limitDayData = new LimitDayData();
        LimitDayData.setDateInfo(limitDayData, today);
        // A date that is today gets the fixed today label. Any other date is formatted from its
        // month and day fields, e.g. month 3 and day 8 give "3月8日限行".
        LimitDayData.setLabel(limitDayData, today.isToday() ? "今日限行" : String.format(Locale.getDefault(), "%d月%d日限行", today.month, today.day));
        // An empty list stands in for values when there is no entry, so the content view is never
        // given null here.
        LimitDayData.setValues(limitDayData, limits != null ? limits.values : new ArrayList<String>());
        return limitDayData;
    }

    public final LimitDayData buildDayData(int day) {
        CityWeatherPageResult.Response.Result.Items_Type_204.Limits limits = getLimits(day);
        LimitDayData limitDayData;
        // Returns null when index day has no entry or its date fails to parse. For a parsed month
        // 3 and day 9, the label is "3.9".
        if (limits != null) {
            DateInfo dateInfo = parseDate(limits.date);
            if (dateInfo != null) {
                limitDayData = new LimitDayData();
                LimitDayData.setDateInfo(limitDayData, dateInfo);
                LimitDayData.setLabel(limitDayData, String.format(Locale.getDefault(), "%d.%d", dateInfo.month, dateInfo.day));
                LimitDayData.setValues(limitDayData, limits.values);
            } else {
                limitDayData = null;
            }
        } else {
            limitDayData = null;
        }
        return limitDayData;
    }

    public final void refreshHolders() {
        for (int i = 0, n = limitDayHolders.length; i < n; i++) {
            // With limitDays of size 1 (first entry not today), holders 1 and 2 fail this check
            // and are hidden.
            boolean arrayNotEmpty = (i < limitDays.size());
            final LimitDayViewHolder holder = limitDayHolders[i];
            if (arrayNotEmpty) {
                LimitDayData data = limitDays.get(i);
                // Null slots come from buildDayData; the holder for such a slot is hidden rather
                // than bound.
                if (data != null) {
                    holder.bind(LimitDayData.getLabel(data), LimitDayData.getValues(data));
                    holder.applyVisibility(View.VISIBLE);
                } else {
                    holder.applyVisibility(View.GONE);
                }
            } else {
                holder.applyVisibility(View.GONE);
            }
        }
        // The other-days block is shown only when the first entry is today, which matches the case
        // where buildLimitDays added the extra days.
        final boolean isToday = LimitDayData.getDateInfo(limitDays.get(0)).isToday();
        viewHolder.otherDaysLayout.setVisibility(isToday ? View.VISIBLE : View.GONE);
    }

    public final void refreshHeader() {
        String week;
        try {
            // Any null value or out-of-range weekday inside this block is caught and turns the
            // header into "-". The date text shows the weekday of the first entry, not its date.
            Objects.requireNonNull(limitDays.get(0));
            Objects.requireNonNull(LimitDayData.getDateInfo(limitDays.get(0)));
            week = weekNames[WeekUtil.weekdayOfDate(LimitDayData.getDateInfo(limitDays.get(0))) - 1];
        } catch (Exception e) {
            e.printStackTrace();
            week = "-";
        }
        viewHolder.dateText.setText(week);
        viewHolder.cityNameText.setText(restrictionItem.city);
    }

    public static class LimitDayViewHolder {
        @NonNull
        public final TextView titleView;
        @NonNull
        public final TextArrayView contentView;

        public LimitDayViewHolder(@NonNull TextView title, @NonNull TextArrayView content) {
            titleView = title;
            contentView = content;
        }

        public void bind(String title, List<String> texts) {
            // HuangliTextView takes its text through setContent; plain TextViews use setText.
            if (titleView instanceof HuangliTextView) {
                ((HuangliTextView)titleView).setContent(title);
            } else {
                titleView.setText(title);
            }
            contentView.setTexts(texts);
        }

        /**
         * Title and content always share one visibility, so a row is shown or hidden as a whole.
         */
        public void applyVisibility(int visibility) {
            titleView.setVisibility(visibility);
            contentView.setVisibility(visibility);
        }
    }

    /**
     * Plain holder for one row's date, label and values. The private constructor means instances
     * are made only by the enclosing card's builders.
     */
    public static class LimitDayData {
        public DateInfo dateInfo;
        public String label;
        public ArrayList<String> values;

        private LimitDayData() {
        }

        public static DateInfo getDateInfo(LimitDayData object) {
            return object.dateInfo;
        }
        /**
         * The setters store the value on the object and return it unchanged.
         */
        public static DateInfo setDateInfo(LimitDayData object, DateInfo value) {
            object.dateInfo = value;
            return value;
        }
        public static String getLabel(LimitDayData object) {
            return object.label;
        }
        public static String setLabel(LimitDayData object, String value) {
            object.label = value;
            return value;
        }
        public static ArrayList getValues(LimitDayData object) {
            return object.values;
        }
        public static ArrayList setValues(LimitDayData object, ArrayList value) {
            object.values = value;
            return value;
        }
    }
}
