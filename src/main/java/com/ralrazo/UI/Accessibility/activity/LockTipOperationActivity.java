/*
 * Shows a full-screen guide that tells the user which setting to switch on, with the guide chosen
 * by an integer type passed in the launching intent. onCreate inflates the layout, and initView
 * binds the views and reads the type from the "MOBILE_PHONE_SYSTEM_TYPE" extra. refreshViewByType
 * then picks a layout by switching visibility between the linear container and the root relative
 * layout with its text and logo sections. Tapping the click area or the linear text view closes
 * the screen, except that click-area taps are ignored once a linear-container tip has set
 * isTipShown. Every close uses a fade-out.
 */
package com.ralrazo.UI.Accessibility.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.BaseActivity;

/**
 * 加锁前操作引导
 */
public class LockTipOperationActivity extends BaseActivity implements View.OnClickListener {

    public ImageView changeIconView;
    public ImageView clickFingerView;
    public ImageView llIconView;
    public ImageView appIconView;

    public TextView titleView;
    public TextView appTitleView;
    public TextView llTextView;
    public TextView llTitleView;

    public LinearLayout llContainer;
    public RelativeLayout rootLayout;
    public RelativeLayout clickLayout;
    public RelativeLayout textLayout;
    public RelativeLayout logoLayout;

    /**
     * Set only by showLinearTip and showTitleText; while true, onClick ignores taps on
     * clickLayout, so those tips can be closed by tapping llTextView but not clickLayout.
     */
    public boolean isTipShown;

    /**
     * 0 means no type was supplied; refreshViewByType finishes on 0 and on any value it does not
     * list.
     */
    public int currentType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locktip_operation);
        // initView must run first because it both binds the views and sets currentType, which
        // refreshViewByType reads.
        initView();
        refreshViewByType();
    }

    /*设置界面按当前手机类型变化*/
    public final void refreshViewByType() {
        Log.e("mCurrentType", currentType + "");

        // Each branch calls a layout helper and then adjusts the title or hides the finger hint;
        // e.g. type 402 calls showLinearTip with its image, sets the shared autostart title and
        // hides clickFingerView. Type 0 and unknown types finish at once with nothing shown.
        if (currentType == 0) {
            finish();
        } else if (100 == currentType) {  //开启权限后点击返回 界面
            // Type 100 sets visibility directly rather than through a helper, so it shows only the
            // text section with a fixed title and hides the logo section and finger hint.
            rootLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);
            logoLayout.setVisibility(View.GONE);
            clickFingerView.setVisibility(View.GONE);
            titleView.setText("开启权限后点击返回");
        } else if (102 == currentType) {  //小米 自启动
            showChangeIcon(R.drawable.lock_screen_tips_miui_self_started);

            titleView.setText(R.string.lock_tip_autostart_common);
        } else if (300 == currentType) { //华为
            showChangeIcon(R.drawable.lock_screen_tips_emui_else_all);
        } else if (303 == currentType) { //华为 自启动
            showChangeIcon(R.drawable.lock_screen_tips_emui_else_all);
            titleView.setText(R.string.lock_tip_autostart_common);
        } else if (401 == currentType) {   //魅族 应用使用
            showChangeIcon(R.drawable.lock_screen_tips_flymeos_application_use);
        } else if (402 == currentType) {   //魅族自启动
            showLinearTip(R.drawable.lock_screen_tips_flymeos_self_started);
            titleView.setText(R.string.lock_tip_autostart_common);
            clickFingerView.setVisibility(View.GONE);
        } else if (502 == currentType) {   //VIVO自启动
            showLinearTip(R.drawable.lock_screen_tips_vivo_self_started);
            titleView.setText(R.string.lock_tip_autostart_common);
            clickFingerView.setVisibility(View.GONE);
        } else if (700 == currentType) { //辅助功能
            showLogoBackground(R.drawable.lock_screen_tips_auxiliary_function);
        } else if (800 == currentType) {     //系统密码
            // Type 800 shows a string rather than an image, so it goes through showTitleText.
            showTitleText(getString(R.string.lock_tip_password));
            clickFingerView.setVisibility(View.GONE);
        } else {
            finish();
        }



    }

    /*线性布局引导页*/
    public final void showLinearTip(int resIcon) {
        // Replaces the root layout with the linear container, showing only the image and no title,
        // and sets isTipShown so clickLayout taps no longer close the screen.
        llContainer.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.GONE);
        llIconView.setBackgroundResource(resIcon);
        llTitleView.setVisibility(View.GONE);
        isTipShown = true;
    }

    /*展示字符串引导页*/
    public final void showTitleText(String text) {
        // Same switch to the linear container as showLinearTip, but hides the image and shows the
        // given text instead.
        llContainer.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.GONE);
        llIconView.setVisibility(View.GONE);
        llTitleView.setVisibility(View.VISIBLE);
        llTitleView.setText(text);
        isTipShown = true;

    }

    /*展示图片引导页*/
    public final void showChangeIcon(int resIcon) {
        // Shows the root layout with its logo section and hides the text section; it leaves
        // isTipShown unchanged, so tapping clickLayout still closes the screen.
        rootLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        logoLayout.setVisibility(View.VISIBLE);
        changeIconView.setBackgroundResource(resIcon);
    }

    /*显示完整layout背景图*/
    public final void showLogoBackground(int resIcon) {
        // Unlike showChangeIcon, the image becomes the background of the whole logo section, and
        // the app title, app icon and change icon drawn over it are hidden.
        rootLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        logoLayout.setVisibility(View.VISIBLE);
        logoLayout.setBackgroundResource(resIcon);
        appTitleView.setVisibility(View.GONE);
        appIconView.setVisibility(View.GONE);
        changeIconView.setVisibility(View.GONE);
    }

    /**
     * 关闭时使用淡出动画
     */
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the transition applies to this close: no enter animation (0)
        // and a fade-out, including for the immediate finishes in refreshViewByType.
        overridePendingTransition(0, R.anim.alphaout);
    }

    public final void initView() {
        changeIconView = (ImageView) findViewById(R.id.activity_lock_tip_operator_change_icon);
        clickFingerView = (ImageView) findViewById(R.id.activity_lock_tip_operator_click_finger);
        appIconView = (ImageView) findViewById(R.id.activity_lock_tip_operator_appicon);
        llIconView = (ImageView) findViewById(R.id.activity_lock_tip_operator_ll_iv);

        llTitleView = (TextView) findViewById(R.id.activity_lock_tip_operator_ll_title_tv);
        titleView = (TextView) findViewById(R.id.activity_lock_tip_operator_title);
        appTitleView = (TextView) findViewById(R.id.activity_lock_tip_operator_app_title);
        llTextView = (TextView) findViewById(R.id.activity_lock_tip_operator_ll_tv);

        llContainer = (LinearLayout) findViewById(R.id.activity_lock_tip_operator_ll);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_rl);
        clickLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_click);
        textLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_tv_rl);
        logoLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_logo_rl);

        // Both views share one listener; onClick tells them apart by id.
        clickLayout.setOnClickListener(this);
        llTextView.setOnClickListener(this);

        try {
            // A missing extra yields 0, which refreshViewByType treats as "finish"; if the
            // NullPointerException is caught, currentType also stays 0.
            currentType = getIntent().getIntExtra("MOBILE_PHONE_SYSTEM_TYPE", 0);
            Log.e("mCurrentType1111", currentType + "");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Taps on clickLayout close only while no linear tip is shown; the other registered view,
        // llTextView, always closes.
        if (v.getId() == clickLayout.getId()) {
            if (!isTipShown) {
                finish();
            }
        } else {
            finish();
        }
    }
}
