/*
 * Inflates the full history-today list layout and keeps references to its recycler view, loading
 * refresh view and eight date labels. inflateView calls setRootView to look them up and then
 * attaches a DoubleClickProtector. No click handlers are bound here, so the host wires the views
 * itself.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.peltaren.calendar.UI.almanac.view.LoadingRefreshView;
import com.peltaren.calendar.UI.view.CommonTitleView;

public class ActivityHistoryTodayFullListViewHolder extends BaseViewHolder {

    public RecyclerView historyRecyclerView;
    /**
     * One label per tv_date_N id, from 8 down to 1; the number in each field name matches its id.
     */
    public TextView date8Text;
    public TextView date7Text;
    public TextView date6Text;
    public TextView date5Text;
    public TextView date4Text;
    public TextView date3Text;
    public TextView date2Text;
    public TextView date1Text;
    public LoadingRefreshView loadingRefreshView;

    @Override
    public void setRootView(ViewGroup rootView) {
        // rootView is stored first. Each lookup returns null, rather than failing, when its id is
        // absent from the layout.
        super.setRootView(rootView);

        loadingRefreshView = rootView.findViewById(R.id.loadingRefreshView);
        historyRecyclerView = rootView.findViewById(R.id.rv_list);
        FrameLayout activity_theme_background = rootView.findViewById(R.id.activity_theme_background);
        date8Text = rootView.findViewById(R.id.tv_date_8);
        date7Text = rootView.findViewById(R.id.tv_date_7);
        date6Text = rootView.findViewById(R.id.tv_date_6);
        date5Text = rootView.findViewById(R.id.tv_date_5);
        date4Text = rootView.findViewById(R.id.tv_date_4);
        date3Text = rootView.findViewById(R.id.tv_date_3);
        date2Text = rootView.findViewById(R.id.tv_date_2);
        date1Text = rootView.findViewById(R.id.tv_date_1);
        CommonTitleView titleBar = rootView.findViewById(R.id.title_bar);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attach) {
        // With root null and attach false, as createView passes them, the layout root gets no
        // layout params generated from a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_history_today_full_list, root, attach);
        ViewGroup self = (ViewGroup) view;
        setRootView(self);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
