package com.ralrazo.scenelib.model;

import org.json.JSONObject;

/**
 * Photos and location are nested plain classes. Weather and watermark data stay as raw org.json
 * objects.
 */
public class SceneExtInfo extends BaseModel {
	public int channel;
	public String id; // scene_id
	public String desc; // 简介
	public long creator; // 创建人
	public long create_time; // 创建时间
	public int favor_num;// 收藏数
	public int comments;// 评论数
	public int c_comment_on;// 评论功能开关（ 1：打开 0、NULL：关闭 2：回复开启评论功能）
	public int weather_stat;
	public JSONObject watermarkJson; // 水印信息
	public JSONObject weatherJson; // 气象信息
	public String tags; // 标签信息
	public Location location; // 位置信息
	public Photo[] photos; // 照片信息
	public TopicInfo topicInfo;

	public String getLocationJsonString() {
		return null;
	}
	
	public String getPhotoJsonString() {
		return null;
	}

	public static class Photo {
		public int width; // 宽
		public int height; // 高
		/**
		 * Marks a photo as a cover; the flag is per photo.
		 */
		public boolean isCover;
		public String photoId;
		public int favorNum; // 点赞数
		public boolean favored; // 自己是否已点赞
		public int seeNum; // 浏览数
	}

	public static class Location {
		public String address; // 位置
		public String city; // 城市
		public String name; // poi名称
		public long poiId; // 位置id
		public double latitude; // 纬度
		public double longitude; // 经度
		public long cityCode; // 城市代码
		public String addressShort; // 简短地址
	}
}
