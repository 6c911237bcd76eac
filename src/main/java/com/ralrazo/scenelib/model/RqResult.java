/*
 * Result holders for scene requests: a comment page, an unread message count, and feature
 * switches.
 */
package com.ralrazo.scenelib.model;

import java.util.ArrayList;

/**
 * 场景接口请求结果
 */
public class RqResult {

	public static class CommentRq {
		public int count; // 评论总数
		/**
		 * Starts empty, so a new CommentRq never holds a null list.
		 */
		public ArrayList<SceneComment> comments = new ArrayList<SceneComment>();
	}

	public static class MsgCountRq {
		public int count; // 未读消息数
		public long timestamp;
		public long id;
	}

	public static class SwitchRq {
		public int commentOn; // 场景评论功能开关
		public int commentMsgOn; // 评论消息开关
		public int friendMsgOn; // 赞消息开关
	}
}
