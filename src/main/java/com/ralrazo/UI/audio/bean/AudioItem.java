/*
 * Holds the display fields of one album row in a multi-type list. fromAlbum copies the cover,
 * track count, play count and title out of an SDK Album and keeps the Album itself. getItemType
 * returns 0 here, and AudioAdItem overrides it with 1 or 2.
 */
package com.ralrazo.UI.audio.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.opensdk.model.album.Album;

public class AudioItem implements MultiItemEntity {
    public String coverUrl;
    public long trackCount;
    public long playCount;
    public String title;
    /**
     * fromAlbum stores the source Album here as a plain Object, so readers must cast it back.
     */
    public Object album;
    public static AudioItem fromAlbum(Album entity) {
        AudioItem item = new AudioItem();
        item.coverUrl = entity.getCoverUrlMiddle();
        item.trackCount = entity.getIncludeTrackCount();
        item.playCount = entity.getPlayCount();
        item.title = entity.getAlbumTitle();
        item.album = entity;
        return item;
    }

    /**
     * Works like fromAlbum, but when the flag is true and getLastUptrack() returns a track with a
     * non-empty title, that title replaces the album title. A null track or an empty title keeps
     * the album title.
     */
    public static AudioItem fromAlbumWithLastTrack(Album entity, boolean needReplaceWithLatestTrack) {
        AudioItem item = fromAlbum(entity);
        if (needReplaceWithLatestTrack && entity.getLastUptrack() != null && !TextUtils.isEmpty(entity.getLastUptrack().getTrackTitle())) {
            item.setTitle(entity.getLastUptrack().getTrackTitle());
        }
        return item;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getTrackCount() {
        return trackCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getTitle() {
        return title;
    }

    public Object getAlbum() {
        return album;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbum(Object album) {
        this.album = album;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
