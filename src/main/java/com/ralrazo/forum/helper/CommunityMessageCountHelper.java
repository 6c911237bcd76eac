package com.ralrazo.forum.helper;

import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.request.MessageInfoRequest.MessageInfoRequest;
import com.ralrazo.request.MessageInfoRequest.MessageInfoRequestParams;
import com.ralrazo.request.MessageInfoRequest.MessageInfoResult;
import com.ralrazo.request.ReadMessageRequest.ReadMessageRequest;
import com.ralrazo.request.ReadMessageRequest.ReadMessageRequestParams;
import com.ralrazo.request.ReadMessageRequest.ReadMessageResult;

import java.util.ArrayList;

/**
 * 社区未读消息数（收到的赞和评论），数量变化时通知监听者
 */
public class CommunityMessageCountHelper {
	/** 消息类型，与 MessageListActivity 相同：0 赞，1 评论 */
	public static final int MESSAGE_TYPE_LIKES = 0;
	public static final int MESSAGE_TYPE_COMMENTS = 1;

	public interface OnMessageCountChangeListener {
		void onCountChanged();
	}

	private static final CommunityMessageCountHelper instance = new CommunityMessageCountHelper();

	public MessageInfoResult.Response.Result result;
	public final ArrayList<OnMessageCountChangeListener> listeners = new ArrayList<OnMessageCountChangeListener>();

	public static CommunityMessageCountHelper getInstance() {
		return instance;
	}

	public void addListener(OnMessageCountChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(OnMessageCountChangeListener listener) {
		listeners.remove(listener);
	}

	public boolean hasResult() {
		return result != null;
	}

	/**
	 * 已登录账号时先确保社区登录，再拉取未读数；未登录不做任何事
	 */
	public void loginAndRefresh() {
		if (!LoginSdk.isLoggedIn()) {
			return;
		}
		CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
			@Override
			public void onSuccess() {
				refresh();
			}

			@Override
			public void onError(String message) {
			}
		});
	}

	public void refresh() {
		new MessageInfoRequest().requestBackground(new MessageInfoRequestParams(), new MessageInfoRequest.MessageInfoOnResponseListener() {
			@Override
			public void onRequestSuccess(MessageInfoResult info) {
				if (info != null && info.response != null && info.response.result != null) {
					result = info.response.result;
					notifyChanged();
				}
			}

			@Override
			public void onRequestFail(MessageInfoResult info) {
			}
		});
	}

	public int getTotalUnreadCount() {
		return result != null ? result.totalUnread : 0;
	}

	public int getUnreadLikesCount() {
		return result != null && result.likesReceived != null ? result.likesReceived.unreadLikesNum : 0;
	}

	public int getUnreadCommentCount() {
		return result != null && result.commentsReceived != null ? result.commentsReceived.unreadCommentNum : 0;
	}

	public String getLikesFetchUrl() {
		return result != null && result.likesReceived != null ? result.likesReceived.fetchUrl : null;
	}

	public String getCommentsFetchUrl() {
		return result != null && result.commentsReceived != null ? result.commentsReceived.fetchUrl : null;
	}

	public void markLikesRead() {
		int count = getUnreadLikesCount();
		if (count > 0) {
			result.likesReceived.unreadLikesNum = 0;
			result.totalUnread = Math.max(0, result.totalUnread - count);
			notifyChanged();
		}
		reportRead(MESSAGE_TYPE_LIKES);
	}

	public void markCommentsRead() {
		int count = getUnreadCommentCount();
		if (count > 0) {
			result.commentsReceived.unreadCommentNum = 0;
			result.totalUnread = Math.max(0, result.totalUnread - count);
			notifyChanged();
		}
		reportRead(MESSAGE_TYPE_COMMENTS);
	}

	/**
	 * 退出登录或主界面销毁时清空
	 */
	public void reset() {
		result = null;
		notifyChanged();
	}

	private void reportRead(int messageType) {
		ReadMessageRequestParams params = new ReadMessageRequestParams();
		params.jsonPostParams.messageType = messageType;
		new ReadMessageRequest().requestBackground(params, new ReadMessageRequest.ReadMessageOnResponseListener() {
			@Override
			public void onRequestSuccess(ReadMessageResult readResult) {
			}

			@Override
			public void onRequestFail(ReadMessageResult readResult) {
			}
		});
	}

	private void notifyChanged() {
		for (OnMessageCountChangeListener listener : new ArrayList<OnMessageCountChangeListener>(listeners)) {
			listener.onCountChanged();
		}
	}
}
