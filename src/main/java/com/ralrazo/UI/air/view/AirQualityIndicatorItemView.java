/*
 * Custom FrameLayout that shows one title and value pair, inflated through a holder and filled at
 * construction from the AirQualityIndicatorItemView styleable attributes. A label containing a
 * space is drawn as its first two words joined, with the first at 13dp and the second at 8dp. The
 * setters below overwrite whatever the constructor set.
 */
package com.ralrazo.UI.air.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.AirQulityDetailValueItemViewHolder;

/**
 * 空气质量详情页指标item控件
 */
public class AirQualityIndicatorItemView extends FrameLayout {

    /**
     * Created and attached as this view's content in the constructor, so the setters can use its
     * text views once construction is done.
     */
    public AirQulityDetailValueItemViewHolder holder;

    public AirQualityIndicatorItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Plain text replaces any two-size spanned title from the constructor, so the span sizes are
     * lost.
     */
    public void setLabel(String lable) {
        holder.titleText.setText(lable);
    }

    /**
     * Resource-id variant; like setLabel it replaces the spanned title with unstyled text.
     */
    public void setLable(@StringRes int resId){
        holder.titleText.setText(resId);
    }

    public void setValue(String value) {
        holder.valueText.setText(value);
    }

    public AirQualityIndicatorItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = new AirQulityDetailValueItemViewHolder();
        holder.createRootView(this, true);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.AirQualityIndicatorItemView);
        // index 0: label, index 1: value
        String label = t.getString(0);
        String value = t.getString(1);
        holder.valueText.setText(value);

        // Example: label "AB cd ef" splits to ["AB","cd","ef"], giving title "ABcd" with 0..2 at
        // 13dp and 2..4 at 8dp; the third word is dropped. An empty or missing label leaves the
        // title untouched.
        if(!TextUtils.isEmpty(label)) {
            String[] titles = label.split(" ");
            if (titles.length > 1) {
                String title = titles[0] + titles[1];
                SpannableString ss = new SpannableString(title);
                // The true flag makes the size dip-based rather than raw pixels.
                ss.setSpan(new AbsoluteSizeSpan(13, true), 0, titles[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(8, true), titles[0].length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(ss);
            } else {
                holder.titleText.setText(label);
            }
        }

        // The TypedArray must not be read after this call, so both attributes are read above.
        t.recycle();
    }
}
