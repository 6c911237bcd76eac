/*
 * Pager adapter that creates each page view once, caches it by position in views, and re-adds the
 * cached view when the pager asks for that page again. It reports a selection through
 * onItemSelected when the primary page changes to one whose view exists.
 */
package com.peltaren.calendar.UI.view;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyPagerAdapter extends PagerAdapter {
    public final SparseArray<View> views = new SparseArray<>();
    public int currentPosition = -1;

    public abstract void onItemSelected(View item, int position);
    public abstract View createView(@NonNull ViewGroup container, int position);

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key object, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This only detaches the view; it stays in the cache so it can be reused.
        container.removeView(getCachedView(position));
    }

    public final View getCachedView(int position) {
        return views.get(position, null);
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        View cachedView = getCachedView(position);
        if (cachedView == null){
            cachedView = createView(container,position);
            views.put(position, cachedView);
        }
        container.addView(cachedView);
        return cachedView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != currentPosition) {
            // currentPosition is left unchanged here, so a later call for the same position tries
            // again once its view exists.
            if (getCachedView(position) == null) return;
            currentPosition = position;
            onItemSelected(getCachedView(position), position);
        }
    }
}
