/*
 * Scenes under a topic, with a total and a time cursor.
 */
package com.ralrazo.scenelib.model;

import java.util.ArrayList;

/**
 * 话题下的场景列表
 */
public class TopicDetailInfo {
	public ArrayList<SceneInfo> scenes;
	public long time; // 服务器返回的 pre_timestamp，加载更多时作为游标
	public int total;
}
