/*
 * Shows the hot scene list: onCreate logs analytics event 130203, inflates the layout holding the
 * hot list fragment, and wires the back button to close the screen.
 */
package com.ralrazo.scenelib.activity;

import android.os.Bundle;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.fragment.HotListFragment;

public class SceneHotActivity extends BaseSceneActivity {


    /**
     * Must run after setContentView, as both lookups search the inflated layout.
     */
    public final void initView() {
        HotListFragment hotListFragment = (HotListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_hot_list);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SceneHotActivity.this.finish();
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.submitEvent(this, 130203);
        setContentView(R.layout.scene_activity_hot_list);
        initView();
    }
}
