package com.nd.todo.task.atomoperation;

import com.nd.todo.task.entity._BaseClass;

/**
 * @brief 原子操作接口
 */
public interface IAtomInterface {
	/** 插入一条信息，返回数据库结果 */
	int insert(_BaseClass bean);

	/** 按主键更新，返回更新条数 */
	int update(_BaseClass bean);
}
