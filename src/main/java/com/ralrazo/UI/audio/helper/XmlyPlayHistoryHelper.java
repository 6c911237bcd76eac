/*
 * Keeps a play history per album for the audio player: an LRU cache of up to 50 album entries in
 * memory, each entry also saved as JSON under its own preference key, plus a comma-joined id list
 * that records the cache order. The static block reloads that list and its entries the first time
 * the class is used. onTrackPlayed picks or creates the entry for the playing track's album, makes
 * it currentItem, and writes both the entry and the id list. updateProgress then changes
 * currentItem's position and writes it again. getRecentItems reads the cache newest first.
 */
package com.ralrazo.UI.audio.helper;

import android.text.TextUtils;
import android.util.LruCache;

import com.blankj.utilcode.util.GsonUtils;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.audio.bean.AlbumPlayHistoryItem;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlyPlayHistoryHelper {
    /**
     * get and put move an album to the most recently used end, and snapshot lists entries from
     * least to most recently used; getRecentItems and saveAlbumIds both rely on that order.
     */
    public static final LruCache<Long, AlbumPlayHistoryItem> albumCache = new LruCache<>(50);
    /**
     * Entry that updateProgress and saveCurrentItem write to. onTrackPlayed sets it, and
     * loadHistory leaves it at the last id in the stored list.
     */
    public static AlbumPlayHistoryItem currentItem;

    static {
        loadHistory();
    }

    public static AlbumPlayHistoryItem buildItem(Track track) {
        AlbumPlayHistoryItem item = new AlbumPlayHistoryItem();
        fillTrackInfo(item, track);
        if (track.getAlbum() != null) {
            item.albumId = track.getAlbum().getAlbumId();
            item.albumTitle = track.getAlbum().getAlbumTitle();
            item.coverUrlLarge = track.getAlbum().getCoverUrlLarge();
        }
        return item;
    }

    public static AlbumPlayHistoryItem getCurrentItem() {
        return currentItem;
    }

    public static AlbumPlayHistoryItem getCachedItem(Long aId) {
        return albumCache.get(aId);
    }

    /**
     * Returns null when no JSON is stored for the album.
     */
    public static AlbumPlayHistoryItem loadItem(Long aId) {
        String key = "KEY_AUDIO_PLAY_HISTORY_ALBUM_" + aId;
        String json = Setting.getString("KEY_AUDIO_XM", key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, AlbumPlayHistoryItem.class);
    }

    /**
     * The snapshot is oldest first, so taking from the end gives newest first. count is clamped to
     * 0..size: asking for 3 with 5 cached returns the last three, newest first, and a negative
     * count returns an empty list.
     */
    public static List<AlbumPlayHistoryItem> getRecentItems(int count) {
        Map<Long, AlbumPlayHistoryItem> map = albumCache.snapshot();
        Set<Long> keys = map.keySet();
        LinkedList<AlbumPlayHistoryItem> items = new LinkedList<>();
        for (Long key : keys) {
            items.add(map.get(key));
        }

        List<AlbumPlayHistoryItem> result = new ArrayList<>();
        int sum = Math.max(0, Math.min(items.size(), count));
        for (int i = 0; i < sum; i++) {
            result.add(items.removeLast());
        }

        return result;
    }

    /**
     * The stored ids come in the order saveAlbumIds wrote them, oldest first, so putting them in
     * turn rebuilds the same LRU order and leaves currentItem at the most recent album.
     */
    public static void loadHistory() {
        String s = Setting.getString("KEY_AUDIO_XM", "KEY_AUDIO_PLAY_HISTORY_ALBUM_LIST", "");
        if (TextUtils.isEmpty(s)) {
            return;
        }

        String[] ids = s.split(",");
        for (String i : ids) {
            Long id = Long.parseLong(i);
            currentItem = loadItem(id);
            albumCache.put(id, currentItem);
        }
    }

    public static void updateProgress(int currPos, int duration) {
        if (currentItem == null) {
            return;
        }

        // Clamping to 1 prevents division by zero. A save happens only when the whole percent
        // changes: with duration 200000, moving from 150000 to 151000 stays at 75 and writes
        // nothing, while 152000 reaches 76 and saves.
        duration = Math.max(duration, 1);
        int oldRate = currentItem.currPos * 100 / duration;
        int newRate = currPos * 100 / duration;

        currentItem.currPos = currPos;
        currentItem.duration = duration;

        if (newRate != oldRate) {
            saveCurrentItem();
        }
    }

    public static void removeItem(AlbumPlayHistoryItem oldItem) {
        if (oldItem == null) {
            return;
        }

        String key = "KEY_AUDIO_PLAY_HISTORY_ALBUM_" + oldItem.albumId;
        // apply writes the removal to the preference store asynchronously.
        Setting.getPreferences("KEY_AUDIO_XM").edit().remove(key).apply();
    }

    public static void saveCurrentItem() {
        String json = GsonUtils.toJson(currentItem);
        String key = "KEY_AUDIO_PLAY_HISTORY_ALBUM_" + currentItem.albumId;
        Setting.getPreferences("KEY_AUDIO_XM").edit().putString(key, json).apply();
    }

    /**
     * Writes the ids in cache order, oldest first, for example "12,34,56", which is the format
     * loadHistory splits.
     */
    public static void saveAlbumIds() {
        Set<Long> keys = albumCache.snapshot().keySet();
        StringBuilder sb = new StringBuilder();
        for (Long k : keys) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(k);
        }

        Setting.putString("KEY_AUDIO_XM", "KEY_AUDIO_PLAY_HISTORY_ALBUM_LIST", sb.toString());
    }

    /**
     * Null tracks and tracks without an album change nothing.
     */
    public static void onTrackPlayed(Track track) {
        if (track == null) {
            return;
        }

        if (track.getAlbum() != null) {
            Long albumId = track.getAlbum().getAlbumId();
            // get also marks an album that is already cached as most recently used, so it moves to
            // the end of the saved id list.
            AlbumPlayHistoryItem old = albumCache.get(albumId);
            if (old == null) {
                AlbumPlayHistoryItem item = buildItem(track);
                old = albumCache.put(albumId, item);
                currentItem = item;
                removeItem(old);
            } else {
                currentItem = old;
                fillTrackInfo(old, track);
            }

            saveCurrentItem();
            saveAlbumIds();
        }
    }

    public static void fillTrackInfo(AlbumPlayHistoryItem item, Track track) {
        item.trackId = track.getDataId();
        item.trackTitle = track.getTrackTitle();
        // getDuration is multiplied by 1000 before it is stored, so 180 becomes 180000.
        item.duration = track.getDuration() * 1000;
    }
}
