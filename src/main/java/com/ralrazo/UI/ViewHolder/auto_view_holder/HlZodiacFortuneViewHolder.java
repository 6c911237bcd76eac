/*
 * Inflates the zodiac fortune card and binds it as this holder's root. The layout includes score
 * and rating views, a description, a zodiac image, content, error-tip and title layouts, and a
 * CardView container, all cast to their declared types in setRootView.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class HlZodiacFortuneViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        TextView tvComprehensiveScore = (TextView) view.findViewById(R.id.tv_comprehensive_score);

        // The id ComprehensiveRatingBar must name an android.widget.RatingBar, or the cast throws
        // ClassCastException.
        RatingBar comprehensiveRatingBar = (RatingBar) view.findViewById(R.id.ComprehensiveRatingBar);

        TextView tvZodiacDesc = (TextView) view.findViewById(R.id.tv_zodiac_desc);

        // Despite its name, tvZodiac is cast to ImageView, so iv_zodiac must name an image view.
        ImageView tvZodiac = (ImageView) view.findViewById(R.id.iv_zodiac);

        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.zodiac_fortune_content_layout);

        TextView retryBtn = (TextView) view.findViewById(R.id.fortune_retry_btn);

        TextView errorTv = (TextView) view.findViewById(R.id.fortune_load_error_tips);

        LinearLayout errorTipLayout = (LinearLayout) view.findViewById(R.id.zodiac_fortune_error_layout);

        // The cast uses the support-library CardView, so cv_container must be declared with that
        // class in the layout.
        CardView cvContainer = (CardView) view.findViewById(R.id.cv_container);

        TextView edit = (TextView) view.findViewById(R.id.zodiac_edit);

        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);

        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.zodiac_fortune_title_layout);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        // Inflated from hl_zodiac_fortune, then setRootView runs before setClickProtect, so every
        // cast above is checked before the protector is set.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.hl_zodiac_fortune, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
