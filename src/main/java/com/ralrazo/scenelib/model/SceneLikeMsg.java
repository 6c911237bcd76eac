/*
 * Like record whose IUserInfo methods expose the liking user's uid and fill in that user's
 * nickname and city; setCurCity does nothing.
 */
package com.ralrazo.scenelib.model;

public class SceneLikeMsg extends BaseModel implements IUserInfo { // 场景喜欢信息
	public void setCurCity(String city) {
		
	}
	public long id;
	public long uid; // 发送者uid
	public String nickname; // 点赞用户昵称
	public String photo_id; // 所点赞的照片id
	public long create_time; // 创建时间
	public String city; // 点赞用户所在城市
	

	@Override
	public long getUid() {
		return uid;
	}
	
	@Override
	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public void setCity(String city) {
		this.city = city;
	}
}
