// Stand-in for the Baidu AIP content check SDK: how an image is given (file path or URL).
package com.baidu.aip.contentcensor;

public enum EImgType {
    FILE, URL
}
