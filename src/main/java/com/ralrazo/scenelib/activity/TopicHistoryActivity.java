/*
 * Opens the list of earlier posts: onCreate reports an analytics event, inflates a layout that
 * holds the topic list fragment and wires the back button to finish.
 */
package com.ralrazo.scenelib.activity;

import android.os.Bundle;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.fragment.TopicHistoryFragment;

/**
 * 历史帖子列表
 */
public class TopicHistoryActivity extends BaseSceneActivity {
	
	public final void initView() {
		TopicHistoryFragment fragment = (TopicHistoryFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_topic_list);
		
		// Only the back button is wired here; the list itself comes from the fragment declared in
		// the layout.
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Analytics.submitEvent(this, 180406);
		setContentView(R.layout.scene_activity_history_topic_list);
		initView();
	}
}
