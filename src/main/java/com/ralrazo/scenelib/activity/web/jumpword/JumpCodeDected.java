/*
 * Base for code-word detectors: each holds the characters a code is made of and the URL it opens,
 * and subclasses decide which screens check and how to reset.
 */
package com.ralrazo.scenelib.activity.web.jumpword;

import android.app.Activity;

/**
 * 口令跳转：口令由 codeChars 中的字符组成，识别后打开 jumpUrl。
 * 本应用网页复制出去的口令会被记下，不再识别
 */
public abstract class JumpCodeDected {
    public static String copiedCode;

    public String codeChars;
    public String jumpUrl;

    public JumpCodeDected(String codeChars, String jumpUrl) {
        this.codeChars = codeChars;
        this.jumpUrl = jumpUrl;
    }

    /**
     * 返回 true 表示当前页面可以识别口令
     */
    public abstract boolean checkActivity(Activity activity);

    public abstract void reset();

    /**
     * Only the latest copied code is kept, and it is shared by all detectors.
     */
    public static void recordCopiedCode(String code) {
        copiedCode = code;
    }
}
