package com.nd.android.smartupdate.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 更新服务的AIDL接口.
 */
public interface IUpdateService extends IInterface {

	/**
	 * 开始下载.
	 * 
	 * @param savepath
	 *            保存路径
	 * @param callback
	 *            下载结果等信息
	 */
	public abstract void startDownload(String savepath, ICallback callback)
			throws RemoteException;
}
