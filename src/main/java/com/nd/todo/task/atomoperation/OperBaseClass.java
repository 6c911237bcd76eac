/*
 * Base for per-table operations. A subclass sets db, tableName and keyColumn and implements
 * fillContentValues; insert and update then turn an entity into ContentValues and key the row on
 * keyColumn. The key is read through getPropertyValue, so the entity must expose a property named
 * like the key column.
 */
package com.nd.todo.task.atomoperation;

import android.content.ContentValues;

import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.todo.common.PubFun;
import com.nd.todo.common.StringHelp;
import com.nd.todo.task.entity._BaseClass;

/**
 * @brief 原子操作基类
 */
public abstract class OperBaseClass implements IAtomInterface {
	public IDataBaseRef db;
	public String tableName;
	public String keyColumn;

	public abstract void fillContentValues(_BaseClass entity,
			ContentValues initialValues);

	/**
	 * 插入一条信息，主键为空时生成UUID
	 * 
	 * @param bean
	 */
	@Override
	public int insert(_BaseClass bean) {
		ContentValues cv = new ContentValues();
		fillContentValues(bean, cv);

		Object keyValue = bean.getPropertyValue(keyColumn);
		
		String strKeyValue = null;
		// A Long key is written as a number; any other key is cast to String, so other key types
		// throw ClassCastException.
		if(keyValue instanceof Long){
			long lKey = (Long)keyValue;
			cv.put(keyColumn, lKey);
		}else{
			strKeyValue = (String)keyValue;
			// An empty key is replaced with a new UUID and written back to the bean, so the caller
			// sees the stored id.
			if (StringHelp.isEmpty(strKeyValue)) {
				strKeyValue = PubFun.newUuid();
				bean.setPropertyValue(keyColumn, strKeyValue);
			}
			cv.put(keyColumn, strKeyValue);
		}

		return db.insert(tableName, cv);
	}

	/**
	 * @brief 按主键更新
	 */
	@Override
	public int update(_BaseClass bean) {
		ContentValues cv = new ContentValues();
		fillContentValues(bean, cv);

		int updated = 0;
		// If fillContentValues adds no column, nothing is written and 0 is returned.
		if (cv.size() > 0) {
			Object keyValue = bean.getPropertyValue(keyColumn);
			String strKeyValue = null;
			if(keyValue instanceof Long){
				long lKey = (Long)keyValue;
				strKeyValue = Long.toString(lKey);
			}else{
				strKeyValue = (String)keyValue;
			}
			String where = keyColumn + "=?";
			String[] whereArgs = new String[] { strKeyValue };
			updated = db.update(tableName, cv, where, whereArgs);
		}
		return updated;
	}

}
