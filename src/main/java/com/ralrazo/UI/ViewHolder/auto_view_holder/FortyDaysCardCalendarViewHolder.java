/*
 * Inflates the forty-day calendar card layout and keeps its calendar list and title section in
 * public fields for callers to fill. The title section is bound by passing this card's own title
 * child to a nested holder, so both work on one view tree and the title layout is never inflated
 * separately.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class FortyDaysCardCalendarViewHolder extends BaseViewHolder {
    public RecyclerView calendarView;
    public FortyDaysCardTitleViewHolder titleHolder = new FortyDaysCardTitleViewHolder();

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        calendarView = (RecyclerView) view.findViewById(R.id.rvCalendar);
        // The nested holder gets only setRootView, not inflateView, so this class calls no
        // setClickProtect on it.
        titleHolder.setRootView((ViewGroup) view.findViewById(R.id.title));
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_card_calendar, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
