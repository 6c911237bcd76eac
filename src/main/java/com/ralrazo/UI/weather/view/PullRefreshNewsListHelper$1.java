package com.ralrazo.UI.weather.view;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrazo.UI.R;

import java.util.ArrayList;

/**
 * Looks for the pager among the outer list's attached rows; the collected page lists stay here for
 * this listener's lifetime.
 */
public class PullRefreshNewsListHelper$1 implements RecyclerView.OnChildAttachStateChangeListener {

    public ViewPager pager;
    public final RecyclerView.OnScrollListener listener;
    public ArrayList<RecyclerView> pages = new ArrayList<>();
    public final PullRefreshNewsListHelper helper;

    public PullRefreshNewsListHelper$1(PullRefreshNewsListHelper helper,
                                        RecyclerView.OnScrollListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    public static ArrayList<RecyclerView> getPages(PullRefreshNewsListHelper$1 owner) {
        return owner.pages;
    }

    public static ViewPager getPager(PullRefreshNewsListHelper$1 owner) {
        return owner.pager;
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Once a pager is found, all later attaches are ignored, so setup and the page change
        // listener happen only once.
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
            attachPageListener();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {

    }

    public final void attachPageListener() {
        pager.addOnPageChangeListener(new PullRefreshNewsListHelper$1$1(this));
    }

}
