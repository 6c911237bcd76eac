/*
 * Shows the almanac tools page. It fetches groups of tool entries in the background and switches
 * among loading, failed and content layouts. The groups are not put in a ListView. A
 * DataSetObserver rebuilds the children of a plain LinearLayout from the group adapter whenever
 * that adapter reports a change. Each group row holds a GridView whose child adapter is cached by
 * group position. Tapping an entry turns its action URL into an Intent, logs an analytics event
 * and starts the activity. Control runs onCreate → loadData → the request callback → showContent
 * plus new group data → ToolsDataObserver.onChanged.
 */
package com.ralrazo.UI.huangli;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.AlmanacToolsRequest.AlmanacToolsRequest;
import com.ralrazo.request.AlmanacToolsRequest.AlmanacToolsRequestParams;
import com.ralrazo.request.AlmanacToolsRequest.AlmanacToolsResult;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.image.ImageUtil;

import java.util.List;

/**
 * 万年历点击黄历二级入口页面
 */
public class HliToolsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One rotation animation is loaded once and reused for every loading cycle.
	 */
	public Animation rotateAnimation;

	public LinearLayout toolsLayout;
	public View loadingLayout;
	public View contentLayout;
	public View failedLayout;
	public ImageView loadingIcon;

	public AlmanacToolsRequest toolsRequest;
	/**
	 * Owns the group adapter and is registered on it, so it is unregistered in onDestroy.
	 */
	public ToolsDataObserver toolsObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huangli_tools);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.layoutReload).setOnClickListener(this);

		failedLayout = findViewById(R.id.failed_layout);
		loadingLayout = findViewById(R.id.loading_layout);
		loadingIcon = (ImageView) findViewById(R.id.iv_loading);
		contentLayout = findViewById(R.id.content_layout);
		toolsLayout = (LinearLayout) findViewById(R.id.ll_tools);

		// This must be created before loadData, because the success callback reads toolsObserver.
		toolsObserver = new ToolsDataObserver(toolsLayout);

		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);

		toolsRequest = new AlmanacToolsRequest();

		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (toolsObserver != null) {
			toolsObserver.unregister();
		}
	}

	/**
	 * Runs at startup and on each reload tap: it switches to the loading state, then sends a
	 * request with fresh params.
	 */
	public final void loadData() {
		showLoading2();
		AlmanacToolsRequestParams params = new AlmanacToolsRequestParams();
		toolsRequest.requestBackground(params, new AlmanacToolsRequest.AlmanacToolsOnResponseListener() {
			// A failure shows the failed layout, whose layoutReload tap calls loadData again.
			@Override public void onRequestFail(AlmanacToolsResult result) {
				showFailed();
			}

			@Override public void onRequestSuccess(AlmanacToolsResult result) {
				// A null result or response returns without changing state, so the loading layout
				// and its spinning icon stay on screen.
				if (result == null) {
					return;
				}
				final AlmanacToolsResult.Response response = result.response;
				if (response == null) {
					return;
				}
				showContent();
				// Content is made visible first; the observer then rebuilds toolsLayout from these
				// groups when the adapter reports the change.
				toolsObserver.getGroupAdapter().setData(response.groups);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			finish();
		} else if (id == R.id.layoutReload) {
			onReload(v);
		}
	}

	public void onReload(View v) {
		loadData();
	}

	/**
	 * for content view
	 */
	public static class AlmanacToolsChildAdapter extends EasyBaseAdapter<AlmanacToolsResult.Response.Groups.Items> {

		/**
		 * Binds one tool entry in tools_huangli_item_child: its title, its remote icon with a
		 * default placeholder, and a tap handler.
		 */
		public AlmanacToolsChildAdapter(List<AlmanacToolsResult.Response.Groups.Items> items) {
			super(items, R.layout.tools_huangli_item_child);
		}

		@Override public void bindView(EasyViewHolder holder, int position, final AlmanacToolsResult.Response.Groups.Items item) {
			holder.setText(R.id.tvName, item.title);
			ImageView iv = (ImageView) holder.findView(R.id.ivIcon);
			ImageUtil util = ImageUtil.withView(iv);
			util.placeholder2(R.drawable.ic_huangli_tool_more_default);
			util.setUrl(item.icon);
			util.into2(iv);
			holder.getItemView().setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// A null intent means the action URL could not be turned into an Intent; the
					// tap is then ignored and no event is logged.
					Intent intent = JumpUrlControl.createIntentFromUrl(v.getContext(), item.act);
					if (intent == null) {
						return;
					}
					// The event is logged before the launch, so it is recorded even if
					// startActivity throws; the catch keeps a failed launch from propagating out
					// of the tap.
					Analytics.submitEvent(v.getContext(), 160401, item.stat.label);
					try {
						v.getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static class AlmanacToolsGroupAdapter extends EasyBaseAdapter<AlmanacToolsResult.Response.Groups> {
		/**
		 * Child adapters are keyed by group position and kept across rebuilds, so each group
		 * reuses its adapter instead of allocating a new one.
		 */
		public SparseArray<AlmanacToolsChildAdapter> childAdapters = new SparseArray<AlmanacToolsChildAdapter>();

		public AlmanacToolsGroupAdapter(List<AlmanacToolsResult.Response.Groups> groups) {
			super(groups, R.layout.tools_huangli_item_group);
		}

		@Override public void bindView(EasyViewHolder holder, int position, AlmanacToolsResult.Response.Groups item) {
			holder.setText(R.id.tvGroupName, item.title);
			GridView rvTools = (GridView) holder.findView(R.id.gvTools);
			// The first bind at a position creates the adapter; later binds push the new items
			// into the cached one.
			AlmanacToolsChildAdapter adapter = childAdapters.get(position);
			if (adapter == null) {
				adapter = new AlmanacToolsChildAdapter(item.items);
				childAdapters.put(position, adapter);
			} else {
				adapter.setData(item.items);
			}
			// A freshly inflated row has no adapter and gets the cached one; a GridView that
			// already has an adapter keeps it.
			if (rvTools.getAdapter() == null) {
				rvTools.setAdapter(adapter);
			}
		}

		@Override
		public View createView(int position, ViewGroup parent) {
			// For position > 0, inflating with parent as root attaches the divider to parent
			// before onChanged adds the row. Example: for groups A and B the container ends up as
			// A, divider, B.
			View v = super.createView(position, parent);
			if (position > 0) {
				mInflater.inflate(R.layout.layout_item_divider, parent);
			}
			return v;
		}
	}

	public static class ToolsDataObserver extends DataSetObserver {
		public ViewGroup container;
		public AlmanacToolsGroupAdapter groupAdapter;
		public ViewGroup.LayoutParams itemParams;

		public ToolsDataObserver(ViewGroup container) {
			this.container = container;
			// Every group row is added at WRAP_CONTENT in both directions.
			itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Starts with a null list and registers itself, so later data changes reach onChanged.
			groupAdapter = new AlmanacToolsGroupAdapter(null);
			groupAdapter.registerDataSetObserver(this);
		}

		public AlmanacToolsGroupAdapter getGroupAdapter() {
			return groupAdapter;
		}

		public void unregister() {
			groupAdapter.unregisterDataSetObserver(this);
		}

		@Override
		public void onChanged() {
			container.removeAllViews();
			for (int i = 0; i < groupAdapter.getCount(); i++) {
				View v = groupAdapter.getView(i, null, container);
				container.addView(v, itemParams);
			}
		}

		@Override
		public void onInvalidated() {
			// When the data is invalidated, the container is emptied and nothing is shown.
			container.removeAllViews();
		}
	}

	public final void showContent() {
		failedLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		stopLoadingAnimation();
	}

	public final void showFailed() {
		failedLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		stopLoadingAnimation();
	}

	public final void showLoading2() {
		failedLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		startLoadingAnimation();
	}

	/**
	 * The animation is cleared first, so a reload restarts the rotation from the beginning.
	 */
	public final void startLoadingAnimation() {
		loadingIcon.clearAnimation();
		loadingIcon.startAnimation(rotateAnimation);
	}

	public final void stopLoadingAnimation() {
		if (isLoading()) {
			loadingIcon.clearAnimation();
		}
	}

	/**
	 * Loading state is defined purely by whether the loading layout is visible.
	 */
	public boolean isLoading() {
		return loadingLayout.getVisibility() == View.VISIBLE;
	}
}
