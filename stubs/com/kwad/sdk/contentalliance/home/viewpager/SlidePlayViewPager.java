// Stand-in for the Kuaishou content SDK: its slide play pager view.
package com.kwad.sdk.contentalliance.home.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlidePlayViewPager extends ViewPager {
    public SlidePlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
