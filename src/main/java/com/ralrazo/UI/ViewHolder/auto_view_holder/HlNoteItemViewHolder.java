/*
 * Inflates one note item row and binds it as this holder's root. setRootView casts the split line,
 * hint, name, repeat and task icon views to their declared types.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class HlNoteItemViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        View taskSplitLine = view.findViewById(R.id.task_split_line);
        TextView tvHint = (TextView) view.findViewById(R.id.tvHint);

        // ivHint, ivRepeat and taskIcon are cast to ImageView, so those ids must name image views
        // in hl_note_item.
        ImageView ivHint = (ImageView) view.findViewById(R.id.ivHint);

        TextView tvName = (TextView) view.findViewById(R.id.tvName);

        ImageView ivRepeat = (ImageView) view.findViewById(R.id.ivRepeat);

        ImageView taskIcon = (ImageView) view.findViewById(R.id.task_icon);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        // Inflated from hl_note_item, and the result is then passed to setRootView, which runs the
        // casts above on it.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.hl_note_item, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
