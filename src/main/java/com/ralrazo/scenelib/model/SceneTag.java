/*
 * Serializable tag record, so IntentUtils passes it as a Serializable extra unless JSON is used;
 * equality and hashing use only id, ignoring name, status and isSelected.
 */
package com.ralrazo.scenelib.model;

import java.io.Serializable;

public class SceneTag extends BaseModel implements Serializable {
	// 场景标签
	public long id;
	public String name; // 名称
	public boolean status; // 开关
	public boolean isSelected;

	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		SceneTag aisleLike = (SceneTag) o;
		if (id != aisleLike.id)
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
