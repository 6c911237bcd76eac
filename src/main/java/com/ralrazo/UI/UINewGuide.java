/*
 * First-run guide screen. The pager adapter is given enterMain as its callback, the page indicator
 * follows the pager when there is more than one page, and entering the main screen happens at most
 * once before this activity finishes.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.ralrazo.UI.guide.GuidePagerAdapter;
import com.ralrazo.UI.viewPager.GuideSquarePageIndicator;
import com.ralrazo.analytics.Analytics;

public class UINewGuide extends Activity {

    public ViewPager pager;
    public GuideSquarePageIndicator indicator;
    public boolean launching = false;  // 正在启动

    public GuidePagerAdapter bad;

    public final void setupPager() {
        bad = new GuidePagerAdapter(this,
                this::enterMain);
        pager.setAdapter(bad);
        int totalGuidePage = bad.getCount();
        // A single page needs no indicator. Otherwise the indicator snaps to pages and starts at
        // page 0.
        if (totalGuidePage == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setSnap(true);
            indicator.setTotalPage(totalGuidePage);
            indicator.setViewPager(pager, 0);
            indicator.setVisibility(View.VISIBLE);
        }
    }

    public final void bindViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (GuideSquarePageIndicator) findViewById(R.id.indicator);
    }

    public final void enterMain(View view) {
        // Guards against repeated taps, so the main activity is started only once.
        if (launching) {
            return;
        }
        launching = true;
        startActivity(new Intent(this, UIMainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_view);
        bindViews();
        setupPager();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onStopSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onStartSession(this);
    }

}
