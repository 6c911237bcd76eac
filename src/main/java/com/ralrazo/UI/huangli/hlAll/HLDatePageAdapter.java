/*
 * Pages an endless run of days, each shown in a HuangLiYiJiView. Position 1000000 of 2000000 maps
 * to baseDate, and every other position maps to baseDate shifted by its distance in days from
 * 1000000. Three view slots are reused, chosen by position modulo 3. setSelectedPage picks which
 * slot reports scrolling, and scrollOtherPages copies one slot's scroll offset onto the others so
 * they stay aligned.
 */
package com.ralrazo.UI.huangli.hlAll;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.ComfunHelp;

public class HLDatePageAdapter extends PagerAdapter {

  public Context context;
  public DateInfo baseDate;
  public int yiJiMode;

  /**
   * Fixed at three slots because position % 3 chooses the slot.
   */
  public HuangLiYiJiView [] pageViews = new HuangLiYiJiView[3];

  public HLDatePageAdapter(Context context) {
    this.context = context;
  }

  /**
   * offset 与参考日的偏移量
   */
  public final DateInfo getDateByOffset(int offset) {
    // Offset 0 returns the baseDate object itself; any other offset gets a modified copy.
    if (offset == 0) {
      return baseDate;
    } else {
      try {
        DateInfo newDate = new DateInfo(baseDate);
        ComfunHelp.addDays(offset, newDate);
        // 超出1900~2100范围时跳到另一端
        if (newDate.getYear() < 1900) {
          newDate.setYear(2100);
          newDate.setMonth(12);
          newDate.setDay(31);
        }
        if(newDate.getYear() > 2100){
          newDate.setYear(1900);
          newDate.setMonth(1);
          newDate.setDay(1);
        }

        return newDate;
      } catch (Exception ex) {
        ex.printStackTrace();
        return baseDate;
      }
    }
  }

  @Override
  public Object instantiateItem(View container, int position) {

    // For example, position 1000001 gives slot 2 and offset +1, the day after baseDate.
    int index = position % 3;
    View pageView = null;

    try {
      if (pageViews[index] == null) {
        pageViews[index] = new HuangLiYiJiView(context);
      }
      DateInfo date = getDateByOffset(position - 1000000);
      pageViews[index].loadDate(date);
      pageViews[index].setYiJiType(yiJiMode);
      pageView = pageViews[index].getRootView();

      // Because destroyItem removes nothing, a slot's view may still be attached from an earlier
      // position, so it is detached before it is added again.
      try {
        // 把view从已有的parent中移除
        if (pageView.getParent() != null)
          ((ViewGroup) pageView.getParent()).removeView(pageView);

        ((ViewPager) container).addView(pageView);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return pageView;
  }

  /* (non-Javadoc)
   * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
   */
  @Override
  public void destroyItem(View container, int position, Object view) {

  }

  /* (non-Javadoc)
   * @see android.support.v4.view.PagerAdapter#getCount()
   */
  @Override
  public int getCount() {
    return 2000000;
  }

  /* (non-Javadoc)
   * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
   */
  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
  
  /**
   * 获取指定索引处pageview上的date
   */
  public DateInfo getDateAt(int index){
    // index is a slot number from 0 to 2, not a pager position; an empty or out-of-range slot
    // gives null.
    if(index >= 0 && index < pageViews.length && pageViews[index] != null){
      return pageViews[index].getDate();
    }
    
    return null;
  }

  public void setSelectedPage(int index){
    for (int i = 0; i < pageViews.length; i ++){
      if(pageViews[i] != null){
        if(i == index)
          pageViews[i].setScrollListening(true);
        else
          pageViews[i].setScrollListening(false);
      }
    }
  }

  /**
   * Does nothing when the source slot has no view yet.
   */
  public void scrollOtherPages(int index, int newScrollY){
    if(pageViews[index] == null){
      return;
    }
    for (int i = 0; i < pageViews.length; i ++){
      if(pageViews[i] != null && i != index) {
        pageViews[i].scrollTo(newScrollY);
      }
    }
  }

  public void setBaseDate(DateInfo date){
    this.baseDate = date;
  }

  public void setYiJiMode(int mode){
    this.yiJiMode = mode;
  }
}
