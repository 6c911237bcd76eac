/*
 * Keeps one scroll listener attached to a news list and to the inner lists of a pager that appears
 * among that list's children. bindListener registers the listener on the outer RecyclerView and
 * installs a child-attach listener. When a child holding the vpWebs pager first attaches, that
 * pager is remembered and the list of its current page is bound. A page-change listener then binds
 * further page lists as pages are selected. Bound inner lists are kept in the pages list and
 * compared by identity, so this path binds each one only once.
 */
package com.ralrazo.UI.weather.view;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrazo.UI.R;

import java.util.ArrayList;

public class PullRefreshNewsListHelper {
    public PullRefreshWeatherNewsListView listView;
    public PullRefreshNewsListHelper(PullRefreshWeatherNewsListView listView) {
        this.listView = listView;
    }

    public void bindListener(RecyclerView.OnScrollListener listener) {
        attachToListView(listener);
        watchChildAttach(listener);
    }

    public void watchChildAttach(final RecyclerView.OnScrollListener listener) {
        listView.getListView().addOnChildAttachStateChangeListener(new ChildPagerAttachListener(this, listener));
    }


    public void attachToListView(RecyclerView.OnScrollListener listener) {
        replaceScrollListener(listView.getListView(), listener);
    }

    /**
     * Removing before adding keeps the listener from being registered twice on the same
     * RecyclerView when this is called again for it, so scroll callbacks are not doubled.
     */
    public final void replaceScrollListener(RecyclerView listView, RecyclerView.OnScrollListener listener) {
        listView.removeOnScrollListener(listener);
        listView.addOnScrollListener(listener);
    }

    public static void rebindScrollListener(PullRefreshNewsListHelper self,
                                            RecyclerView listView,
                                            RecyclerView.OnScrollListener listener) {
        self.replaceScrollListener(listView, listener);
    }

    public PullRefreshWeatherNewsListView getListView() {
        return listView;
    }

    /**
     * Holds the first pager found and the inner lists already bound. Each watchChildAttach call
     * creates a new instance, so calling it twice adds a second, independent tracker.
     */
    public static class ChildPagerAttachListener implements RecyclerView.OnChildAttachStateChangeListener {

        /**
         * Null until a child with the vpWebs view attaches; once set it is never cleared, which
         * turns every later attach callback into a no-op.
         */
        public ViewPager pager;
        public final RecyclerView.OnScrollListener listener;
        /**
         * Inner lists already bound, compared by identity; entries are only ever added, never
         * removed, since the detach callback does nothing.
         */
        public ArrayList<RecyclerView> pages = new ArrayList<>();
        public final PullRefreshNewsListHelper helper;

        public ChildPagerAttachListener(PullRefreshNewsListHelper helper,
                                        RecyclerView.OnScrollListener listener) {
            this.helper = helper;
            this.listener = listener;
        }

        public static ArrayList<RecyclerView> getPages(ChildPagerAttachListener owner) {
            return owner.pages;
        }

        public static ViewPager getPager(ChildPagerAttachListener owner) {
            return owner.pager;
        }

        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // Only the first pager found is tracked.
            if (pager != null) {
                return;
            }
            if (view.findViewById(R.id.vpWebs) != null) {
                pager = view.findViewById(R.id.vpWebs);
            }
            if (pager != null) {
                // Binds the list in the pager child at the current item's index right away when that
                // child exists; other pages are added as pages change.
                View current = pager.getChildAt(pager.getCurrentItem());
                RecyclerView page = current == null ? null
                        : (RecyclerView) current.findViewById(R.id.lvNews);
                if (page != null) {
                    PullRefreshNewsListHelper.rebindScrollListener(helper,
                            page, listener);
                    pages.add(page);
                }
                // The page-change listener is added exactly once, right after the pager is first
                // found, because this branch is not reached again once pager is set.
                attachPageListener();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {

        }

        public final void attachPageListener() {
            pager.addOnPageChangeListener(new PageListCollector(this));
        }

        /**
         * Binds page lists lazily: pages the pager had not built when it was first found are
         * picked up on later page selections.
         */
        public static class PageListCollector implements ViewPager.OnPageChangeListener {
            public final  ChildPagerAttachListener owner;
            public PageListCollector(ChildPagerAttachListener owner) {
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

                // Collection stops once three lists are bound, or while item 0 is current with two
                // bound. For example, with one bound and item 2 selected the scan runs; with two
                // bound and item 0 selected it is skipped; with three bound it is always skipped.
                if (ChildPagerAttachListener.getPages(owner).size() < 3 && (ChildPagerAttachListener.getPager(owner).getCurrentItem() != 0 || ChildPagerAttachListener.getPages(owner).size() != 2)) {
                    int start = 0;
                    int count = ChildPagerAttachListener.getPager(owner).getChildCount();

                    // Every child the pager currently holds is checked, not only the selected one,
                    // so neighbouring pages it has already built are bound too.
                    for (int i = start; i < count; i++) {

                        RecyclerView page = ChildPagerAttachListener.getPager(owner)
                                .getChildAt(i).findViewById(R.id.lvNews);

                        if (!isCollected(page)) {
                            PullRefreshNewsListHelper.rebindScrollListener(owner.helper, page, owner.listener);
                            ChildPagerAttachListener.getPages(owner).add(page);
                        }
                    }
                }
            }

            /**
             * A linear scan with reference equality, so a different list instance counts as new
             * even if it shows the same content.
             */
            public final boolean isCollected(RecyclerView child) {
                ArrayList<RecyclerView> pages = ChildPagerAttachListener.getPages(owner);
                for (RecyclerView page : pages) {
                    if (page == child) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
