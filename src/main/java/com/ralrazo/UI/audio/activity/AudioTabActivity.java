/*
 * Hosts a CircleAudioTabFragment that fills the screen. onCreate builds a FrameLayout root and
 * gives the fragment a fixed title argument and a back listener that finishes the activity. It
 * then reports an analytics event, and onNewIntent reports the same event again each time the
 * running activity receives a new Intent.
 */
package com.ralrazo.UI.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.circle.CircleAudioTabFragment;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.dalneno.theme.StatusBarHelper;

public class AudioTabActivity extends BaseActivity {
    private void onBackClick(View v) {
        finish();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AudioTabActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout rootView = new FrameLayout(this);
        // The id is required because the fragment transaction below finds its container by this
        // id.
        rootView.setId(R.id.viewbkId);
        setContentView(rootView);
        StatusBarHelper.setTranslucentActivity(this);

        CircleAudioTabFragment circleAudioTabFragment = new CircleAudioTabFragment();
        circleAudioTabFragment.setBackClickListener(v -> onBackClick(v));
        Bundle args = new Bundle();
        args.putString("title", "有声听书");
        circleAudioTabFragment.setArguments(args);
        // commitAllowingStateLoss avoids the exception that a plain commit throws once the
        // activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.viewbkId, circleAudioTabFragment).commitAllowingStateLoss();
        Analytics.submitEvent(this, 163170);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Analytics.submitEvent(this, 163170);
    }
}
