/*
 * Screen that shows the text passed in the intent under TEST_INFO_EXTRA and closes when its close
 * view is tapped. Started with no extras at all, it finishes at once.
 */
package com.dalneno.common.test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.BaseActivity;

public class TestInfoShowActivity extends BaseActivity {


    public static String TEST_INFO_EXTRA = "intent_key_test_info";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_info_layout);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getExtras() != null) {

            TextView tv = (TextView) findViewById(R.id.test_info);
            // When extras exist but this key is absent, the view shows an empty string instead of
            // finishing.
            String info = getIntent().getExtras().getString(TEST_INFO_EXTRA, "");
            tv.setText(info);
        } else {
            finish();
        }

    }
}
