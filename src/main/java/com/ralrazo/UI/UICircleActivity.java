/*
 * Builds the circle screen: a ViewPager of up to three fragment pages, with a sliding tab strip
 * above it. The pages are picked from remote config flags and always go in the order video, audio,
 * then forum. The adapter holds the fragments and titles in two parallel lists, which the tab
 * strip and the analytics listener both read. onCreate first drops any fragments the
 * FragmentManager restored, then binds the views, then builds the pager. The pager step depends on
 * viewPager and tabLayout already being set.
 */
package com.ralrazo.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.ralrazo.Module.VideoSdk;
import com.ralrazo.UI.circle.CircleAudioTabFragment;
import com.ralrazo.UI.circle.CircleForumFragment;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.ResourceUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.dalneno.theme.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.nd.calendar.common.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子
 */
public class UICircleActivity extends UIBaseAty {

    /**
     * Created in initPager. The page-change listener reads it back through getPageAdapter to look
     * up page titles.
     */
    public MyPageAdapter pageAdapter;
    /**
     * Bound in initView. The video page reads it through getViewPager while the adapter is being
     * built, so initView must run before initPager.
     */
    public ViewPager viewPager;

    public static ViewPager getViewPager(UICircleActivity activity) {
        return activity.viewPager;
    }

    public static MyPageAdapter getPageAdapter(UICircleActivity activity) {
        return activity.pageAdapter;
    }

    public SlidingTabLayout tabLayout;

    /**
     * The adapter decides how the tabs look. The tab strip is gone when only the video page
     * exists, or when no page is enabled. A single audio or forum page keeps the strip but makes
     * it look inert: transparent background, the same colour for selected and unselected text, and
     * a transparent indicator.
     */
    public final void initPager() {
        pageAdapter = new MyPageAdapter(getSupportFragmentManager());
        if (pageAdapter.isHideTabs()) {
            tabLayout.setVisibility(View.GONE);
        } else if (pageAdapter.getCount() < 2) {
            // 透明背景
            tabLayout.setBackgroundResource(R.drawable.transparent);
            // The same colour is used for both states, so the lone tab does not look selectable.
            int color = ResourceUtil.getAppColor(R.color.circle_title_unselector_txt_color);
            tabLayout.setTextUnselectColor(color);
            tabLayout.setTextSelectColor(color);
            tabLayout.setIndicatorColor(ResourceUtil.getAppColor(R.color.cui_trans));
        }
        viewPager.setAdapter(pageAdapter);
        tabLayout.setViewPager(viewPager);

        OnPageChangeListenerImpl impl = new OnPageChangeListenerImpl();
        viewPager.addOnPageChangeListener(impl);
        // The listener is only called on later page changes. Calling it here by hand makes the
        // first page report its analytics event too. The count check avoids reading a title that
        // does not exist when no page is enabled.
        if (pageAdapter.getCount() > 0) {
            impl.onPageSelected(0);
        }
    }

    /**
     * Removes every fragment the FragmentManager is holding, which after a recreate includes the
     * restored pager pages. Without this, the adapter's newly built fragments would not be the
     * ones shown. commitAllowingStateLoss keeps the commit from throwing if state has already been
     * saved.
     */
    public final void clearFragments() {
        FragmentManager fmg = getSupportFragmentManager();
        FragmentTransaction ts = fmg.beginTransaction();
        List<Fragment> fmgs = fmg.getFragments();
        if (fmgs != null) {
            for (int i = 0; i < fmgs.size(); i++) {
                Fragment f = fmgs.get(i);
                if (f != null) {
                    ts.remove(f);
                }
            }
        }
        ts.commitAllowingStateLoss();
    }

    public final void initView() {
        StatusBarHelper.addStatusBarPadding(findViewById(R.id.layoutTabsParent));
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.layoutTabs);
        // Turns off the strip's own state saving, because the tabs are rebuilt from config on
        // every create.
        tabLayout.setSaveEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearFragments();
        setContentView(R.layout.activity_circle);
        initView();
        initPager();
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e("xxx", "onDestroy", e);
        }
    }

    @Override
    public void onPause() {
        // Releases pending image loads and cached image memory each time the screen leaves the
        // foreground.
        ImageUtil.with(this).clearAllTargets();
        ImageUtil.clearMemory2(this);
        super.onPause();
    }

    public class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            String title = getPageAdapter(UICircleActivity.this).getPageTitle(position);
            // Sends the title of the selected page, such as 视频, with a fixed event id.
            Analytics.submitEvent(getApplicationContext(), 163199, title);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class MyPageAdapter extends FragmentPagerAdapter {

        /**
         * Kept in step with titles: each add method appends exactly one entry to each list, so
         * index i of one matches index i of the other.
         */
        public ArrayList<Fragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();
        /**
         * Starts true and is cleared only when the audio or forum page is added. A screen with
         * only the video page therefore keeps the tabs hidden.
         */
        public boolean hideTabs = true;

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
            ConfigHelper configHelper = ConfigHelper.getInstance(CalendarApp.appContext);
            boolean showVideo = AppLoadBusiness.isCircleVideoShown(configHelper);
            boolean showXm = AppLoadBusiness.isCircleXimalayaShown(configHelper);
            boolean showNon = AppLoadBusiness.isCircleSceneShown(configHelper);
            //显示顺序，视频+ 听书+ 社区
            if (showVideo) {
                addVideoPage();
            }

            if (showXm) {
                hideTabs = false;
                addAudioPage();
            }

            if (showNon) {
                hideTabs = false;
                addForumPage();
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public String getPageTitle(int position) {
            return titles.get(position);
        }

        public boolean isHideTabs() {
            return hideTabs;
        }

        public final void addVideoPage() {
            // Passes the index this fragment is about to take. Video is added first, so that index
            // is 0.
            VideoSdk.bindPager(UICircleActivity.getViewPager(UICircleActivity.this), fragments.size());
            fragments.add(VideoSdk.getVideoFragment());
            titles.add("视频");
        }

        public final void addForumPage() {
            fragments.add(new CircleForumFragment());
            titles.add("社区");
        }

        public final void addAudioPage() {
            fragments.add(new CircleAudioTabFragment());
            titles.add("听书");
        }

    }

}
