/*
 * Carries one grid image's thumbnail and full-size URLs plus its cell's window position and size;
 * it is Serializable so a list of them can be put in an Intent bundle.
 */
package com.ralrazo.forum.view.nineGridLayout;

import java.io.Serializable;

/**
 * 图片信息
 */
public class ImageInfo implements Serializable {

	public String thumbnailUrl;
	public String bigImageUrl;
	/**
	 * Filled in by the grid adapter right before the preview opens; the Y value has the status bar
	 * height taken off.
	 */
	public int imageViewX,imageViewY;
	public int imageWidth;
	public int imageHeight;

	public ImageInfo(String thumbnailUrl, String bigImageUrl) {
		this.thumbnailUrl = thumbnailUrl;
		this.bigImageUrl = bigImageUrl;
	}
	
	public void setSize(int width, int height) {
		this.imageWidth = width;
		this.imageHeight = height;
	}

	@Override
	public String toString() {
		return "ImageInfo{" +
				"imageViewY=" + imageViewY +
				", imageViewX=" + imageViewX +
				", imageWidth=" + imageWidth +
				", imageHeight=" + imageHeight +
				", bigImageUrl='" + bigImageUrl + '\'' +
				", thumbnailUrl='" + thumbnailUrl + '\'' +
				'}';
	}
}
