/*
 * GridView that ignores its parent's height limit and measures itself tall enough for all rows, so
 * it can sit inside a scrolling container.
 */
package com.peltaren.calendar.UI.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

@Keep
public class ExpandableGridView extends GridView {

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ExpandableGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, since the top two bits hold
        // the mode.
        int heightpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightpec);
    }
}
