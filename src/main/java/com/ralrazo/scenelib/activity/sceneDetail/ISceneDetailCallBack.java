/*
 * Callbacks for the requests of a scene detail screen, one for each action: like, nickname,
 * detail, comment report and delete, comment pages, and like lists.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import com.ralrazo.scenelib.model.RqResult;
import com.ralrazo.scenelib.model.SceneComment;
import com.ralrazo.scenelib.model.SceneLikeMsg;

import java.util.ArrayList;

/**
 * 场景详情各项请求的结果回调，code 为 0 表示成功
 */
public interface ISceneDetailCallBack {
	void onLike(int rs, String json);

	void onGetNickName(String nickName);

	void onGetDetailScene(int code, StringBuilder response);

	void onReportComment(int rs);

	void onDeleteComment(int code, SceneComment item);

	/**
	 * The first comment page also delivers the comment switches, which later pages do not.
	 */
	void onGetComment(int code, RqResult.CommentRq result, RqResult.SwitchRq switchResult);

	void onGetMoreComment(int code, RqResult.CommentRq result);

	void onGetMoreLikeList(int code, ArrayList<SceneLikeMsg> scenelist);

	void onGetLikeList(int code, ArrayList<SceneLikeMsg> scenelist);
}
