/*
 * A settings row showing a title, an optional value text and a trailing arrow, all set from
 * SettingItemLayout XML attributes when the row is inflated. The arrow's visibility is decided
 * once in initView; later setText calls change only the value text.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class SettingTextItemLayout extends LinearLayout {

    public TextView titleView;
    public TextView textView;
    public ImageView arrowView;

    public SettingTextItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingTextItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.setting_layout_item_text, this, true);
        titleView = (TextView) findViewById(R.id.tvTitle);
        textView = (TextView) findViewById(R.id.tvText);
        arrowView = (ImageView) findViewById(R.id.ivArrow);
        String text = null;
        String title = null;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemLayout);
        int count = typedArray.getIndexCount();
        // showMore defaults to true, so the arrow shows unless the XML turns it off explicitly.
        boolean showMore = true;
        for (int i = 0; i < count; i++) {
            int type = typedArray.getIndex(i);
            switch (type) {
                case R.styleable.SettingItemLayout_showMore:
                    showMore = typedArray.getBoolean(type, showMore);
                    break;
                case R.styleable.SettingItemLayout_text:
                    text = typedArray.getString(type);
                    break;
                case R.styleable.SettingItemLayout_title:
                    title = typedArray.getString(type);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray goes back to the pool here, so every attribute must already have been
        // read in the loop above.
        typedArray.recycle();
        titleView.setText(title);
        textView.setText(text);
        // The arrow is hidden only when showMore is false and text is null or empty; showMore
        // false together with text "On" still shows the arrow.
        showMore = showMore || !TextUtils.isEmpty(text);
        int visibility = showMore ? View.VISIBLE : View.GONE;
        arrowView.setVisibility(visibility);
    }

    public ImageView getArrowView() {
        return arrowView;
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Updates only the value text; the arrow keeps the visibility chosen at inflation.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
