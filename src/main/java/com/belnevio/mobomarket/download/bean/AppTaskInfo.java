/*
 * Describes an app download task on top of the generic task info: it adds package name, version
 * code, mode, thread count, primary and backup URLs and a finished flag. The constructor registers
 * the extensions that the inherited local-file scan probes. checkValid requires a package name, a
 * base URL and a non-negative version code, and fills an empty name from the package name. The
 * task key is the bare name, and the target file is always that name plus ".apk" inside the apps
 * directory.
 */
package com.belnevio.mobomarket.download.bean;

import android.text.TextUtils;

import com.belnevio.mobomarket.download.mgr.Enviroment;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;

import java.io.File;
import java.io.Serializable;

public class AppTaskInfo extends TaskInfo implements Serializable{

	public int mode = 0;
	public int threadCount = 4;
	public String downloadUrl;
	public String backupUrl;
	public String pkgName;
    public int versionCode;
	public String logTag;
    public boolean finished = false;
	
	/**
	 * The base list starts empty, so these three are the only candidates checkLocalFile tries when
	 * no extension is set, in this order; if both game.npk and game.apk exist, the .npk file wins.
	 */
	public AppTaskInfo(){
		super();
		validExtensions.add(".npk");
		validExtensions.add(".apk");
        validExtensions.add(".xdt");
	}

    public void setTaskType(TaskType type) {

    }

    @Override
	public int checkValid(){
        String pkgName = getPkgName();
        int versionCode = getVersionCode();
		if(TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(super.url) || versionCode < 0){
            if(DebugConfig.DEBUG) DebugLog.error(logTag,"任务信息错误：" + toString());
			return -10;
		}else{
			if(TextUtils.isEmpty(super.getName())){
				super.setName(getPkgName());
			}
			return 0;
		}
	}
	
	@Override
	public String getDownloadDir(){
		return Enviroment.appsDir;
	}
	
	@Override
	public String getTaskKey(){
		return this.name;
	}
	
	@Override
	public File getFile() {
		return new File(getDownloadDir(), getTaskKey() + ".apk");
	}

	public enum TaskType
	{
		APP_NORMAL, // 一般任务
		APP_INCREASE, // 增量更新
		APP_NPK, // npk更新
	}
	
	public String toString() { 
        return "AppTaskInfo [name=" + this.name 
        		+ "], vc=" + versionCode + "]";
	}

	public int getMode() {
		return mode;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getBackupUrl() {
		return backupUrl;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * No method in this class clears the flag once set.
	 */
	public void markFinished() {
		this.finished = true;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setBackupUrl(String backupUrl) {
		this.backupUrl = backupUrl;
	}
	
}
