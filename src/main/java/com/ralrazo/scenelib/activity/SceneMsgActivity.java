/*
 * Message list screen built in code. A FrameLayout with a generated id holds a hidden state
 * TextView and, on first creation, a SceneMsgFragment showing all message types. The fragment's
 * load state comes back through onLoadingState, which shows or hides the text.
 */
package com.ralrazo.scenelib.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.scenelib.common.SceneConst;
import com.ralrazo.scenelib.fragment.SceneMsgFragment;

/**
 * 消息列表（评论、赞和系统消息）
 */
public class SceneMsgActivity extends BaseSceneActivity implements SceneMsgFragment.ILoadingListener {
	public TextView stateView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		stateView = new TextView(this);
		stateView.setGravity(Gravity.CENTER);
		stateView.setVisibility(View.GONE);
		container.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(container);
		// Skipped on recreation because the fragment manager restores the fragment itself; adding
		// it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(container.getId(), SceneMsgFragment.newInstance(SceneConst.MESSAGE_TYPE.all)).commit();
		}
	}

	/**
	 * 0正在加载,1加载成功，有数据,2加载成功，无数据,3加载失败
	 */
	@Override
	public void onLoadingState(int state) {
		// States 0 and 1, and any unknown value, hide the text.
		if (state == 2) {
			stateView.setText("暂无消息");
			stateView.setVisibility(View.VISIBLE);
		} else if (state == 3) {
			stateView.setText("加载失败，下拉重试");
			stateView.setVisibility(View.VISIBLE);
		} else {
			stateView.setVisibility(View.GONE);
		}
	}
}
