/*
 * Settings screen with one switch for ad recommendation. A tap on the content row records an
 * analytics event and flips the state held by AdManager. The switch image is then redrawn from
 * that state.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.dalneno.adSdk.AdManager;

public class UISettingAdActivity extends UIBaseAty {

    public ViewGroup contentLayout;
    public ImageView recommendSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_ad);
        initView();
        updateSwitchImage();
    }

    public final void initView() {
        contentLayout = findViewById(R.id.setting_ad_content_layout);
        recommendSwitch = findViewById(R.id.setting_recommend_switch);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Analytics.submitEvent(context, 163097);
                // Turning recommendation off passes 365 to disableAdRecommend; turning it on takes
                // no extra argument.
                if (AdManager.isAdRecommend(context)) {
                    AdManager.disableAdRecommend(context, 365);
                } else {
                    AdManager.enableAdRecommend(context);
                }
                // The image is read back from AdManager after the change instead of being toggled
                // locally, so it shows what AdManager now reports.
                updateSwitchImage();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void updateSwitchImage() {
        if (AdManager.isAdRecommend(this)) {
            recommendSwitch.setImageResource(R.drawable.more_chk_checked_bg_slide);
        } else {
            recommendSwitch.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
        }
    }
}
