/*
 * Combines a fragment state pager adapter and an indicator adapter behind one IndicatorViewPager
 * adapter. Both take their count from the abstract getCount, so tabs and pages stay in step.
 * Subclasses supply the fragments and tab views. Fragments are cached by position, and the pager's
 * primary item is tracked so callers can reach the visible page.
 */
package com.ralrazo.UI.weather.detail;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

public abstract class WeatherDetailIndicatorFragmentPagerAdapter implements IndicatorViewPager.IndicatorPagerAdapter {

    private final FragmentStatePagerAdapterImpl pagerAdapter;
    private final Indicator.IndicatorAdapter indicatorAdapter = new IndicatorAdapterImpl();

    public WeatherDetailIndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
        pagerAdapter = new FragmentStatePagerAdapterImpl(fragmentManager);
    }

    public abstract int getCount();

    private int getRealCount() {
        return getCount();
    }

    public abstract Fragment createFragment(int position);

    public abstract View getViewForTab(int position, View convertView, ViewGroup container);

    /**
     * Null until the view pager has set a primary item.
     */
    public Fragment getCurrentFragment() {
        return this.pagerAdapter.primaryFragment;
    }

    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_UNCHANGED;
    }

    @Override
    public Indicator.IndicatorAdapter getIndicatorAdapter() {
        return this.indicatorAdapter;
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        return this.pagerAdapter;
    }

    /**
     * Notifies both inner adapters so tabs and pages refresh together.
     */
    public void notifyDataSetChanged() {
        indicatorAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }

    public class FragmentStatePagerAdapterImpl extends FragmentStatePagerAdapter {
        private Fragment primaryFragment = null;
        /**
         * Keyed by position; entries persist through destroyItem, so getItem returns the same
         * instance for a position for the adapter's lifetime.
         */
        private final SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public FragmentStatePagerAdapterImpl(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return WeatherDetailIndicatorFragmentPagerAdapter.this.getRealCount();
        }

        /**
         * Creates the fragment only on the first request for a position and reuses the cached one
         * after that.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = this.fragmentCache.get(position, null);
            if (fragment == null) {
                fragment = WeatherDetailIndicatorFragmentPagerAdapter.this.createFragment(position);
                this.fragmentCache.put(position, fragment);
            }
            return fragment;
        }

        /**
         * Returns the position under which the fragment is cached. Fragments not in the cache
         * return POSITION_UNCHANGED, so they are kept.
         */
        @Override
        public int getItemPosition(Object object) {
            Fragment fragment = (Fragment) object;
            int index = this.fragmentCache.indexOfValue(fragment);
            // A fragment cached under key 3 returns 3, telling the pager it stays at that
            // position.
            return index < 0 ? PagerAdapter.POSITION_UNCHANGED : this.fragmentCache.keyAt(index);
        }

        @Override
        public float getPageWidth(int position) {
            return 1.0F;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            Fragment fragment = (Fragment) object;
            if (primaryFragment != fragment) {
                primaryFragment = fragment;
            }
        }
    }

    /**
     * Serves tab count and tab views by delegating to the outer adapter's abstract methods.
     */
    public class IndicatorAdapterImpl extends Indicator.IndicatorAdapter {
        IndicatorAdapterImpl() {
        }

        @Override
        public int getCount() {
            return WeatherDetailIndicatorFragmentPagerAdapter.this.getRealCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            return WeatherDetailIndicatorFragmentPagerAdapter.this.getViewForTab(position, convertView, container);
        }
    }
}
