package com.ralrazo.utils.photo;

import java.io.Serializable;

public class PhotoPickParams implements Serializable {

    /**
     * An empty url means no watermark is added.
     */
    public String url;                              // 水印图片地址

    public boolean compress = true;         // 是否压缩
    /**
     * 100 * 1024 = 102400 bytes.
     */
    public int maxSize = 100 * 1024;                // 最大字节数
    /**
     * A value of 0 or less turns pixel scaling off.
     */
    public int maxPixel = 1280;                      // 最大边 (超过会缩放)

    public boolean crop = true;                     // 是否裁切
    public int aspectX = 3;                         // 裁切X 值
    public int aspectY = 4;                         // 裁切Y 值
    /**
     * 0 keeps the crop library's default output size.
     */
    public int outputX = 0;                         // 裁切后 输出图片X 像素
    public int outputY = 0;                         // 裁切后 输出图片Y 像素

    public boolean clearCache = true;                       // 是否清除缓存

    public int requestCode = 4098;                       // 工程内请求码
    /**
     * Passed as the limit for gallery picks only.
     */
    public int maxCount=1;                                         // 选择图片数量
}
