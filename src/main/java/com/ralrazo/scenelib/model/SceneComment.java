/*
 * Comment record identified by id; equality and hashing use only id, and the IUserInfo methods
 * read uid and fill in nickname and city.
 */
package com.ralrazo.scenelib.model;

public class SceneComment extends BaseModel implements IUserInfo { // 场景评论
	
	public void setCurCity(String city) {
		
	}
	// 评论信息

	public long id;
	public long org_id; // 评论组织id 一条评论可以构成一个组织
	public long org_uid; // 组织uid
	public long uid; // 评论人uid
	public String nickname; // 评论人昵称
	public String city; // 评论人城市
	public String text; // 评论内容
	public long create_time; // 创建时间


	@Override
	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public long getUid() {
		return uid;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		SceneComment aisleLike = (SceneComment) o;

		if (id != aisleLike.id)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR of its two halves, e.g. id 0x100000002 gives 1 ^
		// 2 = 3.
		return (int) (id ^ (id >>> 32));
	}
}
