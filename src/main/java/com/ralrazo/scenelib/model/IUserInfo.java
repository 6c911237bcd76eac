/*
 * Data with a sender uid that gets a nickname and city filled in.
 */
package com.ralrazo.scenelib.model;

/**
 * 带发送者的数据，按 uid 补上昵称和城市
 */
public interface IUserInfo {
	long getUid();

	void setNickName(String nickname);

	void setCity(String city);
}
