/*
 * Measures how long album and track items stay on screen and reports each exposure in batches.
 * startExposures saves a start time for each item and queues a zero-second record. endExposure
 * removes that start time and queues a record carrying the elapsed seconds and the original start
 * time. sendRecord posts records to ExposureHandler, which collects them in pendingRecords and
 * uploads up to 50 at a time; each new record restarts a 100 ms flush timer, so a burst is sent as
 * one upload.
 */
package com.ralrazo.UI.audio;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.dalneno.audioxm.XmlySdk;
import com.dalneno.audioxm.param.ExposureRecord;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class XmlyAlbumExposureHelper {

    /**
     * Keyed by the object from AudioItem.getAlbum, so matching depends on that object's equals and
     * hashCode; starting the same item again overwrites its start time.
     */
    public final HashMap<Object, Long> exposureTimes = new HashMap<>();
    /**
     * Copied into every record this helper builds.
     */
    public int position;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the helper, so
     * pendingRecords is only touched on that thread.
     */
    public final ExposureHandler handler = new ExposureHandler();

    public XmlyAlbumExposureHelper(int position) {
        this.position = position;
    }

    /**
     * Drops only the start times: records already queued still upload, and items cleared here
     * produce no end record.
     */
    public void clearExposures() {
        exposureTimes.clear();
    }

    public static class ExposureHandler extends Handler {
        private static final int MAX_AGGREGATE_CAPACITY = 50;
        private static final int MSG_ADD_EXPOSURE_RECORD = 1;
        private static final int MSG_FLUSH_EXPOSURE_RECORD = 2;
        private static final long FLUSH_DELAY = 100;

        public final LinkedList<ExposureRecord> pendingRecords = new LinkedList<>();

        private ExposureHandler() {
            super();
        }

        /**
         * Any message object that is not an ExposureRecord is ignored.
         */
        public final void enqueue(Object obj) {
            if (obj instanceof ExposureRecord) {
                pendingRecords.add((ExposureRecord) obj);
            }
        }

        public final void flush() {
            ArrayList<ExposureRecord> uploadList = new ArrayList<>();
            // With 120 records pending, one flush sends 50 and leaves 70 until a later sendRecord
            // schedules another flush.
            int recordCount = Math.min(pendingRecords.size(), MAX_AGGREGATE_CAPACITY);
            for (int i = 0; i < recordCount; i++) {
                uploadList.add(pendingRecords.removeFirst());
            }
            if (!uploadList.isEmpty()) {
                // Records are removed from the queue before the upload, and the callback ignores
                // both outcomes.
                XmlySdk.uploadExposureRecords(uploadList, new NoDatCallBack());
            }
        }

        public boolean hasCapacity() {
            return pendingRecords.size() < MAX_AGGREGATE_CAPACITY;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_EXPOSURE_RECORD:
                    enqueue(msg.obj);
                    break;
                case MSG_FLUSH_EXPOSURE_RECORD:
                    flush();
                    break;
            }
        }
    }

    /**
     * Discards both success and error, so upload results have no effect here.
     */
    public static class NoDatCallBack implements XmlySdk.DataCallBack<PostResponse> {
        private NoDatCallBack() {
        }

        @Override
        public void onSuccess(@Nullable PostResponse postResponse) {

        }

        @Override
        public void onError(int i, String s) {
        }
    }

    /**
     * 喜马拉雅专辑曝光数据
     */
    public final ExposureRecord buildRecord(Object item, double secs) {
        // Stays null for items that are neither Album nor Track, and for a Track without an album;
        // exposure_at defaults to the current time.
        ExposureRecord exposureRecord = null;
        if (item instanceof Album) {
            Album album = ((Album) item);
            exposureRecord = new ExposureRecord();
            exposureRecord.album_id = (album.getId());
        } else if (item instanceof Track) {
            Track track = ((Track) item);
            if (track.getAlbum() != null) {
                exposureRecord = new ExposureRecord();
                exposureRecord.album_id = (track.getAlbum().getAlbumId());
                exposureRecord.track_id = (track.getDataId());
            }
        }
        if (exposureRecord != null) {
            exposureRecord.position = (position);
            exposureRecord.exposure_at = (System.currentTimeMillis());
            exposureRecord.exposure_secs = (secs);
        }
        return exposureRecord;
    }

    public void endExposure(AudioItem audioItem) {
        Object item = audioItem.getAlbum();
        Long startTime = exposureTimes.remove(item);
        if (startTime != null) {
            // A start time of 1000 ms and a current time of 4500 ms give 3.5 seconds.
            double exposureSecs = (System.currentTimeMillis() - startTime) / 1000.0;
            ExposureRecord record = buildRecord(item, exposureSecs);
            // The record is stamped with the moment the exposure began, not the moment it ended.
            record.exposure_at = (startTime);
            if (record != null) {
                sendRecord(record);
            }
        }
    }

    public void endExposures(List<AudioItem> audioItems) {
        if (audioItems == null || audioItems.isEmpty()) {
            return;
        }
        for (AudioItem item : audioItems) {
            endExposure(item);
        }
    }

    public void startExposures(List<AudioItem> audioItems) {
        if (audioItems == null || audioItems.isEmpty()) {
            return;
        }
        for (AudioItem item1 : audioItems) {
            Object item = item1.getAlbum();
            ExposureRecord record = buildRecord(item, 0.0);
            if (record != null) {
                // A start time is saved only for items that produce a record, so endExposure later
                // finds nothing for other item types.
                exposureTimes.put(item, System.currentTimeMillis());
                sendRecord(record);
            }
        }
    }

    public final void sendRecord(ExposureRecord record) {
        // The add message goes first; a flush posted right after it, delayed or not, is handled
        // only once the record is in the queue.
        handler.obtainMessage(ExposureHandler.MSG_ADD_EXPOSURE_RECORD, record).sendToTarget();
        // Cancelling the pending flush debounces a burst of records into a single upload.
        handler.removeMessages(ExposureHandler.MSG_FLUSH_EXPOSURE_RECORD);
        if (handler.hasCapacity()) {
            handler.sendEmptyMessageDelayed(ExposureHandler.MSG_FLUSH_EXPOSURE_RECORD, ExposureHandler.FLUSH_DELAY);
        } else {
            handler.sendEmptyMessage(ExposureHandler.MSG_FLUSH_EXPOSURE_RECORD);
        }
    }

}
