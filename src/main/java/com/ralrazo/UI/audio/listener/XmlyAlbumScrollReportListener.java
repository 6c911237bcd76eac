/*
 * Base scroll listener for album lists. It reports browse records as new positions come into view
 * and hands the visible range to an XmlyExposureListener for exposure tracking. Subclasses supply
 * the items for a position range through getItems. Only lists with a LinearLayoutManager are
 * handled.
 */
package com.ralrazo.UI.audio.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.dalneno.audioxm.XmlySdk;
import com.dalneno.audioxm.param.AlbumBrowseRecord;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于上报专辑浏览记录
 */
public abstract class XmlyAlbumScrollReportListener extends RecyclerView.OnScrollListener {
    /**
     * Highest last-visible position already reported; it is -1 before the first report and after
     * resetExposure.
     */
    public int lastReportedPos = -1;
    public final XmlyExposureListener exposureListener;

    public XmlyAlbumScrollReportListener() {
        exposureListener = new XmlyExposureListener(this);
    }

    public abstract List<AudioItem> getItems(int start, int end);

    public final void reportBrowse(int start, int end, int count) {
        // Reports only when the list reaches further than before, starting from the last reported
        // position. With lastReportedPos 5 and positions 3 to 9 visible, items 5 to 9 are fetched
        // and lastReportedPos becomes 9. Scrolling back up reports nothing.
        if (end > lastReportedPos) {
            start = Math.max(start, lastReportedPos);
            lastReportedPos = end;

            List<AudioItem> items = getItems(start, end);
            if (items != null && !items.isEmpty()) {
                List<AlbumBrowseRecord> records = new ArrayList<>();
                for (AudioItem item : items) {
                    AlbumBrowseRecord record = toBrowseRecord(item.getAlbum());
                    if (record != null) {
                        records.add(record);
                    }
                }

                // Uploads only when getItems returned items. Records for items whose album is not
                // an Album are dropped, so the uploaded list may be empty.
                XmlySdk.uploadAlbumBrowseRecords(records);
            }
        }
    }

    /**
     * Returns null for anything that is not an Album, including null. Otherwise the record is
     * stamped with the current time in milliseconds.
     */
    public final AlbumBrowseRecord toBrowseRecord(Object obj) {
        if (obj instanceof Album) {
            AlbumBrowseRecord record = new AlbumBrowseRecord();
            record.album_id = ((Album) obj).getId();
            record.browsed_at = System.currentTimeMillis();

            return record;
        }

        return null;
    }

    /**
     * Ends the exposures of the visible range; resumeExposure starts them again for the same
     * range.
     */
    public void flushExposure() {
        exposureListener.unexposeCurrent();
    }

    public void resumeExposure() {
        exposureListener.exposeCurrent();
    }

    public void resetExposure() {
        lastReportedPos = -1;
        exposureListener.reset();
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;

            int last = llm.findLastVisibleItemPosition();
            int first = llm.findFirstVisibleItemPosition();

            // Browse reporting runs before the exposure update, using the same first and last
            // positions.
            reportBrowse(first, last, lm.getItemCount());
            exposureListener.onScrolled(recyclerView, first, last);
        }
    }
}
