/*
 * A compound indicator row that inflates its own layout of title, level and value text views,
 * takes its title from the HFI_title XML attribute, and tints the level label's background
 * according to the level text. Construction runs init, which inflates the layout and then looks up
 * the children, so setLevel and setValue can be used as soon as the view is built.
 */
package com.dalneno.health.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.health.R;

public class HealthFoodIndicatorView extends FrameLayout {
    public TextView titleView, levelView, valueView;

    public HealthFoodIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HealthFoodIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Only a GradientDrawable background is tinted; mutate() gives this view its own drawable
     * state, so other views sharing the same background resource keep their color.
     */
    private void setLevelBgColor(int color) {
        if (levelView.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) levelView.getBackground().mutate()).setColor(color);
        }
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        levelView = findViewById(R.id.tv_level);
        valueView = findViewById(R.id.tv_value);
    }

    /**
     * TextUtils.equals is null-safe, so a null level, like any text other than the two matched
     * here, falls through to the last color.
     */
    public final int getLevelColor(String level) {
        if (TextUtils.equals(level, "中")) {
            return Color.parseColor("#E4BA7C");
        } else if (TextUtils.equals(level, "低")) {
            return Color.parseColor("#F1A0A0");
        } else {
            return Color.parseColor("#77CBAC");
        }
    }

    /**
     * 初始化
     */
    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_health_food_detail_indicator_item, this);
        // This must follow inflate, because the children are found among the views just added to
        // this layout.
        initViews();

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HealthFoodIndicatorView, defStyleAttr, 0);
            titleView.setText(ta.getString(R.styleable.HealthFoodIndicatorView_HFI_title));
            ta.recycle();
        }
    }

    public void setLevel(String level) {
        levelView.setText(level);
        setLevelBgColor(getLevelColor(level));
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
