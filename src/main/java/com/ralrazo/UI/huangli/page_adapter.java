/*
 * Base PagerAdapter for an effectively endless pager: getCount is 2000000, and each position maps
 * by modulo to one of pageCount reusable slots. The subclass builds each page in createPage.
 * refreshAll forces every page to be rebuilt by having getItemPosition answer POSITION_NONE while
 * the change notification runs.
 */
package com.ralrazo.UI.huangli;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 实现ViewPager页面管理的通用adapter
 */
public abstract class page_adapter extends PagerAdapter {
  /** 总的页面数量 */
  public int pageCount = 3;
  public boolean dataChanged = false;

  /**
   * 构造
   */
  public page_adapter(hl_biz biz) {

  }

  /**
   * 每页面的内容有变化时需要强制更新
   */
  public void refreshAll() {
    // The flag is true only for the duration of notifyDataSetChanged, during which ViewPager asks
    // getItemPosition about each page.
    dataChanged = true;
    notifyDataSetChanged();
    dataChanged = false;
  }

  /**
   * 为了实现动态更新相同对象但position变化的地方
   */
  @Override
  public int getItemPosition(Object object) {
    if(dataChanged)
      return POSITION_NONE;
    else
      return super.getItemPosition(object);
  }

  @Override
  public Object instantiateItem(View container, int position) {

    // For example, with pageCount 3, position 1000004 maps to slot 2 because 1000004 is 3 times
    // 333334 plus 2.
    int index = position % pageCount;
    View pageView = null;

    try {
      pageView = createPage(container, index, position);

      // 若ViewPager里的页面View不足pageCount个时，添加新的View进去
      if (pageView != null) {
        ViewGroup group = (ViewPager) container;
        // Once the pager holds pageCount children nothing more is added here, so views returned
        // for later positions must already be attached to be visible.
        if (group.getChildCount() < pageCount) {
          group.addView(pageView);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return pageView;
  }

  @Override
  public void destroyItem(View container, int position, Object view) {
  }

  @Override
  public int getCount() {
    return 2000000; // 页面数量无线循环
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * 创建单个页面
   * @param container 页面容器
   * @param pageIndex 当前页脚标
   * @param position 当前页绝对位置
   * @return 新建的页面
   */
  public abstract View createPage(View container, int pageIndex, int position);
}
