package com.nd.calendar.module;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.nd.calendar.dbrepoist.IDatabaseRef;

/**
 * FortuneModule returns syncPeople results unchanged beside its own -5 and -2 codes, so reusing
 * those values would be ambiguous. checkPeopleExists counts only 1 as present.
 */
public interface IPeopleListModule {

	
	/**
	 * 初始化
	 * @param dbRef
	 */
	public abstract void init(IDatabaseRef dbRef,IHttpModle httpModle);
	
	/**
	 * 同步用户账户列表
	 * @return 
	 */
	public abstract int syncPeople(long peopleId,String peopleGuid,IOnSyncProgress obTask);

	
	/**
	 * @param sGuid 用户guid
	 * @return 1 存在 ; 0 用户不存在;否则 失败
	 */
	public abstract int checkPeopleExists(String sGuid);
	
	/** 删除用户账户 
	 * @return */
	public abstract boolean deletePeople(long peopleId);
	
	/**
	 * 新增用户账户
	 * @param oNewPeopleInfo 新增用户账户
	 * @return 
	 */
	public abstract int insertPeople(PeopleInfo oNewPeopleInfo);
	
	/**
	 * 更新指定guid 的用户账户信息
	 * @param strPeopleGuid 指定更新用户Id
	 * @param oNewPeopleInfo 新用户账户信息
	 * @return 操作记录数
	 */
	public abstract int updatePeople(String strPeopleGuid,PeopleInfo oNewPeopleInfo);
	
	/**
	 * 同步进度回调类
	 */
	public interface IOnSyncProgress
	{
		/**
		 * 同步进度
		 * @param iStep 同步阶段
		 * @param iMaxStep 同步最后进度
		 * @param sOnStagText 阶段提示文字
		 */
		public void onProgress(int iStep,int iMaxStep,String sOnStagText);
	}
}
