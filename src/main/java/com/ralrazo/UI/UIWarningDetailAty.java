/*
 * Shows a horizontally paged list of warnings for the place named by the launching intent, with a
 * spinning refresh icon and status text in view until the background request answers. onCreate
 * runs initView before readSitusExtra, because readSitusExtra calls loadWarnings right away and
 * that uses the pager, icon, text and animation fields initView assigns. Each load hides the pager
 * and shows the empty-state layout. On success a fresh adapter over the returned items replaces
 * the empty state; on failure or any exception the screen shows a network prompt. The icon
 * reloads, the share button sends the visible page as an image, and back closes the screen.
 */
package com.ralrazo.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.PushSubmitEvent;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.WarningRequest.WarningRequest;
import com.ralrazo.request.WarningRequest.WarningRequestParams;
import com.ralrazo.request.WarningRequest.WarningResult;
import com.ralrazo.utils.BitmapUtil;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class UIWarningDetailAty extends UIBaseAty implements View.OnClickListener {
    /**
     * Stays non-null: readSitusExtra turns a missing "situs" extra into an empty string before it
     * is passed to the request.
     */
    public String situs = "";
    public UltraViewPager warningPager;
    public ImageView updateIcon;
    public TextView nodateStateText;
    /**
     * Replaced wholesale by the list from each successful response rather than appended to.
     */
    public List<WarningResult.Response.Result.Items> items = new ArrayList<WarningResult.Response.Result.Items>();
    public WarningPagerAdapter pagerAdapter;
    public Animation refreshAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommitOperatorLog("WarningDetail");
        this.setContentView(R.layout.warning_detail);
        // Must come before readSitusExtra, since loading dereferences the views and animation set
        // up here.
        initView();
        readSitusExtra();
        Analytics.submitEvent(this, 7000030);
        submitPushEvent();
    }

    public final void readSitusExtra() {
        this.situs = this.getIntent().getStringExtra("situs");
        if (null == this.situs) {
            this.situs = "";
        }
        loadWarnings();
    }

    /**
     * Reached on create and on every tap of the refresh icon; each call starts a new background
     * request.
     */
    public final void loadWarnings() {
        warningPager.setVisibility(View.GONE);
        findViewById(R.id.layout_family_nodate).setVisibility(View.VISIBLE);
        updateIcon.startAnimation(refreshAnimation);
        nodateStateText.setText(R.string.detail_refreshing);

        WarningRequestParams params = new WarningRequestParams();
        params.setSitus(this.situs);
        new WarningRequest().requestBackground(params, new WarningRequest.WarningOnResponseListener() {
            @Override
            public void onRequestFail(WarningResult warningResult) {
                Log.d("requateData", warningResult==null?"onRequestFail":warningResult.toString());
                updateIcon.setImageResource(R.drawable.refresh_weather_big);
                nodateStateText.setText(R.string.please_connect_network);
            }

            @Override
            public void onRequestSuccess(WarningResult warningResult) {
                // Any exception in this block, such as a null link in
                // warningResult.response.result.items, falls back to the same icon and text that
                // onRequestFail uses.
                try {
                    updateIcon.setVisibility(View.GONE);
                    findViewById(R.id.layout_family_nodate).setVisibility(View.GONE);
                    warningPager.setVisibility(View.VISIBLE);

                    items = warningResult.response.result.items;
                    // A new adapter is built on every success instead of refreshing the old one.
                    pagerAdapter = new WarningPagerAdapter(UIWarningDetailAty.this);
                    pagerAdapter.setItems(items);
                    warningPager.setAdapter(pagerAdapter);
                    warningPager.setCurrentItem(0);

                    // A single warning has nothing to page through, so the indicator dots are
                    // turned off.
                    if (items.size() == 1) {
                        warningPager.disableIndicator();
                    }

                    warningPager.invalidate();
                } catch (Exception e) {
                    updateIcon.setImageResource(R.drawable.refresh_weather_big);
                    nodateStateText.setText(R.string.please_connect_network);
                }
            }
        });
    }

    public final void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        warningPager = (UltraViewPager) findViewById(R.id.warning_list);
        warningPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        warningPager.initIndicator();
        // Converts dp to pixels for the current screen; at density 2.0 the 6, 15 and 3 dp values
        // become 12, 30 and 6 px, and the int casts truncate any fraction.
        float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int marginTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        int havior=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        warningPager.getIndicator().setRadius((int)r).setMargin(0, 0, 0, marginTop).setOrientation(UltraViewPager.Orientation.HORIZONTAL).setFocusColor(Color.BLACK).
                setNormalColor(Color.GRAY).setIndicatorPadding(havior);
        warningPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Called only after every indicator setting above, so that the indicator is built with
        // them.
        warningPager.getIndicator().build();
        warningPager.setMultiScreen(1.0f);

        updateIcon = (ImageView) findViewById(R.id.iv_update);
        updateIcon.setOnClickListener(this);

        View shareImg = this.findViewById(R.id.share);
        // Only the visibility changes; the click listener below is still attached.
        if (AppConfig.GetInstance().DISABLE_SHARE)
            shareImg.setVisibility(View.GONE);
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the pager child at the current item's index and returns quietly when
                    // there is none, such as before any load has succeeded.
                    View shareView = warningPager.getViewPager().getChildAt(warningPager.getCurrentItem());
                    if(shareView==null) return;
                    Analytics.submitEvent(getApplicationContext(), 7000031);
                    shareView = shareView.findViewById(R.id.share_view);
                    // Renders the page's share_view into a bitmap and opens the share popup with
                    // it as image content.
                    SharePopupWindow.showForContent(shareView, ShareContent.createImage("", "", BitmapUtil.captureViewWithContext(UIWarningDetailAty.this, shareView), true, 0));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        nodateStateText = (TextView) this.findViewById(R.id.tv_nodate_state);
        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnimation.setInterpolator(lin);
    }

    // Opens the main screen when this was the only activity left
    public final void launchMainActivity() {
        if(CalendarApp.getInstance().getActivityCount()==1){
            startActivity(CalendarApp.createMainIntent(this));
        }
    }

    public final void submitPushEvent(){
        // Sends the push event only when the intent's "submit" flag is true, with the push item
        // type defaulting to 0.
        if(getIntent().getBooleanExtra("submit", false)){
            PushSubmitEvent.submitPushEvent(this, getIntent().getIntExtra("push_item_type", 0));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                finish();
                launchMainActivity();
                break;
            case R.id.iv_update:
                loadWarnings();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the default handling does not run, and
        // follows the same close path as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            launchMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
