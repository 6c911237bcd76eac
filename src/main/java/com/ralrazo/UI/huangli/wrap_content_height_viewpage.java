/*
 * ViewPager whose height follows its visible page: onMeasure measures each child lying
 * horizontally within the pager with unbounded height, then fixes the pager's height at the
 * tallest of them. Selecting a page updates that page's height and requests layout. When scrolling
 * settles to idle after a selection, a second layout is requested.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.customview.InScrollContainerViewPager;

/*
 * 根据当前可见页的子View的实际高度动态调整viewpage的高度
 * */
public class wrap_content_height_viewpage extends InScrollContainerViewPager {
  public ViewPager.OnPageChangeListener pageChangeListener;

  public wrap_content_height_viewpage(Context context, AttributeSet attrs) {
    super(context, attrs);
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      // Set by onPageSelected and cleared at the next idle state, so the extra layout happens once
      // per selection.
      public boolean scrolled = false;

      @Override
      public void onPageSelected(int index) {
        scrolled = true;
        updatePageHeight(index);
        requestLayout();
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE) {
          if (scrolled == true) {
            requestLayout();
            scrolled = false;
          }

        }
      }

    };
    this.addOnPageChangeListener(pageChangeListener);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try {
      int curMaxHeight = 0;
      int[] xy = new int[] { 0, 0 };
      for (int i = 0; i < this.getChildCount(); i++) {
        View child = this.getChildAt(i);
        int childHeight = 0;
        child.getLocationInWindow(xy);
        // A child counts as visible when its left edge in window coordinates is within [0, width);
        // for example, with width 1080, pages at x -1080 or 1080 are skipped.
        if (xy[0] < 0 || xy[0] >= getWidth()) {// 左右两个不处理
          continue;
        }
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        childHeight = child.getMeasuredHeight();
        if (childHeight > curMaxHeight) {
          curMaxHeight = childHeight;
        }
      }
      // If no child qualifies, the height is fixed at 0.
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(curMaxHeight, MeasureSpec.EXACTLY));
    } catch (Error e) {
      e.printStackTrace();
    }
  }

}
