/*
 * Strips tag-like text and collapses line breaks and tabs, e.g. "<b>a</b>\n\tb" becomes "a b".
 */
package com.ralrazo.utils;

/**
 * 文字清理
 */
public class ReplaceUtil {

    // 去掉html标签，换行、制表符换成空格
    public static String clean(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("<[^>]*>", "").replaceAll("[\\r\\n\\t]+", " ");
    }
}
