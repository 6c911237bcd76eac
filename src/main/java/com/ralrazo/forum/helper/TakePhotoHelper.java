/*
 * Builds photo-pick parameters for community posts and checks a chosen file against the upload
 * limit of 10 * 1024 * 1024 = 10,485,760 bytes.
 */
package com.ralrazo.forum.helper;

import com.ralrazo.utils.photo.PhotoPickParams;

import java.io.File;

/**
 * 社区发图的选图参数
 */
public class TakePhotoHelper {
    /** 可上传的单张图片最大字节数 */
    public static final long MAX_UPLOAD_SIZE = 10 * 1024 * 1024;

    /**
     * 不裁切，按默认大小压缩，最多选 maxCount 张
     */
    public static PhotoPickParams createPhotoPickParams(int maxCount) {
        PhotoPickParams params = new PhotoPickParams();
        params.crop = false;
        params.maxCount = maxCount;
        return params;
    }

    public static boolean isImageTooLarge(String path) {
        // File.length() returns 0 for a missing file, so a missing path is never reported as too
        // large.
        return new File(path).length() > MAX_UPLOAD_SIZE;
    }
}
