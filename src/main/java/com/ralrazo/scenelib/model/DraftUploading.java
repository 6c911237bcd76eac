/*
 * Draft of an unpublished scene: upload data plus the chosen topic.
 */
package com.ralrazo.scenelib.model;

/**
 * 未发布的场景草稿，比上传信息多记录所选话题
 */
public class DraftUploading extends Uploading {
	public TopicInfo mTopicInfo;
}
