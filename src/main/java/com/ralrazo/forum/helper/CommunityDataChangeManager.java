/*
 * Keeps an in-memory, process-wide record of changes made in the app: shielded posts and users,
 * deleted comments, and per-post like and comment-count overrides, all keyed by the id's decimal
 * string. Mutating methods update this state and then call every registered
 * OnPostDataChangeListener. Screens then run refreshAdapter or applyChanges to remove hidden items
 * from their own lists and patch counts in place.
 */
package com.ralrazo.forum.helper;

import android.text.TextUtils;

import com.ralrazo.Module.LoginSdk;
import com.ralrazo.forum.adapter.BasePostListAdapter;
import com.ralrazo.forum.bean.BaseCommunityCardData;
import com.ralrazo.request.PostCommentsRequest.PostCommentsResult;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CommunityDataChangeManager {
	public ArrayList<OnPostDataChangeListener> listeners;
	public ArrayList<String> shieldedUserIds;
	public ArrayList<String> shieldedPostIds;
	public ArrayList<String> deletedCommentIds;
	public HashMap<String, PostDataChangeItem> postItems;

	public static CommunityDataChangeManager getInstance() {
		return InstanceHolder.get();
	}

	private CommunityDataChangeManager() {
		this.listeners = new ArrayList<>();
		this.shieldedUserIds = new ArrayList<>();
		this.shieldedPostIds = new ArrayList<>();
		this.deletedCommentIds = new ArrayList<>();
		this.postItems = new HashMap<>();
	}

	/**
	 * Example: post id 42 uses the key "42". On first use this stores a new item whose -9999
	 * sentinels mean nothing has been overridden yet.
	 */
	public final PostDataChangeItem getOrCreateItem(long postId) {
		String key = postId + "";
		PostDataChangeItem item = postItems.get(key);
		if (item == null) {
			item = new PostDataChangeItem();
			postItems.put(key, item);
		}
		return item;
	}

	/**
	 * Returns false for a null or empty id without scanning; otherwise it does a linear contains
	 * on the list.
	 */
	public final boolean containsId(String id, ArrayList<String> list) {
		if (TextUtils.isEmpty(id) || list.size() == 0) {
			return false;
		}

		return list.contains(id);
	}

	public boolean isPostShielded(long postId) {
		return containsId(postId + "", shieldedPostIds);
	}

	public boolean isUserShielded(long userId) {
		return containsId(userId + "", shieldedUserIds);
	}

	public boolean isCommentDeleted(String commentId) {
		return containsId(commentId, deletedCommentIds);
	}

	public final void notifyListeners() {
		for (OnPostDataChangeListener listener : listeners) {
			listener.onDataChanged();
		}
	}

	public void notifyDataChanged() {
		notifyListeners();
	}

	public void addListener(OnPostDataChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(OnPostDataChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 刷新Adapter
	 */
	public boolean refreshAdapter(BasePostListAdapter adapter) {
		// Edits the adapter's own backing list in place and redraws only when applyChanges reports
		// a change. The cast requires getData() to return an ArrayList.
		boolean applied = false;
		if (adapter != null) {
			ArrayList<BaseCommunityCardData> list = (ArrayList) adapter.getData();
			applied = CommunityDataChangeManager.getInstance().applyChanges(list);
			if (applied) {
				adapter.notifyDataSetChanged();
			}
		}
		return applied;
	}

	/**
	 * Walks the list once, removing entries through the iterator so the list can change while it
	 * is walked. The return value is true if anything was removed, patched or flagged for redraw.
	 */
	public boolean applyChanges(ArrayList<BaseCommunityCardData> items) {
		boolean hasChanged = false;
		boolean isMismatch = LoginSdk.isAccountMismatch();

		Iterator<BaseCommunityCardData> iterator = items.iterator();
		while (iterator.hasNext()) {
			BaseCommunityCardData item = iterator.next();
			if (item instanceof PostInformationResult.Response.Result) {
				PostInformationResult.Response.Result post = (PostInformationResult.Response.Result) item;
				// Shielded posts, and posts by shielded users, are removed before any override is
				// checked, so a removed post is never patched.
				if (isPostShielded(post.id) || isUserShielded(post.userId)) {
					iterator.remove();
					hasChanged = true;
				} else if (postItems.containsKey(post.id + "")) {
					boolean changed = postItems.get(post.id + "").applyTo(post);
					if (!hasChanged && changed) {
						hasChanged = true;
					}
				}
				// On an account mismatch, a login-sensitive post forces a true result without
				// changing any data, so the caller redraws.
				if (isMismatch && post.control.isLoginSensitive()) {
					hasChanged = true;
				}
			} else if (item instanceof PostCommentsResult.Response.Result.Items) {
				PostCommentsResult.Response.Result.Items comment = (PostCommentsResult.Response.Result.Items) item;
				if (isCommentDeleted(comment.id + "")) {
					iterator.remove();
					hasChanged = true;
				}
			}
		}

		return hasChanged;
	}

	public void notifyPostShielded(long postId) {
		markPostShielded(postId);
	}

	public void markPostShielded(long postId) {
		// Repeated ids are ignored, and listeners fire only when the id is new.
		if (!isPostShielded(postId)) {
			shieldedPostIds.add(postId + "");
			notifyListeners();
		}
	}

	public void markUserShielded(long userId) {
		if (!isUserShielded(userId)) {
			shieldedUserIds.add(userId + "");
			notifyListeners();
		}
	}

	public void notifyCommentDeleted(long postId, long commentId, int newCount) {
		markCommentDeleted(postId, commentId, newCount);
	}

	/**
	 * The count override is always stored, even for a comment that is already recorded, but
	 * listeners fire only the first time a comment id is added.
	 */
	public void markCommentDeleted(long postId, long commentId, int newCount) {
		String id = commentId + "";
		PostDataChangeItem changeItem = getOrCreateItem(postId);
		changeItem.setCommentCountAfterDelete(newCount);
		if (!isCommentDeleted(id)) {
			deletedCommentIds.add(id);
			notifyListeners();
		}
	}

	/**
	 * Unlike the mark methods, this and setCommentCount notify listeners on every call, even when
	 * the values are unchanged.
	 */
	public void setLikeState(long postId, boolean liked, int likeNum) {
		getOrCreateItem(postId).setLikeState(liked, likeNum);
		notifyListeners();
	}

	public void setCommentCount(long postId, int count) {
		getOrCreateItem(postId).setCommentCount(count);
		notifyListeners();
	}

	/**
	 * This also removes all listeners, so screens must register again to hear later changes.
	 */
	public void clear() {
		listeners.clear();
		shieldedUserIds.clear();
		shieldedPostIds.clear();
		deletedCommentIds.clear();
		postItems.clear();
	}

	public interface OnPostDataChangeListener {
		void onDataChanged();
	}

	/**
	 * Per-post overrides for like state and comment count. liked is applied only together with
	 * likeNum, because only likeNum carries the sentinel.
	 */
	public static class PostDataChangeItem {
		public boolean liked;
		public int likeNum;
		public int commentNum;

		// -9999 marks a value that has not been changed
		public PostDataChangeItem() {
			liked = false;
			likeNum = -9999;
			commentNum = -9999;
		}

		public void setLikeState(boolean liked, int likeNum) {
			this.liked = liked;
			this.likeNum = likeNum;
		}

		public void setCommentCount(int count) {
			this.commentNum = count;
		}

		public void setCommentCountAfterDelete(int count) {
			this.commentNum = count;
		}

		/**
		 * Example: after setLikeState(true, 12), a post with liked false and likeNum 11 becomes
		 * true and 12, and the method returns true. A commentNum still at -9999 leaves the post's
		 * comment count unchanged.
		 */
		public boolean applyTo(PostInformationResult.Response.Result post) {
			boolean changed = false;
			if (likeNum != -9999) {
				if (post.liked != liked || post.likeNum != likeNum) {
					post.liked = liked;
					post.likeNum = likeNum;
					changed = true;
				}
			}
			if (commentNum != -9999 && post.commentNum != commentNum) {
				post.commentNum = commentNum;
				changed = true;
			}
			return changed;
		}
	}

	public static class InstanceHolder {
		public static CommunityDataChangeManager instance = new CommunityDataChangeManager();

		public static CommunityDataChangeManager get() {
			return instance;
		}
	}
}
