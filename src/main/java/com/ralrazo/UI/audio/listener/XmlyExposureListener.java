/*
 * Tracks which list positions are exposed and passes the items entering or leaving view to
 * XmlyAlbumExposureHelper, which starts or ends their exposures. exposedFlags records for each
 * position whether an exposure is running, so a position is started or ended only once per change.
 * Ranges come from XmlyAlbumScrollReportListener.onScrolled. Once an Activity context is seen,
 * that Activity's stop ends the visible range and its start resumes it.
 */
package com.ralrazo.UI.audio.listener;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.ralrazo.UI.audio.XmlyAlbumExposureHelper;
import com.ralrazo.UI.audio.bean.AudioItem;

import java.util.ArrayList;
import java.util.List;

public class XmlyExposureListener {

    @NonNull
    public final XmlyAlbumScrollReportListener scrollListener;

    public final XmlyAlbumExposureHelper exposureHelper = new XmlyAlbumExposureHelper(3);
    public final SparseBooleanArray exposedFlags = new SparseBooleanArray();

    public Utils.ActivityLifecycleCallbacks lifecycleCallbacks = null;
    /**
     * Registers at most one set of callbacks, and only when the list's context is an Activity.
     */
    public final void registerLifecycle(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }

        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityLifecycleCallbacksImpl();
            ActivityUtils.addActivityLifecycleCallbacks((Activity) context, (ActivityLifecycleCallbacksImpl) lifecycleCallbacks);
        }
    }

    /**
     * Exposures end when the Activity stops and restart for the stored visible range when it
     * starts again.
     */
    public class ActivityLifecycleCallbacksImpl extends Utils.ActivityLifecycleCallbacks {
        private ActivityLifecycleCallbacksImpl() {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            super.onActivityStarted(activity);
            exposeCurrent();
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            super.onActivityStopped(activity);
            unexposeCurrent();
        }
    }

    public XmlyExposureListener(@NonNull XmlyAlbumScrollReportListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Covers start inclusive to end exclusive, so 2 to 5 handles 2, 3 and 4. Positions already
     * exposed are skipped. A position whose getItems result is empty is still flagged.
     */
    public final void exposeRange(int start, int end) {
        List<AudioItem> items = new ArrayList<>();
        for (int i = start; i < end; i++) {
            if (!exposedFlags.get(i, false)) {
                List<AudioItem> itemList = scrollListener.getItems(i, i);
                if (itemList != null && !itemList.isEmpty()) {
                    items.add(itemList.get(0));
                }
            }

            exposedFlags.put(i, true);
        }

        exposureHelper.startExposures(items);
    }

    /**
     * Mirrors exposeRange: it ends only positions flagged as exposed, then clears the flag for
     * every position in the range.
     */
    public final void unexposeRange(int start, int end) {
        List<AudioItem> items = new ArrayList<>();
        for (int i = start; i < end; i++) {
            if (exposedFlags.get(i, false)) {
                List<AudioItem> itemList = scrollListener.getItems(i, i);
                if (itemList != null && !itemList.isEmpty()) {
                    items.add(itemList.get(0));
                }
            }

            exposedFlags.put(i, false);
        }

        exposureHelper.endExposures(items);
    }

    public int firstVisible = -1;
    public int lastVisible = -1;

    /**
     * 计算 RecyclerView 当前曝光的 Item
     *
     * @param recyclerView 曝光关联的列表视图
     */
    public final void onScrolled(RecyclerView recyclerView, int first, int last) {
        registerLifecycle(recyclerView.getContext());

        // Only a change of the first visible position triggers work; a change to the last position
        // alone is ignored.
        if (firstVisible == first) {
            return;
        }

        // On the first call firstVisible is -1, so any first position of 0 or more counts as
        // scrolling down and exposes from first up to last.
        boolean scrollDown = first > firstVisible;

        // Scrolling down from 0..4 to 2..6 ends 0 and 1 and starts 4 and 5. Scrolling up from 2..6
        // to 0..4 starts 0 and 1 and ends 4 and 5. Because end is exclusive, the position at last
        // is not started here.
        if (scrollDown) {
            unexposeRange(Math.max(firstVisible, 0), first);
            exposeRange(Math.max(lastVisible, first), last);
        } else {
            exposeRange(first, firstVisible);
            unexposeRange(last, lastVisible);
        }

        firstVisible = first;
        lastVisible = last;
    }

    /**
     * Does nothing before the first scroll callback, while both bounds are still -1.
     */
    public void exposeCurrent() {
        if (firstVisible >= 0 && lastVisible >= 0) {
            exposeRange(firstVisible, lastVisible);
        }
    }

    public void unexposeCurrent() {
        if (firstVisible >= 0 && lastVisible >= 0) {
            unexposeRange(firstVisible, lastVisible);
        }
    }

    /**
     * Ends the visible exposures first, then clears all flags and the helper's exposures. The
     * bounds go back to -1 so the next onScrolled treats its range as new.
     */
    public void reset() {
        unexposeCurrent();

        exposedFlags.clear();
        exposureHelper.clearExposures();

        firstVisible = -1;
        lastVisible = -1;
    }
}
