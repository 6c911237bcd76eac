/*
 * Serializable record of one download task: source URL, target directory and file, total size,
 * progress, title and id. Every field is public, so the accessors add no guard, and taskId has no
 * accessor at all.
 */
package com.nd.android.update;

import java.io.File;
import java.io.Serializable;

public class DowningTaskItem implements Serializable
{
	public String url = null;
	public String dirPath = null;
	public int totalSize = 0;
	public int progress = 0;
	/**
	 * File is itself Serializable, so saveDir and saveFile travel with the item when it is
	 * serialized.
	 */
	public File saveDir = null;
	public File saveFile = null;
	public String fileName;
	public String title;
	public int taskId;
	
	public String getDirPath()
	{
		return dirPath;
	}

	public int getTotalSize()
	{
		return totalSize;
	}

	public File getSaveDir()
	{
		return saveDir;
	}

	public File getSaveFile()
	{
		return saveFile;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getUrl()
	{
		return url;
	}

	public String getTitle()
	{
		return title;
	}

	public int getProgress() {
		return progress;
	}

	public void setSaveDir(File saveDir)
	{
		this.saveDir = saveDir;
	}

	public void setDirPath(String dirPath)
	{
		this.dirPath = dirPath;
	}

	public void setSaveFile(File saveFile)
	{
		this.saveFile = saveFile;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setTotalSize(int totalSize)
	{
		this.totalSize = totalSize;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public void setTitle(String title){
		this.title = title;
	}

	/**
	 * Leaves every field at its default (null or 0), so callers fill the item in through the
	 * setters or the public fields.
	 */
	public DowningTaskItem()
	{
	}

}
