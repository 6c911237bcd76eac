// Stand-in for the FlycoTabLayout library (com.flyco.tablayout): row of text tabs with an indicator line, shared by the tab layouts.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

class TabStrip extends LinearLayout {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int currentTab;
    // Defaults for the light pages that set no colour: dark selected name, grey others, dark indicator.
    int textSelectColor = 0xff333333;
    int textUnselectColor = 0xff999999;
    float indicatorWidthDp = -1;
    float indicatorHeight;
    boolean equalWidth;
    OnTabSelectListener listener;
    Callback callback;

    interface Callback {
        void onTabClick(int position);
    }

    TabStrip(Context context, boolean equalWidth) {
        super(context);
        this.equalWidth = equalWidth;
        setWillNotDraw(false);
        paint.setColor(0xff333333);
        indicatorHeight = dp(2);
    }

    float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    void setTitles(CharSequence[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) dp(12);
            tv.setPadding(pad, 0, pad, 0);
            LayoutParams lp = equalWidth ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            final int position = i;
            tv.setOnClickListener(v -> callback.onTabClick(position));
            addView(tv, lp);
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateTabStyles();
    }

    void click(int position) {
        boolean reselect = position == currentTab;
        currentTab = position;
        updateTabStyles();
        if (listener != null) {
            if (reselect) {
                listener.onTabReselect(position);
            } else {
                listener.onTabSelect(position);
            }
        }
    }

    void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab == null || indicatorWidthDp == 0) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        if (indicatorWidthDp > 0) {
            float w = dp(indicatorWidthDp), center = (left + right) / 2;
            left = center - w / 2;
            right = center + w / 2;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }
}
