/*
 * Inflates the task card layout and binds it as this holder's root. setRootView casts the
 * all-tasks text, task containers, split line, edit icon, add text and title text to their
 * declared types.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class HlTaskViewHolder extends BaseViewHolder {

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        TextView tvTodayALlTasks = (TextView) view.findViewById(R.id.tvTodayALlTasks);

        LinearLayout mainTaskView = (LinearLayout) view.findViewById(R.id.main_task_view);

        View lineView = view.findViewById(R.id.split_line);
        // task_edit_all must name an ImageView and task_add a TextView in hl_task. A mismatch
        // throws ClassCastException here.
        ImageView task_edit_all = (ImageView) view.findViewById(R.id.task_edit_all);

        TextView task_add = (TextView) view.findViewById(R.id.task_add);

        TextView task_title = (TextView) view.findViewById(R.id.task_title);

        LinearLayout llTaskView = (LinearLayout) view.findViewById(R.id.llTaskView);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        // The inflated view is cast to ViewGroup, so hl_task's top element must be one unless
        // attachToRoot is true.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.hl_task, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
