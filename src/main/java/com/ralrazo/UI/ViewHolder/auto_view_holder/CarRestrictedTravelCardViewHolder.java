/*
 * Inflates the car_restricted_travel_card layout and caches twelve of its views: title-bar texts
 * and divider, plus current-day, tomorrow and after-tomorrow titles and values. The current-day
 * and title-bar LinearLayouts go only into locals. inflateView fills the fields through
 * setRootView and then installs a DoubleClickProtector; this class binds no listeners, not even on
 * showRuleText.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.weather.view.TextArrayView;
import com.peltaren.calendar.widget.HuangliTextView;

public class CarRestrictedTravelCardViewHolder extends BaseViewHolder {

    public TextArrayView afterTomorrowValue; /* R.id.tav_after_tomorrow_value */
    /**
     * The tomorrow and after-tomorrow titles are HuangliTextView while the current-day title is a
     * plain TextView, and each cast in setRootView must match the widget class in the layout.
     */
    public HuangliTextView afterTomorrowTitle; /* R.id.tav_after_tomorrow_title */
    public TextArrayView tomorrowValue; /* R.id.tav_tomorrow_value */
    public HuangliTextView tomorrowTitle; /* R.id.tv_tomorrow_title */
    public LinearLayout otherDaysLayout; /* R.id.ll_other_day */
    public TextArrayView currentDayValue; /* R.id.tav_current_day_value */
    public TextView currentDayTitle; /* R.id.tv_current_day_title */
    public TextView showRuleText; /* R.id.tv_show_rule_dialog */
    /**
     * Kept as a plain View, so no cast is needed and any widget class with that id works.
     */
    public View titleDivider; /* R.id.v_titlebar_dividing_line */
    public TextView cityNameText; /* R.id.tv_city_name */
    public TextView dateText; /* R.id.tv_date */
    public TextView cardNameText; /* R.id.tv_card_name */

    /**
     * The lookups are independent of one another, but every cast must match the layout or this
     * method throws ClassCastException, and a missing id leaves its field null.
     */
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        afterTomorrowValue = (TextArrayView) rootView.findViewById(R.id.tav_after_tomorrow_value);
        afterTomorrowTitle = (HuangliTextView) rootView.findViewById(R.id.tav_after_tomorrow_title);
        tomorrowValue = (TextArrayView) rootView.findViewById(R.id.tav_tomorrow_value);
        tomorrowTitle = (HuangliTextView) rootView.findViewById(R.id.tv_tomorrow_title);
        otherDaysLayout = (LinearLayout) rootView.findViewById(R.id.ll_other_day);
        currentDayValue = (TextArrayView) rootView.findViewById(R.id.tav_current_day_value);
        currentDayTitle = (TextView) rootView.findViewById(R.id.tv_current_day_title);
        LinearLayout currentDayLayout = (LinearLayout) rootView.findViewById(R.id.ll_current_day);
        showRuleText = (TextView) rootView.findViewById(R.id.tv_show_rule_dialog);
        titleDivider = rootView.findViewById(R.id.v_titlebar_dividing_line);
        cityNameText = (TextView) rootView.findViewById(R.id.tv_city_name);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        cardNameText = (TextView) rootView.findViewById(R.id.tv_card_name);
        LinearLayout titleBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_titlebar);
    }

    /**
     * With attachToRoot false, the returned view is the card itself and is not yet added to root,
     * which then only supplies layout parameters.
     */
    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.car_restricted_travel_card, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
