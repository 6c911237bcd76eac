/*
 * Builds bottom action sheets for forum posts and comments and runs the action the user taps. Each
 * public show method builds a list of Action objects and passes it to showSheet, which adds one
 * item per action, colors it by type and sends a tap to the action at that position. Actions
 * marked with RequireLogin run only after the login module reports success; a login error sends
 * onCancel to the listener instead. The network actions report their outcome through the shared
 * ActionSheetListener and record successful changes in CommunityDataChangeManager, so open lists
 * can drop or patch the affected items.
 */
package com.ralrazo.forum.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.forum.activity.ComplaintsActivity;
import com.ralrazo.request.CommunityUnlikeUserRequest.CommunityUnlikeUserRequest;
import com.ralrazo.request.CommunityUnlikeUserRequest.CommunityUnlikeUserRequestParams;
import com.ralrazo.request.CommunityUnlikeUserRequest.CommunityUnlikeUserResult;
import com.ralrazo.request.PostCommentDeleteRequest.PostCommentDeleteRequest;
import com.ralrazo.request.PostCommentDeleteRequest.PostCommentDeleteRequestParams;
import com.ralrazo.request.PostCommentDeleteRequest.PostCommentDeleteResult;
import com.ralrazo.request.PostDeleteRequest.PostDeleteRequest;
import com.ralrazo.request.PostDeleteRequest.PostDeleteRequestParams;
import com.ralrazo.request.PostDeleteRequest.PostDeleteResult;
import com.ralrazo.request.PostUnlikeRequest.PostUnlikeRequest;
import com.ralrazo.request.PostUnlikeRequest.PostUnlikeRequestParams;
import com.ralrazo.request.PostUnlikeRequest.PostUnlikeResult;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.jalveDex.commonDialog.CommonAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionSheetHelper {

	// Action types shown in red (destructive actions); must stay sorted for binarySearch
	public static final int[] redItemTypes = new int[] { 5, 6 };

	/**
	 * The action runs only once login is confirmed. If the login module reports an error,
	 * notifyCancel forwards onCancel to the action's listener, so the caller gets the same
	 * callback as when the sheet is dismissed.
	 */
	public static void runWithLogin(final Action action) {
		CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
			@Override
			public void onSuccess() {
				action.execute();
			}

			@Override
			public void onError(String errorMsg) {
				action.notifyCancel();
			}
		});
	}

	/**
	 * Looks the type up in the sorted redItemTypes array. For example, type 5 is found at index 0
	 * and gives Red, while type 1 is absent with insertion point 0, so binarySearch returns -1 and
	 * the item is Blue.
	 */
	public static ActionSheetDialog.SheetItemColor colorForType(int type) {
		if (Arrays.binarySearch(redItemTypes, type) != -1) {
			return ActionSheetDialog.SheetItemColor.Red;
		}
		return ActionSheetDialog.SheetItemColor.Blue;
	}

	/**
	 * Shows nothing for a null context or a null or empty list. One shared click listener serves
	 * every item and finds the tapped action by position, so items must be added in the same order
	 * as the list.
	 */
	public static void showSheet(final Context context, final List<Action> actions, final ActionSheetListener listener) {
		if (context == null || actions == null || actions.isEmpty()) {
			return;
		}
		// Sheet item positions start at 1
		final ActionSheetDialog.OnSheetItemClickListener itemClickListener = position -> {
			// Example: tapping the second item gives position 2 and index 1; any position outside
			// the list is ignored.
			int index = position - 1;
			if (index >= 0 && index < actions.size()) {
				Action action = actions.get(index);
				if (action instanceof RequireLogin) {
					runWithLogin(action);
				} else {
					action.execute();
				}
			}
		};
		ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(context);
		mActionSheetDialog.inflateDefaultLayout();
		for (Action action : actions) {
			mActionSheetDialog.addItem(action.label, colorForType(action.type), itemClickListener);
		}
		// Cancelling the sheet reaches only the caller's listener, not any Action.
		mActionSheetDialog.setCancelable(true);
		mActionSheetDialog.setOnCancelListener(dialogInterface -> {
			if (listener != null) {
				listener.onCancel();
			}
		});
		mActionSheetDialog.show();
	}

	/**
	 * The id argument is stored as the action's comment id. This is a single-item sheet of type 4.
	 */
	public static void showComplaintSheet(Context context, final long postId, final long id, final long userId,
			final ActionSheetListener listener) {
		List<Action> actions = new ArrayList<>();
		actions.add(new ComplaintsCommentAction("\u4e3e\u62a5", 4, listener, postId, id, userId));
		showSheet(context, actions, listener);
	}

	/**
	 * The three actions use types 1, 2 and 3, and they appear in the sheet in the order they are
	 * added here.
	 */
	public static void showPostSheet(Context context, final long userId, final long postId, final ActionSheetListener listener) {
		List<Action> actions = new ArrayList<>();
		actions.add(new ShieldPostAction("\u5c4f\u853d\u6b64\u6761\u52a8\u6001", 1, listener, postId));
		actions.add(new ShieldUserAction("\u5c4f\u853d\u8be5\u7528\u6237", 2, listener, userId));
		actions.add(new ComplaintsPostAction("\u4e3e\u62a5", 3, listener, userId, postId));
		showSheet(context, actions, listener);
	}

	/**
	 * commentCount is the count before deletion; the action passes one less to the data manager on
	 * success.
	 */
	public static void showCommentSheet(Context context, final long postId, final long commentId, int commentCount, final ActionSheetListener listener) {
		List<Action> actions = new ArrayList<>();
		actions.add(new DeleteCommentAction("\u5220\u9664", 5, listener, postId, commentId, commentCount));
		showSheet(context, actions, listener);
	}

	public static void showPostDeleteSheet(Context context, final long postId, final ActionSheetListener listener) {
		List<Action> actions = new ArrayList<>();
		actions.add(new DeletePostAction("\u5220\u9664\u52a8\u6001", 6, listener, postId));
		showSheet(context, actions, listener);
	}

	/**
	 * actionType is the tapping Action's type value, so one listener can tell actions apart. data
	 * is always null for the actions in this file, since they report through notifyResult.
	 */
	public interface ActionSheetListener {
		void onActionSuccess(int actionType, Bundle data);

		void onActionFail(int actionType, Bundle data);

		void onCancel();
	}

	/**
	 * This marker has no methods; showSheet checks it with instanceof to decide whether to go
	 * through runWithLogin.
	 */
	public interface RequireLogin {
	}

	/**
	 * label is the item text, and type both picks the item color and is echoed back to the
	 * listener. listener may be null, in which case every notification is dropped.
	 */
	public abstract static class Action {
		public String label;
		public int type;
		public ActionSheetListener listener;

		public abstract void execute();

		public Action(String label, int type, ActionSheetListener listener) {
			this.label = label;
			this.type = type;
			this.listener = listener;
		}

		public void notifyResult(boolean success) {
			notifyResultWithData(success, null);
		}

		/**
		 * This does nothing when no listener is set; otherwise success and failure go to separate
		 * callbacks with the same type.
		 */
		public void notifyResultWithData(boolean success, Bundle data) {
			if (listener != null) {
				if (success) {
					listener.onActionSuccess(type, data);
				} else {
					listener.onActionFail(type, data);
				}
			}
		}

		public void notifyCancel() {
			if (listener != null) {
				listener.onCancel();
			}
		}
	}

	/**
	 * execute only asks for confirmation; the delete request is sent from the dialog's positive
	 * button.
	 */
	public static class DeletePostAction extends Action implements RequireLogin {

		public final long postId;

		public DeletePostAction(String label, int type, ActionSheetListener listener, long postId) {
			super(label, type, listener);
			this.postId = postId;
		}

		public static long getPostId(DeletePostAction action) {
			return action.postId;
		}

		@Override
		public void execute() {
			// The dialog is shown on the current top activity, not on the context passed to
			// showSheet.
			CommonAlertDialog dialog = new CommonAlertDialog(ActivityUtils.getTopActivity());
			dialog.inflateDefaultLayout();
			dialog.setTitle(R.string.delete_text);
			dialog.setMessage("\u786e\u5b9a\u8981\u5220\u9664\u52a8\u6001\u5417\uff1f");
			dialog.setPositiveButton(R.string.yes, this::onDeleteConfirmed);
			// No callback is attached here, so declining the dialog sends nothing to the
			// ActionSheetListener.
			dialog.setNegativeButton(R.string.no, null);
			dialog.show3();
		}

		private void onDeleteConfirmed(View view) {
			requestDelete();
		}

		/**
		 * Sends the delete request in the background. A transport failure shows the request-fail
		 * toast and reports failure. A response arriving with a nonzero code also counts as
		 * failure.
		 */
		public final void requestDelete() {
			PostDeleteRequest request = new PostDeleteRequest();
			PostDeleteRequestParams params = new PostDeleteRequestParams();
			params.setId(postId);
			request.requestBackground(params, new PostDeleteRequest.PostDeleteOnResponseListener() {
				@Override
				public void onRequestFail(PostDeleteResult response) {
					CommonUI.showRequestFailToast(response, "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
					notifyResult(false);
				}

				@Override
				public void onRequestSuccess(PostDeleteResult response) {
					// Code 0 is the only value treated as success.
					boolean success = response.code == 0;
					notifyResult(success);
					if (success) {
						ToastUtil.show("\u5df2\u5220\u9664");
						// A deleted post is recorded in the shielded-post list, so applyChanges
						// drops it from lists the same way it drops a shielded post.
						CommunityDataChangeManager.getInstance().notifyPostShielded(getPostId(DeletePostAction.this));
					} else {
						ToastUtil.show("\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
					}
				}
			});
		}
	}

	public static class DeleteCommentAction extends Action implements RequireLogin {

		public final long commentId;
		public final long postId;
		public final int commentCount;

		public DeleteCommentAction(String label, int type, ActionSheetListener listener, long postId, long commentId, int commentCount) {
			super(label, type, listener);
			this.commentId = commentId;
			this.postId = postId;
			this.commentCount = commentCount;
		}

		public static long getPostId(DeleteCommentAction action) {
			return action.postId;
		}

		public static long getCommentId(DeleteCommentAction action) {
			return action.commentId;
		}

		public static int getCommentCount(DeleteCommentAction action) {
			return action.commentCount;
		}

		private void onDeleteConfirmed(View view) {
			requestDelete();
		}

		@Override
		public void execute() {
			CommonAlertDialog dialog = new CommonAlertDialog(ActivityUtils.getTopActivity());
			dialog.inflateDefaultLayout();
			dialog.setTitle(R.string.delete_text);
			dialog.setMessage("\u786e\u5b9a\u8981\u5220\u9664\u8bc4\u8bba\u5417\uff1f");
			dialog.setPositiveButton(R.string.yes, this::onDeleteConfirmed);
			dialog.setNegativeButton(R.string.no, null);
			dialog.show3();
		}

		/**
		 * Follows the same request and result pattern as post deletion, but keys the request by
		 * commentId.
		 */
		public final void requestDelete() {
			PostCommentDeleteRequestParams params = new PostCommentDeleteRequestParams();
			params.setId(commentId);
			new PostCommentDeleteRequest().requestBackground(params, new PostCommentDeleteRequest.PostCommentDeleteOnResponseListener() {
				@Override
				public void onRequestFail(PostCommentDeleteResult response) {
					notifyResult(false);
					CommonUI.showRequestFailToast(response, "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				}

				@Override
				public void onRequestSuccess(PostCommentDeleteResult response) {
					boolean success = response.code == 0;
					notifyResult(success);
					if (success) {
						// Example: a post with commentCount 5 gets 4 stored as its comment count
						// override, and the comment id is added to the deleted list.
						CommunityDataChangeManager.getInstance().notifyCommentDeleted(getPostId(DeleteCommentAction.this), getCommentId(DeleteCommentAction.this),
								getCommentCount(DeleteCommentAction.this) - 1);
						ToastUtil.show("\u5df2\u5220\u9664");
					} else {
						ToastUtil.show("\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
					}
				}
			});
		}
	}

	public static class ComplaintsCommentAction extends Action implements RequireLogin {
		public final long postId;
		public final long userId;
		public final long commentId;

		public ComplaintsCommentAction(String label, int type, ActionSheetListener listener, long postId, long commentId,
				long userId) {
			super(label, type, listener);
			this.postId = postId;
			this.userId = userId;
			this.commentId = commentId;
		}

		/**
		 * The listener is told success before the report screen opens, and even when
		 * createCommentReportIntent returns null. Success here means only that the report flow was
		 * started.
		 */
		@Override
		public void execute() {
			notifyResult(true);
			Intent intent = ComplaintsActivity.createCommentReportIntent(ActivityUtils.getTopActivity(), userId, postId, commentId);
			if (intent != null) {
				ActivityUtils.startActivity(intent);
			}
		}
	}

	public static class ShieldPostAction extends Action implements RequireLogin {

		public final long postId;

		public ShieldPostAction(String label, int type, ActionSheetListener listener, long postId) {
			super(label, type, listener);
			this.postId = postId;
		}

		public static long getPostId(ShieldPostAction action) {
			return action.postId;
		}

		/**
		 * On code 0 the post id joins the shielded list; the next applyChanges call removes that
		 * post from lists.
		 */
		@Override
		public void execute() {
			PostUnlikeRequest request = new PostUnlikeRequest();
			PostUnlikeRequestParams params = new PostUnlikeRequestParams();
			params.jsonPostParams.id = postId;
			request.requestBackground(params, new PostUnlikeRequest.PostUnlikeOnResponseListener() {
				@Override
				public void onRequestFail(PostUnlikeResult response) {
					notifyResult(false);
					CommonUI.showRequestFailToast(response, "\u5c4f\u853d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				}

				@Override
				public void onRequestSuccess(PostUnlikeResult response) {
					boolean success = response.code == 0;
					notifyResult(success);
					if (success) {
						CommunityDataChangeManager.getInstance().markPostShielded(getPostId(ShieldPostAction.this));
						ToastUtil.show("\u5df2\u5c4f\u853d");
					} else {
						ToastUtil.show("\u5c4f\u853d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
					}
				}
			});
		}
	}

	public static class ShieldUserAction extends Action implements RequireLogin {

		public final long userId;

		public ShieldUserAction(String label, int type, ActionSheetListener listener, long userId) {
			super(label, type, listener);
			this.userId = userId;
		}

		public static long getUserId(ShieldUserAction action) {
			return action.userId;
		}

		/**
		 * On code 0 the user id joins the shielded list, and applyChanges then removes every post
		 * whose userId matches it.
		 */
		@Override
		public void execute() {
			CommunityUnlikeUserRequest request = new CommunityUnlikeUserRequest();
			CommunityUnlikeUserRequestParams params = new CommunityUnlikeUserRequestParams();
			params.jsonPostParams.userId = userId;
			request.requestBackground(params, new CommunityUnlikeUserRequest.CommunityUnlikeUserOnResponseListener() {

				@Override
				public void onRequestFail(CommunityUnlikeUserResult response) {
					notifyResult(false);
					CommonUI.showRequestFailToast(response, "\u5c4f\u853d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				}

				@Override
				public void onRequestSuccess(CommunityUnlikeUserResult response) {
					boolean success = response.code == 0;
					notifyResult(success);
					if (success) {
						CommunityDataChangeManager.getInstance().markUserShielded(getUserId(ShieldUserAction.this));
						ToastUtil.show("\u5df2\u5c4f\u853d");
					} else {
						ToastUtil.show("\u5c4f\u853d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
					}
				}
			});
		}
	}

	public static class ComplaintsPostAction extends Action implements RequireLogin {
		public final long userId;
		public final long postId;

		public ComplaintsPostAction(String label, int type, ActionSheetListener listener, long userId, long postId) {
			super(label, type, listener);
			this.userId = userId;
			this.postId = postId;
		}

		@Override
		public void execute() {
			// As with comment reports, success is reported before the intent is built or started.
			notifyResult(true);
			Intent intent = ComplaintsActivity.createUserReportIntent(ActivityUtils.getTopActivity(), userId, postId);
			if (intent != null) {
				ActivityUtils.startActivity(intent);
			}
		}

	}

	/**
	 * Only subclasses can construct this, with a null label, type 0 and a null listener. execute
	 * then reports nothing unless the public listener field is assigned afterwards.
	 */
	public static class SimpleAction extends Action {

		@Override
		public void execute() {
			notifyResult(true);
		}

		protected SimpleAction() {
			super(null, 0, null);
		}
	}
}
