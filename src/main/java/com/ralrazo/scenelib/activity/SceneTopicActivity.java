/*
 * Topic detail screen. onCreate puts a TopicDetailFragment into a container with a generated id.
 * getTopicInfo resolves the topic lazily, first from an object stored in the intent, then from the
 * id and title in the ActionUrl extra.
 */
package com.ralrazo.scenelib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrazo.scenelib.fragment.TopicDetailFragment;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.TopicInfo;
import com.nd.calendar.communication.http.UrlParse;

/**
 * 话题详情：话题来自 intent 中的 TopicInfo，或跳转地址 ActionUrl 中的 id
 */
public class SceneTopicActivity extends BasePostSceneActivity {

	public TopicInfo getTopicInfo() {
		// Cached once found; if neither source gives a topic, null is returned and both are tried
		// again on the next call.
		if (topicInfo == null) {
			topicInfo = IntentUtils.getObject(getIntent(), TopicInfo.class);
		}
		if (topicInfo == null) {
			String url = getIntent().getStringExtra("ActionUrl");
			if (!TextUtils.isEmpty(url)) {
				UrlParse urlParse = new UrlParse(url);
				TopicInfo info = new TopicInfo();
				// A missing id gives 0.
				info.id = urlParse.getInt("id", 0);
				info.title = urlParse.getString("title");
				topicInfo = info;
			}
		}
		return topicInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(container.getId(), new TopicDetailFragment()).commit();
		}
	}
}
