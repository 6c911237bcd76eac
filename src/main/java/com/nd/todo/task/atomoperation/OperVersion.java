/*
 * Maps Version entities to tb_version in the CfgDBHelper database, keyed by versionid for the
 * inherited insert and update. fillContentValues puts all ten columns unconditionally, including
 * id. It casts without a type check, so passing any other entity throws ClassCastException.
 */
package com.nd.todo.task.atomoperation;

import android.content.ContentValues;

import com.nd.todo.task.dbreposit.CfgDBHelper;
import com.nd.todo.task.entity.Version;
import com.nd.todo.task.entity._BaseClass;

/**
 * @brief tb_version表的操作
 */
public class OperVersion extends OperBaseClass {

	public OperVersion() {
		super();
		super.tableName = "tb_version";
		super.keyColumn = "versionid";
		super.db = CfgDBHelper.getInstance();
	}

	/**
	 * 填充版本字段
	 * 
	 * @param _bean
	 * @param cv
	 */
	@Override
	public void fillContentValues(_BaseClass _bean, ContentValues cv) {
		Version bean = (Version) _bean;

		cv.put("id", bean.id);
		cv.put("versionid", bean.versionid);
		cv.put("version", bean.version);
		cv.put("dstid", bean.dstid);
		cv.put("srcid", bean.srcid);
		cv.put("srcversion", bean.srcversion);
		cv.put("dstversion", bean.dstversion);
		cv.put("type", bean.type);
		cv.put("edition_type", bean.edition_type);
		cv.put("uid", bean.uid);

	}
}
