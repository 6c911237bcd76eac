/*
 * Title bar built by inflating cui_common_top into this frame, keeping references to its title,
 * right text, back image and bottom divider. When XML attributes are present, the constructor
 * styles these pieces from the cui_CommonTitleViewAttr styleable, and after that the setters
 * change them one at a time. Views are looked up once in initView, so the layout must contain
 * every id used there.
 */
package com.peltaren.calendar.UI.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveDex.commonDialog.R;

public class CommonTitleView extends FrameLayout {
    public TextView titleView;
    public TextView rightTextView;
    public ImageView backView;
    public View titleBottomLine;

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end in initView, so the child views exist before any setter can be
        // called.
        initView(context, attrs,0);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs,defStyleAttr);
    }

    public final void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cui_common_top, this);
        titleView = (TextView) findViewById(R.id.title);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        backView = (ImageView) findViewById(R.id.back);
        titleBottomLine = findViewById(R.id.dividing_title_bottom);
        // Without attrs, as when the view is built from code, nothing is styled and the inflated
        // layout's own values stay.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.cui_CommonTitleViewAttr, defStyleAttr, 0);
            // getDimension returns pixels, and the default 18 is applied as 18 raw pixels, not sp,
            // because the size is set with COMPLEX_UNIT_PX below.
            int titleSize = (int) typedArray.getDimension(R.styleable.cui_CommonTitleViewAttr_cui_CTV_title_size, 18);
            int titleColor = typedArray.getColor(R.styleable.cui_CommonTitleViewAttr_cui_CTV_title_color, 0xff000000);
            String title = typedArray.getString(R.styleable.cui_CommonTitleViewAttr_cui_CTV_title);
            titleView.setText(title);
            titleView.setTextColor(titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            int rightTextSize = (int) typedArray.getDimension(R.styleable.cui_CommonTitleViewAttr_cui_CTV_right_text_size, 14);
            int rightTextColor = typedArray.getColor(R.styleable.cui_CommonTitleViewAttr_cui_CTV_right_text_color, 0xff000000);
            String rightText = typedArray.getString(R.styleable.cui_CommonTitleViewAttr_cui_CTV_right_text);
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            // An empty or missing right text hides the view with GONE, which frees its space,
            // while setRightTextVisible(false) later uses INVISIBLE, which keeps the space.
            rightTextView.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);

            // When the attribute is absent, this drawable is null, which clears any image the
            // layout set.
            Drawable back = typedArray.getDrawable(R.styleable.cui_CommonTitleViewAttr_cui_CTV_back);
            backView.setImageDrawable(back);

            boolean bottomLineVis = typedArray.getBoolean(R.styleable.cui_CommonTitleViewAttr_cui_CTV_bottom_line_visible, true);
            // Turning the line off uses INVISIBLE, so its space stays in the layout.
            titleBottomLine.setVisibility(bottomLineVis ? View.VISIBLE : View.INVISIBLE);

            // The TypedArray must be recycled and must not be read afterwards.
            typedArray.recycle();
        }
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public View getTitleBottomLine() {
        return titleBottomLine;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void setBackClick(View.OnClickListener clickListener) {
        backView.setOnClickListener(clickListener);
    }

    public void setBackDrable(Drawable drawable) {
        backView.setImageDrawable(drawable);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    public void setRightTextVisible(boolean visible) {
        rightTextView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * This overload takes sp units, unlike the pixel size applied from XML, so the same number
     * gives a different size here.
     */
    public void setTitleTextSize(float textSize) {
        titleView.setTextSize(textSize);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
