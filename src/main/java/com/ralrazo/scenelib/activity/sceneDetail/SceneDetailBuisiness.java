/*
 * Runs the network calls behind a scene detail screen on background tasks and reports each outcome
 * to an ISceneDetailCallBack on completion. Every public load or submit method starts a fresh
 * task. Each task reads the shared context, sceneInfo and extInfo, calls a ScenePro method and
 * fills its own StringBuilder or result holder. Completion hooks deliver results only while
 * callBack is non-null and detached is false, so cancel() silences every pending task.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.model.RqResult;
import com.ralrazo.scenelib.model.SceneComment;
import com.ralrazo.scenelib.model.SceneExtInfo;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneLikeMsg;
import com.nd.calendar.util.ProgressTask;

import java.util.ArrayList;

public class SceneDetailBuisiness {
	/**
	 * Set only by cancel(); each completion hook checks it, together with callBack, before
	 * delivering a result.
	 */
	public boolean detached = false;
	public SceneInfo sceneInfo;
	public SceneExtInfo extInfo;
	public ISceneDetailCallBack callBack;
	public Context context;

	public SceneDetailBuisiness(Context context, SceneInfo sceneInfo,
			SceneExtInfo extInfo, ISceneDetailCallBack callBack) {
		this.sceneInfo = sceneInfo;
		this.context = context;
		this.callBack = callBack;
		this.extInfo = extInfo;
	}

	/**
	 * Stops delivery but not work: running tasks still finish their ScenePro calls, and their
	 * results are dropped.
	 */
	public void cancel() {
		detached = true;
		callBack = null;
	}

	/**
	 * Its buffer, sceneId and userId are public fields with no defaults, so they must be assigned
	 * before execute(). It returns 0 when cancelled before the request starts.
	 */
	public class SeeTask extends AsyncTask<Void, Void, Integer> {
		public StringBuilder buffer;
		public String sceneId;
		public String userId;

		@Override
		public Integer doInBackground(Void... params) {
			if (isCancelled())
				return 0;

			return ScenePro.getInstance().requestSceneList(context, userId,
					sceneId, buffer);
		}

	}

	/**
	 * LikeTask reads extInfo.photos[0] with no bounds check, so extInfo must hold at least one
	 * photo before this is called.
	 */
	public void submitLike() {
		new LikeTask().execute();
	}

	public class LikeTask extends AsyncTask<Void, Void, Integer> {
		public StringBuilder buffer = new StringBuilder();

		@Override
		public Integer doInBackground(Void... params) {
			return ScenePro.getInstance().requestUserInfo(context,
					sceneInfo.id, extInfo.photos[0].photoId,
					extInfo.photos[0].isCover, buffer);
		}

		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The callback receives the result code together with whatever text the request wrote
			// into buffer.
			if ((callBack != null) && !detached)
				callBack.onLike(result, buffer.toString());
		}
	}

	public void loadSceneDetail() {
		new GetDetailTask().execute();
	}

	public class GetUserNick extends AsyncTask<Void, Void, String> {
		public StringBuilder buffer = new StringBuilder();

		@Override
		public String doInBackground(Void... params) {
			return ScenePro.getInstance().getNickName(context,
					extInfo.creator, buffer);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			if ((callBack != null) && !detached)
				callBack.onGetNickName(result);
		}
	}

	/**
	 * Skips the request entirely when extInfo is null, so no onGetNickName callback follows.
	 */
	public void loadNickName() {
		if (extInfo != null)
			new GetUserNick().execute();
	}

	public class GetDetailTask extends AsyncTask<Void, Void, Integer> {
		public StringBuilder buffer = new StringBuilder();

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Integer doInBackground(Void... arg0) {
			return ScenePro.getInstance().loadSceneDetail(context, extInfo,
					sceneInfo.id, buffer);
		}

		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The StringBuilder itself goes to the callback, not its string.
			if ((callBack != null) && !detached)
				callBack.onGetDetailScene(result, buffer);
		}

	}

	/**
	 * A non-empty stopId makes GetCommentTask keep paging until the comment with that id has been
	 * loaded.
	 */
	public void loadComments(String stopId) {
		new GetCommentTask(stopId).start2();
	}

	public void deleteComment(SceneComment comment) {
		new DeleteCommentTask(comment).start2();
	}

	public void reportComment(SceneComment comment) {
		new ReportCommentTask(comment).start2();
	}

	/**
	 * The constructor is private, so only reportComment creates this task.
	 */
	public class ReportCommentTask extends ProgressTask {
		public SceneComment comment;
		public StringBuilder buffer;

		@Override
		public int doInBackground2() {
			if (isCancelled2()) {
				return 0;
			}

			return ScenePro.getInstance().queryUserScenes(context, comment.id,
					buffer);
		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onPreExecute2() {
			// The buffer is created here rather than at construction, so doInBackground2 relies on
			// this hook running first.
			buffer = new StringBuilder();

		}

		@Override
		public void onResult(int result) {
			if ((callBack != null) && !detached)
				callBack.onReportComment(result);

		}

		private ReportCommentTask(SceneComment comment) {
			this.comment = comment;
		}

	}

	public class DeleteCommentTask extends ProgressTask {

		public SceneComment comment;
		public StringBuilder buffer;

		@Override
		public int doInBackground2() {
			if (isCancelled2()) {
				return 0;
			}

			return ScenePro.getInstance().loadSceneMeta(context, comment.id,
					buffer);
		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onPreExecute2() {
			buffer = new StringBuilder();

		}

		@Override
		public void onResult(int result) {
			if ((callBack != null) && !detached)
				callBack.onDeleteComment(result, comment);

		}

		private DeleteCommentTask(SceneComment comment) {
			this.comment = comment;
		}
	}

	public class GetCommentTask extends ProgressTask {
		public RqResult.CommentRq result;
		public StringBuilder buffer;
		public RqResult.SwitchRq switchResult;
		public String stopId;

		public GetCommentTask(String stopId) {
			this.stopId = stopId;
		}

		@Override
		public int doInBackground2() {

			// Any exception, including a missing photo or null extInfo, becomes result code -1.
			try {
				String time = null;
				long id = 0;
				int req = 0;

				// Keeps loading pages until the comment with stopId is loaded;
				// after it is found one more page is requested before stopping.
				while (true) {
					// Uses the last loaded comment as the paging cursor; the first request goes
					// out with time null and id 0.
					if (result != null && result.comments != null
							&& result.comments.size() > 0) {
						time = String.valueOf(result.comments.get(result.comments.size() - 1).id);
						id = result.comments.get(result.comments.size() - 1).create_time;
					}

					req = ScenePro.getInstance().loadComments(context, result,
							extInfo.id, extInfo.photos[0].photoId, time, id,
							20, buffer);

					// With an empty stopId this loop requests exactly one page. A non-zero code
					// also ends the loop and is returned below.
					if (TextUtils.isEmpty(stopId)
							|| req != 0)
						break;

					// An empty page means nothing more can be loaded, so the search ends even if
					// stopId was never seen.
					if (result.comments == null || result.comments.size() == 0)
						break;
					for (SceneComment comment : result.comments) {
						if (String.valueOf(comment.id).equals(stopId)) {
							// Clearing stopId makes the check after the next request end the loop.
							stopId = "";
							break;
						}
					}

				}

				if (req != 0)
					return req;

				// Reached only when every comment request succeeded. It fetches the switch state
				// for the scene creator into switchResult, and its code becomes the task result.
				return ScenePro.getInstance().loadCommentSwitch(context,
						switchResult, sceneInfo.creator, buffer);
			} catch (Exception e) {
				return -1;
			}

		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onPreExecute2() {
			// All three holders are replaced on each run, so the callback never sees data from an
			// earlier task.
			result = new RqResult.CommentRq();
			switchResult = new RqResult.SwitchRq();
			buffer = new StringBuilder();
		}

		@Override
		public void onResult(int result) {
			if ((callBack != null) && !detached)
				callBack.onGetComment(result, this.result, this.switchResult);
		}

	}

	/**
	 * The arguments are swapped to match the constructor's (lastCommentId, lastCommentTime) order.
	 */
	public void loadMoreComments(long createTime, long commentId) {
		new GetMoreCommentTask(commentId, createTime).start2();
	}

	public class GetMoreCommentTask extends ProgressTask {
		public RqResult.CommentRq result;
		public StringBuilder buffer;
		public long lastCommentId;
		public long lastCommentTime;

		public GetMoreCommentTask(long lastCommentId, long lastCommentTime) {
			this.lastCommentId = lastCommentId;
			this.lastCommentTime = lastCommentTime;
		}

		@Override
		public int doInBackground2() {

			// Fails fast with -1 when there is no first photo, because the request needs its
			// photoId.
			if (extInfo == null || extInfo.photos == null
					|| extInfo.photos.length < 1)
				return -1;

			return ScenePro.getInstance().loadComments(context, result,
					extInfo.id, extInfo.photos[0].photoId,
					String.valueOf(lastCommentId), lastCommentTime,
					20, buffer);

		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onPreExecute2() {
			result = new RqResult.CommentRq();
			buffer = new StringBuilder();
		}

		@Override
		public void onResult(int result) {
			if ((callBack != null) && !detached)
				callBack.onGetMoreComment(result, this.result);
		}

	}

	/**
	 * An empty stopId loads only the first page of likes.
	 */
	public void loadLikeList() {
		getLikeListFrom("");
	}

	public void getLikeListFrom(String stopId) {
		new GetLikeListTask(stopId).start2();
	}

	public class GetMoreLikeListTask extends ProgressTask {
		public ArrayList<SceneLikeMsg> likes;
		public StringBuilder buffer;
		public long lastLikeId;
		public long lastLikeTime;

		public GetMoreLikeListTask(long lastLikeTime, long lastLikeId) {
			this.lastLikeId = lastLikeId;
			this.lastLikeTime = lastLikeTime;
		}

		@Override
		public int doInBackground2() {

			if (extInfo == null || extInfo.photos == null
					|| extInfo.photos.length < 1)
				return -1;

			return ScenePro.getInstance().loadLikeMessages(context, likes,
					extInfo.id, extInfo.photos[0].photoId,
					String.valueOf(lastLikeId), lastLikeTime,
					20, buffer);

		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onPreExecute2() {
			likes = new ArrayList<SceneLikeMsg>();
			buffer = new StringBuilder();
		}

		@Override
		public void onResult(int result) {
			if ((callBack != null) && !detached)
				callBack.onGetMoreLikeList(result, likes);
		}

	}

	/**
	 * Argument order already matches the constructor's (lastLikeTime, lastLikeId).
	 */
	public void loadMoreLikes(long timeId, long lastId) {
		new GetMoreLikeListTask(timeId, lastId).start2();
	}

	public class GetLikeListTask extends ProgressTask {
		public ArrayList<SceneLikeMsg> likes;
		public StringBuilder buffer;
		public String stopId;

		public GetLikeListTask(String stopId) {
			this.stopId = stopId;
		}

		@Override
		public int doInBackground2() {

			// Also rejects a null first photo, which the comment tasks do not check.
			if (extInfo == null || extInfo.photos == null
					|| extInfo.photos.length < 1 || extInfo.photos[0] == null)
				return -1;
			String time = null;
			long id = 0;
			int req = 0;

			// Keeps loading pages until the like with stopId is loaded.
			while (true) {
				if (likes != null && likes.size() > 0) {
					time = String.valueOf(likes.get(likes.size() - 1).id);
					id = likes.get(likes.size() - 1).create_time;
				}
				req = ScenePro.getInstance().loadLikeMessages(context, likes,
						extInfo.id, extInfo.photos[0].photoId, time, id,
						20, buffer);

				// Returns directly, so for an empty stopId or a failed request the code from this
				// page is the task result.
				if (TextUtils.isEmpty(stopId) || req != 0)
					return req;

				if (likes == null || likes.size() == 0)
					break;
				boolean found = false;
				for (SceneLikeMsg like : likes) {
					if (String.valueOf(like.id).equals(stopId)) {
						found = true;
						break;
					}
				}
				// Unlike GetCommentTask, this stops right after the page that contains stopId,
				// with no extra page.
				if (found) {
					stopId = "";
					break;
				}

			}
			// Reached only after a successful request, so this is 0 unless loadLikeMessages
			// returns other success codes.
			return req;
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onPreExecute2() {
			likes = new ArrayList<SceneLikeMsg>();
			buffer = new StringBuilder();
		}

		@Override
		public void onResult(int result) {
			if ((callBack != null) && !detached)
				callBack.onGetLikeList(result, likes);
		}

	}

}
