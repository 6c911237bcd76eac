/*
 * Describes a generic download task: URL, name, id, sizes, extension, priority, status, error code
 * and CDN metrics. The local file is found lazily. The first isFileExists call runs
 * checkLocalFile, which probes <downloadDir>/<taskKey><extension>, records the file and its sizes,
 * or else restores the downloaded size from a ".md.cfg" progress file read through
 * MultiThreadDownloadEngine. File names and equals both rest on getTaskKey, which is name plus "_"
 * plus task id.
 */
package com.belnevio.mobomarket.download.bean;

import android.text.Html;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.engine.MultiThreadDownloadEngine;
import com.belnevio.mobomarket.download.mgr.Enviroment;
import com.belnevio.mobomarket.download.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class TaskInfo implements Serializable {

	public String url;
	public String category;
	public File file;
	public int taskId = -1;
	/**
	 * Starts at -1 until a caller or checkLocalFile sets it.
	 */
	public long fileSize = -1;
	public long downloadedSize = 0;
	public String name = "";
	public String extension = "";
	public ArrayList<String> validExtensions = new ArrayList<String>();
	public CDNInfo cdnInfo = new CDNInfo();
    public long contentLength = -1;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long startTime = -1;
    /**
     * checkLocalFile reads the .md.cfg progress file only while this equals 3.
     */
    public int engineType = 3;
	public int errorCode = -100;
    public int status = 0;
    public int priority = 10;
    
    public String getUrl() {
        return url;
    }
    
    /**
     * Null or empty input is ignored, so an existing URL cannot be cleared through this setter.
     */
    public void setUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
    }
    
    /**
     * taskId starts at -1, so setTaskId with a value of 0 or more must be called before this can
     * return 0.
     */
    public int checkValid(){
        if(TextUtils.isEmpty(url) || taskId < 0){
            return -10;
        }else{
            return 0;
        }
    }

	
	public boolean isValidExtension(String extension){
		// The argument is lower-cased before lookup, so ".APK" matches ".apk"; a null argument
		// throws NullPointerException.
		return validExtensions.contains(extension.toLowerCase());
	}
	
	public String getDownloadDir(){
		// Creates the root directory as a side effect of asking for it.
		File file = new File(Enviroment.rootPath);
		if(!file.exists()){
			file.mkdirs();
		}
		return Enviroment.rootPath;
	}
	
	public boolean isHighPriority(){
		// Only exactly 15 counts as high; larger values do not.
		return this.priority == 15;
	}
	
	/**
	 * Set by checkLocalFile, so isFileExists scans the disk at most once unless a caller resets
	 * this.
	 */
	public boolean scanned = false;
	public boolean isFileExists(){
		if(!scanned){
			checkLocalFile();
		}
		return FileUtils.exists(this.getFile());
	}

	public String getCategory() {
	    return category;
	}

	public CDNInfo getCdnInfo() {
		return cdnInfo;
	}

	public String getName() {
		// Decodes HTML entities, so a stored "a&amp;b" reads as "a&b"; getTaskKey uses the raw
		// field instead.
		return Html.fromHtml(name).toString();
	}

	public long getContentLength() {
		return contentLength;
	}

	public long getDownloadedSize() {
		// A negative stored size falls back to the length of the file on disk, or 0 if there is
		// none.
		if (downloadedSize >= 0) {
			return downloadedSize;
		} else {
			if(FileUtils.exists(this.file) ){
				return file.length();
			}
			return 0;
		}
	}

	public int getEngineType() {
		// Returns 3 whatever engineType holds.
		return 3;
	}

	public int getPriority() {
		return priority;
	}

	public int getStatus() {
		return status;
	}
	
	public File getFile(){
		// The first non-null result is cached; while extension is empty and nothing is cached this
		// returns null.
		if(file != null){
			return file;
		}
		if(!TextUtils.isEmpty(extension)){
			file = new File(getDownloadDir(), getTaskKey() + extension);
		}
		return file;
	}

	public int getTaskId() {
		return taskId;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getExtension() { 
		return extension; 
	}

	public int getErrorCode() {
		return errorCode;
	}


	/**
	 * Example: with key "game_7" and extension ".apk", it checks rootPath/game_7.apk, and if that
	 * is absent and engineType is 3 it reads rootPath/game_7.apk.md.cfg. With an empty extension
	 * and no match, the progress file name is just the key plus ".md.cfg".
	 */
	public void checkLocalFile(){
		boolean found = false;
		File file = null;
		if(TextUtils.isEmpty(extension)){
			for(String item : validExtensions){
				file = new File(getDownloadDir(), getTaskKey() + item);
				if(file.exists()){
					found = true;
					setFile(file);
					extension = item;
					break;
				}
			}
		}else{
			file = new File(getDownloadDir(), getTaskKey() + extension);	
			if(file.exists()){
				found = true;
				setFile(file);
			}
		}
		scanned = true;

		if(found ){
			// A finished file sets both sizes to its length, so downloaded equals total.
			setDownloadedSize(file.length());
            setFileSize(file.length());
		}else if(engineType == 3){
			File e = new File(getDownloadDir(), getTaskKey() + extension + ".md.cfg");
			if(e.exists()){				
				MultiThreadDownloadEngine.MultiTaskInfo multiTaskInfo = MultiThreadDownloadEngine.readTaskInfo(e);
				if(multiTaskInfo != null){
                    setDownloadedSize(multiTaskInfo.singleTaskInfo.haveDoneSize);
				}
			}
		}
	}

	public String getTaskKey(){
	    return name + "_" + taskId;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setExtension(String extension) {
		// Empty input is ignored, and a file already cached by getFile keeps its old extension.
		if(TextUtils.isEmpty(extension)){
			return;
		}
		if (!extension.equals(this.extension)) {
			this.extension = extension;
		}
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setEngineType(int engineType) {
		this.engineType = engineType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setName(String name) {
		this.name = name;
	}

    @Override
	public boolean equals(Object o) {
    	if(o == null){
    		return false;
    	}
		TaskInfo taskInfo = (TaskInfo) o;
		// Only the task keys are compared, so tasks with equal name and id are equal whatever
		// their URLs.
		return getTaskKey().equals(taskInfo.getTaskKey());
	}

}
