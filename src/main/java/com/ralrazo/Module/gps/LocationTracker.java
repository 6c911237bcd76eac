/*
 * Records text entries that may come from several threads in a synchronized list. add skips null
 * entries. getEntries takes the list's lock while it copies, because copying iterates over the
 * list.
 */
package com.ralrazo.Module.gps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 记录每次定位请求的轨迹
 */
public class LocationTracker {
    public final List<String> entries = Collections.synchronizedList(new ArrayList<String>());
    public void add(String entry) {
        if (entry == null) return;
        entries.add(entry);
    }

    public List<String> getEntries() {
        synchronized (entries) {
            return new ArrayList<String>(entries);
        }
    }

    public void clear() {
        entries.clear();
    }
}
