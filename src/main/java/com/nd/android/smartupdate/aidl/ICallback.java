package com.nd.android.smartupdate.aidl;

import android.os.IInterface;

/**
 * UpdateService的回调.
 */
public interface ICallback extends IInterface {

	public void onStart();

	/**
	 * @param totalSize
	 *            总大小
	 */
	public void onTotalSize(long totalSize);

	/**
	 * 升级包下载过程中的进度.
	 */
	public void onDownloadProgress(long progress, long totalSize);

	public void onFailed();

	public void onError();
}
