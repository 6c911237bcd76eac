/*
 * Generic over the task type T so any task record class can be stored.
 */
package com.belnevio.mobomarket.download.task;

/**
 * 任务信息的存储，返回值为影响的行数(插入为行号)，出错为-1
 */
public interface ITaskDatabaseProvider<T> {
	int insertTask(T task);

	int updateTask(T task);

	int deleteTask(T task);
}
