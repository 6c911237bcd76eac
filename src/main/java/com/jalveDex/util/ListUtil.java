/*
 * Null-tolerant collection helpers in which isNotEmpty treats null and empty alike. Both add
 * methods use it, so a null or empty source leaves the destination untouched.
 */
package com.jalveDex.util;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.List;

/**
 * 列表工具类
 */
public class ListUtil {

    /**
     * 若srcList非空,则添加进destList列表中
     */
    public static <T> void addAllIfNotEmpty(@NonNull Collection<T> destList, Collection<? extends T> srcList) {
        if (isNotEmpty(srcList)) {
            destList.addAll(srcList);
        }
    }

    /**
     * 若srcList非空，则根据index插入到destList中
     */
    public static <T> void addAllAtIfNotEmpty(@NonNull List<T> destList, int index, Collection<? extends T> srcList) {
        if (isNotEmpty(srcList)) {
            // index must lie within 0..destList.size(), but it is only checked when the source is
            // non-empty; with an empty source, an out-of-range index throws nothing.
            destList.addAll(index, srcList);
        }
    }

    /**
     * 判断列表是否为空
     */
    public static <T> boolean isEmpty(Collection<T> destList) {
        return !isNotEmpty(destList);
    }

    /**
     * 判断列表是否非空
     */
    public static <T> boolean isNotEmpty(Collection<T> destList) {
        // Null counts as empty, so isEmpty(null) is true.
        return destList != null && !destList.isEmpty();
    }

}
