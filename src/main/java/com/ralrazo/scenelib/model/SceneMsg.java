/*
 * Message record whose IUserInfo side is the sender: getUid returns actor and setNickName writes
 * actor_nickname, so receiver_nickname is never filled through that interface. setCurCity does
 * nothing. SceneInfo's SceneMsg constructor reads scene_id, city and photo_id from it.
 */
package com.ralrazo.scenelib.model;

import com.ralrazo.scenelib.common.SceneConst;

public class SceneMsg  extends BaseModel implements IUserInfo { // 消息
	public void setCurCity(String city) {
	}
	// 消息信息

	public long id;
	public SceneConst.MESSAGE_TYPE mType; // 消息类型
	public String scene_id; // 场景id
	public String photo_id; // 照片id
	public String city; // 发动消息的人所在城市
	public long actor; // 发送消息用户
	public long receiver; // 接收消息用户
	public String actor_nickname; // 发动消息昵称
	public String receiver_nickname; // 接收消息昵称
	public long event_time; // 发生时间
	public String reply; // 回复内容
	public String body; // 信息类型
	
	
	public long comment_id ; // 评论id
	@Override
	public long getUid() {
		return actor;
	}

	@Override
	public void setNickName(String nickname) {
		this.actor_nickname = nickname;
	}

	@Override
	public void setCity(String city) {
		this.city = city;
	}
}
