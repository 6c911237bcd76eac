package com.ralrazo.UI.weather.view;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.ralrazo.UI.R;

import java.util.ArrayList;

/**
 * Follows page changes of the nested pager and hands the shared scroll listener to each page list
 * the first time it is seen.
 */
public class PullRefreshNewsListHelper$1$1 implements ViewPager.OnPageChangeListener {
    public final  PullRefreshNewsListHelper$1 owner;
    public PullRefreshNewsListHelper$1$1(PullRefreshNewsListHelper$1 owner) {
        this.owner = owner;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        collectChildPages();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public final void collectChildPages() {

        // Collects at most three lists; nothing is done while the first page is shown and two
        // lists are already known.
        if (PullRefreshNewsListHelper$1.getPages(owner).size() < 3 && (PullRefreshNewsListHelper$1.getPager(owner).getCurrentItem() != 0 || PullRefreshNewsListHelper$1.getPages(owner).size() != 2)) {
            int start = 0;
            int count = PullRefreshNewsListHelper$1.getPager(owner).getChildCount();

            for (int i = start; i < count; i++) {

                RecyclerView page = PullRefreshNewsListHelper$1.getPager(owner)
                        .getChildAt(i).findViewById(R.id.lvNews);

                // Identity check, so each page list gets the listener and a slot in the collection
                // only once.
                if (!isCollected(page)) {
                    PullRefreshNewsListHelper.rebindScrollListener(owner.helper, page, owner.listener);
                    PullRefreshNewsListHelper$1.getPages(owner).add(page);
                }
            }
        }
    }

    public final boolean isCollected(RecyclerView child) {
        ArrayList<RecyclerView> pages = PullRefreshNewsListHelper$1.getPages(owner);
        for (RecyclerView page : pages) {
            if (page == child) {
                return true;
            }
        }
        return false;
    }
};
