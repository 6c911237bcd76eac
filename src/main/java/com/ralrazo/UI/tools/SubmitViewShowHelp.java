/*
 * Keeps a process-wide map of recorded views keyed by each view's hashCode, and lets callers
 * forget the records for recorded views found under a view group. The singleton is created lazily
 * with double-checked locking on the class. ViewInformation carries no fields, so the map only
 * tracks which hashes are present.
 */
package com.ralrazo.UI.tools;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class SubmitViewShowHelp {

    public static SubmitViewShowHelp sInstance;

    public static SubmitViewShowHelp getInstance() {
        if (sInstance == null) {
            synchronized (SubmitViewShowHelp.class) {
                if (sInstance == null) {
                    sInstance = new SubmitViewShowHelp();
                }
            }
        }
        return sInstance;
    }


    /**
     * Views are matched by their hashCode value, not by reference.
     */
    public Map<Integer, ViewInformation> viewInfos = new HashMap<Integer, ViewInformation>();

    public static class ViewInformation {
    }

    /**
     * 清除缓存
     */
    public void clear() {
        if (viewInfos != null) {
            viewInfos.clear();
        }
    }

    /**
     * 递归移除viewgroup下所有已记录的view
     */
    public void removeSubmitViews(ViewGroup viewGroup) {
        // Returns at once when nothing is recorded, which also ends the recursion early once the
        // map is empty.
        if (viewGroup == null || viewInfos == null || viewInfos.size() <= 0) {
            return;
        }

        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child != null) {
                // A recorded child is removed without descending into it, so recorded views nested
                // inside a recorded group keep their entries; only unrecorded groups are searched
                // recursively.
                ViewInformation viewInfo = viewInfos.get(child.hashCode());
                if (viewInfo != null) {
                    viewInfos.remove(child.hashCode());
                } else {
                    if (child instanceof ViewGroup) {
                        removeSubmitViews((ViewGroup) child);
                    }
                }
            }
        }
    }


}
