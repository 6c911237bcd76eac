package com.sohu.android.plugin.utils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按加入顺序保存的查询参数，同名参数可有多个
 */
public class UrlParameterMultimap {
    public final List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>();

    public static UrlParameterMultimap newMultimap() {
        return new UrlParameterMultimap();
    }

    public UrlParameterMultimap add(String key, String value) {
        entries.add(new AbstractMap.SimpleImmutableEntry<String, String>(key, value));
        return this;
    }
}
