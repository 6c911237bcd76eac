/*
 * Shows one kind of scene message (comment, favor or sys), or all three merged, in a
 * pull-to-refresh list that loads pages of 20 per kind. The type arrives through the arguments
 * bundle, and onActivityCreated builds the views in initView before reloadMessages starts
 * GetMsgTask, which needs the adapter and list to exist. GetMsgTask fetches the first page, and
 * GetMoreMsgTask pages on from per-kind cursors (event time plus id) held in fragment fields that
 * both tasks share. Each result is sorted newest first and handed to MsgAdapter, while a host
 * implementing ILoadingListener hears the first-page state codes.
 */
package com.ralrazo.scenelib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ralrazo.ComFun.NetUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshListView;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.adapter.MsgAdapter;
import com.ralrazo.scenelib.business.ScenePrefManager;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.SceneConst;
import com.ralrazo.scenelib.customeview.ResizeLayout;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneComment;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneMsg;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.util.ProgressTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SceneMsgFragment extends Fragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SceneCommentView.OnCommentComplete {
	/**
	 * Picked up in onAttach only when the host context implements it, and only GetMsgTask calls
	 * it, so load-more results are never reported here.
	 */
	public interface ILoadingListener {

		/**
		 * 加载状态，0正在加载,1加载成功，有数据,2加载成功，无数据,3加载失败
		 * 
		 * @param state
		 */
		public void onLoadingState(int state);
	}

	public PullToRefreshListView refreshListView;
	public View rootView;
	public ListView listView;
	public MsgAdapter adapter;
	public Activity hostActivity;
	/**
	 * Written by both tasks after each load; when false, onLoadMore starts no further page.
	 */
	public boolean hasMore = true;
	/**
	 * The per-kind cursors: the event_time and id of the last message loaded for each kind, sent
	 * with the next page request, where the time is divided by 1000.
	 */
	public long commentEventTime;
	public long favorEventTime;
	public long sysEventTime;
	public long commentId;
	public long favorId;
	public long sysId;
	public SceneCommentView commentView;
	public FrameLayout commentContainer;
	/**
	 * True from GetMoreMsgTask.onPreExecute2 until its onResult, so scrolling cannot start a
	 * second load-more while one is running.
	 */
	public boolean loading;
	/**
	 * Once a kind's flag is set, GetMoreMsgTask skips that kind's first query and uses only the
	 * query with LoginSdk.getUserId(); GetMsgTask clears all three flags.
	 */
	public boolean commentLoadedOnce = false;
	public boolean favorLoadedOnce = false;
	public boolean sysLoadedOnce = false;

	public SceneConst.MESSAGE_TYPE messageType;
	public ILoadingListener loadingListener;

	/**
	 * @param type
	 *            消息的类型
	 * @return
	 */
	public static SceneMsgFragment newInstance(SceneConst.MESSAGE_TYPE type) {
		// Stores the enum name under "type"; setArguments turns it back with valueOf, which needs
		// the exact constant name.
		SceneMsgFragment f = new SceneMsgFragment();

		Bundle args = new Bundle();
		args.putString("type", type.name());
		f.setArguments(args);
		return f;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			messageType = SceneConst.MESSAGE_TYPE.valueOf(args
					.getString("type"));

		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ILoadingListener) {
			loadingListener = (ILoadingListener) context;
		}
	}

	/**
	 * Lets onCreateView restore messageType when the fragment is recreated without it having been
	 * set from arguments.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("type", messageType.name());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Detaches a root view kept from an earlier onCreateView from its old parent before a new
		// layout is inflated.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		if (messageType == null && savedInstanceState != null) {
			messageType = SceneConst.MESSAGE_TYPE.valueOf(savedInstanceState
					.getString("type"));
		}

		rootView = inflater.inflate(R.layout.scene_fragment_msg_comment, null);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: reloadMessages and GetMsgTask use the adapter and
		// refreshListView it creates.
		initView();
		reloadMessages();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Loads the first page of each kind in view and replaces the adapter contents with the merged,
	 * sorted result.
	 */
	public class GetMsgTask extends ProgressTask {
		public ArrayList<SceneMsg> messages;
		public ArrayList<SceneMsg> commentMsgs;
		public ArrayList<SceneMsg> favorMsgs;
		public ArrayList<SceneMsg> sysMsgs;
		public StringBuilder errorMsg;

		private GetMsgTask() {
		}

		@Override
		public void onPreExecute2() {
			// A full reload starts every kind's paging again from the first query.
			commentLoadedOnce = false;
			favorLoadedOnce = false;
			sysLoadedOnce = false;
			messages = new ArrayList<SceneMsg>();
			commentMsgs = new ArrayList<SceneMsg>();
			favorMsgs = new ArrayList<SceneMsg>();
			sysMsgs = new ArrayList<>();
			errorMsg = new StringBuilder();
			// In all mode the adapter target is the kind with the smallest stored count, read as a
			// decimal string that defaults to "0". With comment 3, favor 5 and sys 7, comment wins
			// and the target id is 3. Ties fall to sys: comment 2, favor 2, sys 5 gives sys with
			// target id 5, because both strict comparisons fail. commentMsgCount is reused to
			// carry the chosen count.
			switch (messageType) {
			case all:
				ScenePrefManager pref = ScenePrefManager
						.getInstance(hostActivity);
				long commentMsgCount = Long
						.parseLong(pref.getString(String.format(
								"KEY_MSG_COUNT_ID_%d_%s",
								LoginSdk.getCurrentUserId(),
								SceneConst.MESSAGE_TYPE.comment.name()), "0"));

				pref = ScenePrefManager.getInstance(hostActivity);
				long favorMsgCount = Long
						.parseLong(pref.getString(String.format(
								"KEY_MSG_COUNT_ID_%d_%s",
								LoginSdk.getCurrentUserId(),
								SceneConst.MESSAGE_TYPE.favor.name()), "0"));
				pref  = ScenePrefManager.getInstance(hostActivity);
				long sysCount = Long.parseLong(pref.getString(String.format("KEY_MSG_COUNT_ID_%d_%s",
						LoginSdk.getCurrentUserId(), SceneConst.MESSAGE_TYPE.sys.name()), "0"));
				if (commentMsgCount < favorMsgCount && commentMsgCount < sysCount) {
					adapter.setTargetType(SceneConst.MESSAGE_TYPE.comment);
				} else if (favorMsgCount < commentMsgCount && favorMsgCount < sysCount) {
					adapter.setTargetType(SceneConst.MESSAGE_TYPE.favor);
					commentMsgCount = favorMsgCount;
				} else {
					adapter.setTargetType(SceneConst.MESSAGE_TYPE.sys);
					commentMsgCount = sysCount;
				}
				adapter.setTargetId(commentMsgCount);
				break;
			// A single kind uses its own stored count as the target id.
			default:
				adapter.setTargetType(messageType);
				pref = ScenePrefManager.getInstance(hostActivity);
				long targetMsgCount = Long.parseLong(pref.getString(String
						.format("KEY_MSG_COUNT_ID_%d_%s", LoginSdk
								.getCurrentUserId(), messageType.name()), "0"));
				adapter.setTargetId(targetMsgCount);
				break;
			}
			if (loadingListener != null) {
				// State 0 means loading.
				loadingListener.onLoadingState(0);
			}

		}

		@Override
		public int doInBackground2() {
			// Stays -1 unless at least one kind's request returns status 0, so in all mode a
			// single successful kind makes the whole load succeed.
			int errCode = -1;
			List<SceneMsg> netMessages = new ArrayList<SceneMsg>();
			if (messageType == SceneConst.MESSAGE_TYPE.all
					|| messageType == SceneConst.MESSAGE_TYPE.comment) {
				// Time 0 and a null id ask for the newest page of 20 comments.
				int status = ScenePro.getInstance()
						.loadMessages(hostActivity, commentMsgs,
								LoginSdk.getCurrentUserId(), 0,
								SceneConst.MESSAGE_TYPE.comment, null,
								20, errorMsg);
				// The cursor moves to the last returned message whatever the status, so the next
				// load-more continues from here.
				if (commentMsgs.size() > 0) {
					SceneMsg msg = commentMsgs.get(commentMsgs.size() - 1);
					commentEventTime = msg.event_time;
					commentId = msg.id;
				}
				// A kind's messages join the merged list only when its status is 0; on other
				// statuses they are dropped.
				if (status == 0) {
					netMessages.addAll(commentMsgs);
					commentMsgs.clear();
					errCode = 0;
				}
			}

			if (messageType == SceneConst.MESSAGE_TYPE.all
					|| messageType == SceneConst.MESSAGE_TYPE.favor) {
				int status = ScenePro.getInstance()
						.loadMessages(hostActivity, favorMsgs,
								LoginSdk.getCurrentUserId(), 0,
								SceneConst.MESSAGE_TYPE.favor, null,
								20, errorMsg);
				if (favorMsgs.size() > 0) {
					SceneMsg msg = favorMsgs.get(favorMsgs.size() - 1);
					favorEventTime = msg.event_time;
					favorId = msg.id;
				}
				if (status == 0) {
					netMessages.addAll(favorMsgs);
					favorMsgs.clear();
					errCode = 0;
				}
			}

			if (messageType == SceneConst.MESSAGE_TYPE.all
					|| messageType == SceneConst.MESSAGE_TYPE.sys) {
				int status = ScenePro.getInstance().loadMessages(hostActivity, sysMsgs,
						LoginSdk.getCurrentUserId(), 0, SceneConst.MESSAGE_TYPE.sys,
						null, 20, errorMsg);
				if (sysMsgs.size() > 0) {
					SceneMsg msg = sysMsgs.get(sysMsgs.size() - 1);
					sysEventTime = msg.event_time;
					sysId = msg.id;
				}
				if (status == 0) {
					netMessages.addAll(sysMsgs);
					sysMsgs.clear();
					errCode = 0;
				}
			}
			// Each kind arrives separately, so the merged list is put into one newest-first order
			// before use.
			Collections.sort(netMessages, new SceneMsgComparator());
			messages.addAll(netMessages);

			return errCode;
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onResult(int errorCode) {
			// The task can finish after the fragment has left its activity; the views are then not
			// touched.
			if (!isAdded()) {
				return;
			}

			if (isDetached()) {
				return;
			}

			if (errorCode == 0) {
				// With messages, the list is replaced and state 1 is reported. With none, state 2
				// is reported and hasMore is cleared, so load-more stays off.
				if (messages.size() > 0) {
					hasMore = true;
					adapter.setMessages(messages);
					adapter.notifyDataSetChanged();

					if (loadingListener != null) {
						loadingListener.onLoadingState(1);
					}
				} else {
					if (loadingListener != null) {
						loadingListener.onLoadingState(2);
					}

					hasMore = false;
				}

				// Scrolls back to the top, ends the refresh indicator and syncs the load-more
				// footer with hasMore.
				refreshListView.getRefreshableView().setSelection(0);
				refreshListView.onRefreshComplete();
				refreshListView.setVisibility(View.VISIBLE);
				refreshListView.setHasMoreData(hasMore);
				refreshListView.updateLoadMoreState(hasMore);
			} else {
				// State 3 means failure, and the whole list is hidden.
				if (loadingListener != null) {
					loadingListener.onLoadingState(3);
				}

				refreshListView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Loads the next page for each kind from the cursor fields and appends it to what the adapter
	 * already holds.
	 */
	public class GetMoreMsgTask extends ProgressTask {
		public ArrayList<SceneMsg> messages;
		public ArrayList<SceneMsg> commentMsgs;
		public ArrayList<SceneMsg> favorMsgs;
		public ArrayList<SceneMsg> sysMsgs;
		public StringBuilder errorMsg;

		private GetMoreMsgTask() {
		}

		@Override
		public void onPreExecute2() {
			loading = true;
			messages = new ArrayList<SceneMsg>();
			commentMsgs = new ArrayList<SceneMsg>();
			favorMsgs = new ArrayList<SceneMsg>();
			sysMsgs = new ArrayList<SceneMsg>();
			errorMsg = new StringBuilder();
		}

		@Override
		public int doInBackground2() {

			// Same rule as the first page: one kind with status 0 makes the load succeed.
			int errCode = -1;
			List<SceneMsg> netMessages = new ArrayList<SceneMsg>();

			if (messageType == SceneConst.MESSAGE_TYPE.all
					|| messageType == SceneConst.MESSAGE_TYPE.comment) {
				//评论
				int status = -1;
				// Until the flag is set, comments are asked for with the current user id from the
				// saved cursor. A commentEventTime of 5000 is sent as 5, with the last id as a
				// string.
				if (!commentLoadedOnce) {

					status = ScenePro.getInstance().loadMessages(hostActivity,
							commentMsgs, LoginSdk.getCurrentUserId(),
							commentEventTime / 1000,
							SceneConst.MESSAGE_TYPE.comment,
							String.valueOf(commentId), 20,
							errorMsg);

				}
				// If the first query returned nothing and getUserId is non-zero, the second query
				// runs. The first time this happens the flag is set and the cursor reset to 0, so
				// that source starts from its top. On later calls the first query is skipped, the
				// list is empty, and control comes straight here.
				if (commentMsgs.size() > 0) {
					SceneMsg msg = commentMsgs.get(commentMsgs.size() - 1);
					commentEventTime = msg.event_time;
					commentId = msg.id;

				} else if (LoginSdk.getUserId() != 0) {
					if (!commentLoadedOnce) {
						commentLoadedOnce = true;
						commentEventTime =0;
						commentId = 0;

					}

					status = ScenePro.getInstance().loadMessages(hostActivity,
							commentMsgs, LoginSdk.getUserId(),
							commentEventTime / 1000,
							SceneConst.MESSAGE_TYPE.comment,
							String.valueOf(commentId), 20,
							errorMsg);

					if (commentMsgs.size() > 0) {
						SceneMsg msg = commentMsgs.get(commentMsgs.size() - 1);
						commentEventTime = msg.event_time;
						commentId = msg.id;
					}
				}

				// status is still -1 when neither query ran (flag set and getUserId zero), so
				// comments add nothing to this page.
				if (status == 0) {
					netMessages.addAll(commentMsgs);
					commentMsgs.clear();
					errCode = 0;
				}
			}

			if (messageType == SceneConst.MESSAGE_TYPE.all
					|| messageType == SceneConst.MESSAGE_TYPE.favor) {
				int status = -1;
				// Favor paging follows the same two-query pattern as comments, with its own flag
				// and cursor.
				if (!favorLoadedOnce) {

					status = ScenePro.getInstance().loadMessages(hostActivity,
							favorMsgs, LoginSdk.getCurrentUserId(),
							favorEventTime / 1000,
							SceneConst.MESSAGE_TYPE.favor,
							String.valueOf(favorId), 20,
							errorMsg);

				}
				if (favorMsgs.size() > 0) {
					SceneMsg msg = favorMsgs.get(favorMsgs.size() - 1);
					favorEventTime = msg.event_time;
					favorId = msg.id;

				} else if (LoginSdk.getUserId() != 0) {
					if (!favorLoadedOnce) {
						favorLoadedOnce = true;
						favorEventTime = 0;
						favorId = 0;

					}
					status = ScenePro.getInstance().loadMessages(hostActivity,
							favorMsgs, LoginSdk.getUserId(), favorEventTime / 1000,
							SceneConst.MESSAGE_TYPE.favor, String.valueOf(favorId),
							20, errorMsg);

					if (favorMsgs.size() > 0) {
						SceneMsg msg = favorMsgs.get(favorMsgs.size() - 1);
						favorEventTime = msg.event_time;
						favorId = msg.id;
					}
				}


				if (status == 0) {
					netMessages.addAll(favorMsgs);
					favorMsgs.clear();
					errCode = 0;
				}
			}

			if (messageType == SceneConst.MESSAGE_TYPE.all
					|| messageType == SceneConst.MESSAGE_TYPE.sys) {
				int status = -1;
				// System messages follow the same two-query pattern, with their own flag and
				// cursor.
				if (!sysLoadedOnce) {
					status = ScenePro.getInstance().loadMessages(hostActivity,
							sysMsgs, LoginSdk.getCurrentUserId(), sysEventTime / 1000,
							SceneConst.MESSAGE_TYPE.sys, String.valueOf(sysId),
							20, errorMsg);
				}
				if (sysMsgs.size() > 0) {
					SceneMsg msg = sysMsgs.get(sysMsgs.size() - 1);
					sysEventTime = msg.event_time;
					sysId = msg.id;
				} else if (LoginSdk.getUserId() != 0) {
					if (!sysLoadedOnce) {
						sysLoadedOnce = true;
						sysEventTime = 0;
						sysId = 0;
					}
					status = ScenePro.getInstance().loadMessages(hostActivity,
							sysMsgs, LoginSdk.getUserId(), sysEventTime / 1000,
							SceneConst.MESSAGE_TYPE.sys, String.valueOf(sysId),
							20, errorMsg);

					if (sysMsgs.size() > 0) {
						SceneMsg msg = sysMsgs.get(sysMsgs.size() - 1);
						sysEventTime = msg.event_time;
						sysId = msg.id;
					}
				}

				if (status == 0) {
					netMessages.addAll(sysMsgs);
					sysMsgs.clear();
					errCode = 0;
				}
			}
			// Pages from different kinds are merged by event time, newest first.
			Collections.sort(netMessages, new SceneMsgComparator());
			messages.addAll(netMessages);

			return errCode;
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onResult(int errorCode) {
			// Cleared first, so another load-more can start once this one has finished.
			loading = false;
			if (errorCode == 0) {
				// An empty successful page clears hasMore, and onLoadMore then stops requesting.
				if (messages.size() > 0) {
					hasMore = true;
					adapter.appendMessages(messages);
					adapter.notifyDataSetChanged();
				} else {
					hasMore = false;
				}

				refreshListView.onRefreshComplete();
				refreshListView.setHasMoreData(hasMore);
			} else {
				// On failure the footer is told there is no more data, but the hasMore field keeps
				// its earlier value, and that value is what updateLoadMoreState below receives.
				refreshListView.onRefreshComplete();
				refreshListView.setHasMoreData(false);
			}

			refreshListView.updateLoadMoreState(hasMore);
		}
	}

	/**
	 * Empties the list at once, so old messages are not shown while the first page loads.
	 */
	public void reloadMessages(){
		adapter.setMessages(new ArrayList<SceneMsg>());
		adapter.notifyDataSetChanged();
		new GetMsgTask().start2();
	}

	/**
	 * Pull-up loading is off and loading on reaching the end by scrolling is on, so onLoadMore
	 * fires from scrolling.
	 */
	public final void setupPullRefresh() {
		// 自己控制什么时候加载更多
		refreshListView.setPullLoadEnabled(false);

		// 滑动控制自动加载更多
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnScrollListener(this);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Without a network no task starts; a toast shows and the refresh
						// indicator is closed, so it does not spin.
						if (NetUtil.isNetworkAvailable(getContext())) {
							new GetMsgTask().start2();
						} else {
							ToastUtil.showToast(R.string.please_connect_network);
							refreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
						if (NetUtil.isNetworkAvailable(getContext())) {
							// Both checks are needed: hasMore stops paging past the end, and
							// loading prevents a second overlapping task.
							if (hasMore && !loading) {
								new GetMoreMsgTask().start2();
							}
						} else {
							ToastUtil.showToast(R.string.please_connect_network);
							refreshListView.onRefreshComplete();
						}
					}
				});

		// The footer starts with no more data until a load result sets it.
		refreshListView.setHasMoreData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition goes through the ListView, which maps position through any header rows
		// before reaching the adapter item.
		SceneMsg msg = (SceneMsg) parent.getItemAtPosition(position);
		switch (msg.mType) {
		case comment:
			openCommentDetail(msg);
			break;
		case favor:
			openLikeDetail(msg);
			break;
		// Other message kinds, sys included, open nothing.
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Passes every scroll state change to ImageUtil together with the list.
		ImageUtil.updateVisibility(view, scrollState);

	}

	/**
	 * Opens the scene built from the message, with a one-element history list, and passes the
	 * message's comment_id as PARAM_COMMENT_ID.
	 */
	public final void openCommentDetail(SceneMsg msg) {
		SceneInfo current = new SceneInfo(msg);
		ArrayList<SceneInfo> history = new ArrayList<SceneInfo>();
		history.add(current);
		Intent i = new Intent(hostActivity, SceneDetailActivity.class);
		IntentUtils.putObject(i, current);
		IntentUtils.putObjectList(i, history);
		i.putExtra("PARAM_COMMENT_ID", msg.comment_id);
		hostActivity.startActivity(i);
	}

	public final void openLikeDetail(SceneMsg msg) {
		SceneInfo current = new SceneInfo(msg);
		ArrayList<SceneInfo> history = new ArrayList<SceneInfo>();
		history.add(current);
		Intent i = new Intent(hostActivity, SceneDetailActivity.class);
		IntentUtils.putObject(i, current);
		IntentUtils.putObjectList(i, history);
		// Same screen as for a comment, but the same comment_id field goes under PARAM_LIKE_ID.
		i.putExtra("PARAM_LIKE_ID", msg.comment_id);
		hostActivity.startActivity(i);

	}

	/**
	 * The host must be a BaseSceneActivity, because its imageOptions are read through a cast.
	 */
	public final void initView() {
		rootView = getView();
		hostActivity = getActivity();
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pulltorefreshlv);
		setupPullRefresh();
		listView = refreshListView.getRefreshableView();
		adapter = new MsgAdapter(hostActivity);
		adapter.setImageOptions(((BaseSceneActivity) hostActivity).imageOptions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Only the comment and all views get a comment input. It is added to the frame hidden, set
		// as a fixed bar, reports completion to this fragment and is bound to the resizing root
		// layout.
		if (messageType == SceneConst.MESSAGE_TYPE.comment
				|| messageType == SceneConst.MESSAGE_TYPE.all) {
			commentView = new SceneCommentView(hostActivity);
			commentContainer = (FrameLayout) rootView.findViewById(R.id.frame_msg_comment);
			commentContainer.addView(commentView.getRootView());
			commentView.getRootView().setVisibility(View.GONE);
			commentView.setFixedBar(true);
			commentView.setCommentCompleteListener(this);
			commentView.bindResizeLayout((ResizeLayout) rootView
					.findViewById(R.id.rlFrame));
		}

	}

	/**
	 * Hides the soft keyboard once a comment has been sent through the comment view.
	 */
	@Override
	public void onCommentComplete(SceneComment content) {
		((BaseSceneActivity) getActivity()).hideSoftInput();
	}

	/**
	 * Static accessors follow, each reading or writing one field of the given fragment; every
	 * setter returns the value it stored.
	 */
	public static boolean isLoading(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.loading;
	}

	public static long getSysId(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.sysId;
	}
	public static long getFavorId(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.favorId;
	}
	public static long getCommentId(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.commentId;
	}
	public static MsgAdapter getMsgAdapter(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.adapter;
	}

	public static long setSysId(SceneMsgFragment sceneMsgFragment, long id){
		sceneMsgFragment.sysId = id;
		return id;
	}
	public static long setFavorId(SceneMsgFragment sceneMsgFragment, long id){
		sceneMsgFragment.favorId = id;
		return id;
	}
	public static long setCommentId(SceneMsgFragment sceneMsgFragment, long id){
		sceneMsgFragment.commentId = id;
		return id;
	}
	public static boolean setLoading(SceneMsgFragment sceneMsgFragment, boolean loading){
		sceneMsgFragment.loading = loading;
		return loading;
	}
	public static SceneConst.MESSAGE_TYPE getMessageType(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.messageType;
	}
	public static boolean setCommentLoadedOnce(SceneMsgFragment sceneMsgFragment, boolean loadedOnce){
		sceneMsgFragment.commentLoadedOnce = loadedOnce;
		return loadedOnce;
	}

	public static boolean isCommentLoadedOnce(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.commentLoadedOnce;
	}

	public static long setFavorEventTime(SceneMsgFragment sceneMsgFragment, long id){
		sceneMsgFragment.favorEventTime = id;
		return id;
	}

	public static long getFavorEventTime(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.favorEventTime;
	}

	public static long setCommentEventTime(SceneMsgFragment sceneMsgFragment, long id){
		sceneMsgFragment.commentEventTime = id;
		return id;
	}

	public static long getCommentEventTime(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.commentEventTime;
	}
	public static long setSysEventTime(SceneMsgFragment sceneMsgFragment, long id){
		sceneMsgFragment.sysEventTime = id;
		return id;
	}
	public static long getSysEventTime(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.sysEventTime;
	}

	public static boolean setHasMore(SceneMsgFragment sceneMsgFragment, boolean hasMore){
		sceneMsgFragment.hasMore = hasMore;
		return hasMore;
	}

	public static Activity getHostActivity(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.hostActivity;
	}

	public static ILoadingListener getLoadingListener(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.loadingListener;
	}

	public static boolean hasMore(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.hasMore;
	}

	public static boolean setSysLoadedOnce(SceneMsgFragment sceneMsgFragment, boolean once){
		sceneMsgFragment.sysLoadedOnce = once;
		return once;
	}

	public static boolean isSysLoadedOnce(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.sysLoadedOnce;
	}

	public static boolean setFavorLoadedOnce(SceneMsgFragment sceneMsgFragment, boolean once){
		sceneMsgFragment.favorLoadedOnce = once;
		return once;
	}

	public static boolean isFavorLoadedOnce(SceneMsgFragment sceneMsgFragment){
		return sceneMsgFragment.favorLoadedOnce;
	}

	/**
	 * Orders by event_time, largest first. compare(5, 9) returns 1, so the message at 9 comes
	 * first. Equal times give 0. Plain comparisons are used instead of subtracting the long times,
	 * which could overflow an int result.
	 */
	public static class SceneMsgComparator implements Comparator<SceneMsg> {
		@Override
		public int compare(SceneMsg sceneMsg, SceneMsg other) {
			if (sceneMsg.event_time == other.event_time) {
				return 0;
			} else if (sceneMsg.event_time < other.event_time) {
				return 1;
			} else {
				return -1;
			}
		}
	}
}
