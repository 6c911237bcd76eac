package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

/**
 * Only these four views are kept as public fields. They stay null until setRootView runs, and are
 * also null if their id is absent.
 */
public class LifeLayoutForumViewHolder extends BaseViewHolder {
    public TextView messageCountView;
    public RelativeLayout messageLayout;
    public TextView personalTextView;
    public LinearLayout rootLayout;

    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        // Every setRootView call reassigns all four fields, so binding to another root replaces
        // them together.
        this.messageCountView = (TextView) viewGroup.findViewById(R.id.message_count);
        TextView myMessageView = (TextView) viewGroup.findViewById(R.id.my_message);
        this.messageLayout = (RelativeLayout) viewGroup.findViewById(R.id.message_layout);
        this.personalTextView = (TextView) viewGroup.findViewById(R.id.tvForumPersonal);
        this.rootLayout = (LinearLayout) viewGroup.findViewById(R.id.life_layout_forum_layout);
    }

    /**
     * Binds to an already inflated forum section.
     */
    public void bind(ViewGroup viewGroup) {
        setRootView(viewGroup);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // The cast needs the returned view to be a ViewGroup.
        View inflate = LayoutInflater.from(context).inflate(R.layout.life_layout_forum, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
