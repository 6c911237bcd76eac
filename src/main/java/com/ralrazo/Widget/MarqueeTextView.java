/*
 * Text view that reports itself focused whenever its ellipsize mode is MARQUEE, so the marquee
 * scrolls without the view holding real focus, since TextView only animates a marquee for focused
 * or selected views.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 *  @describe 具有跑马灯的文字控件
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView( Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView( Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean isFocused() {
        return super.isFocused() || getEllipsize() == TextUtils.TruncateAt.MARQUEE;
    }
}
