/*
 * Inflates the daily health card layout and binds it as this holder's root. The child views that
 * setRootView resolves are held in local variables, so callers reach them through rootView.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.pnikosis.materialishprogress.ProgressWheel;

public class HlHealthDailyViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        // Each cast still checks the layout. A view under one of these ids that is not of the cast
        // type, such as a non-ProgressWheel at pw_loading, throws ClassCastException when
        // setRootView runs.
        ProgressWheel pwLoading = (ProgressWheel) view.findViewById(R.id.pw_loading);

        TextView tvCheck = (TextView) view.findViewById(R.id.tv_check);

        TextView tvHealthCardContent = (TextView) view.findViewById(R.id.tv_health_card_title);

        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);

        LinearLayout llContentContainer = (LinearLayout) view.findViewById(R.id.ll_content_container);

        FrameLayout flHealthCardCoot = (FrameLayout) view.findViewById(R.id.fl_health_card_coot);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.hl_health_daily, root, attachToRoot);

        setRootView(rootView);
        // Runs after setRootView, so the protector is set on a holder whose root is already bound.
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
