/*
 * Builds the audio recommendation list and the intents that open the player. The guess flow first
 * loads category names into a shared static map, then puts play-history entries at the front and
 * fills the list toward three items with guess-like albums from the SDK, skipping album ids
 * already present. Converters turn albums and history entries into AudioRecommendItem values with
 * a cAct=278 link. The intent builders send a track, an album, or the album's last updated track
 * to XmPlayerActivity.
 */
package com.ralrazo.UI.audio;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.UI.audio.activity.XmPlayerActivity;
import com.ralrazo.UI.audio.bean.AlbumPlayHistoryItem;
import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.helper.XmlyPlayHistoryHelper;
import com.ralrazo.UI.weather.bean.AudioRecommendItem;
import com.belnevio.mobomarket.download.helper.StringUtil;
import com.dalneno.audioxm.XmlySdk;
import com.nd.calendar.communication.http.UrlParse;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.LastUpTrack;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlyPlayerHelper {

    /**
     * Shared by every caller and filled by loadCategoriesThen inside the SDK callback; maps a
     * category id to its name.
     */
    public static Map<Long, String> categoryNames = new HashMap<>();

    public static void loadGuessUserLike(List<AudioRecommendItem> items, LoadGuessUserLikeCallBack callBack) {
        fetchGuessAlbums(items, callBack);
    }

    public static AudioRecommendItem toRecommendItem(Album album) {
        return XmlyPlayerHelper.albumToRecommendItem(album);
    }

    public static Map getCategoryNames() {
        return categoryNames;
    }

    public static AudioRecommendItem albumToRecommendItem(Album xmlyData) {
        AudioRecommendItem item = new AudioRecommendItem();
        item.title = xmlyData.getAlbumTitle();
        item.playInfo = StringUtil.formatNumber(xmlyData.getPlayCount());
        // The id is widened to long to match the map's key type; an id with no entry leaves the
        // category null.
        item.itemCategory = categoryNames.get((long) xmlyData.getCategoryId());
        item.xmlyData = xmlyData;
        item.act = "http://domain/?cAct=278&id=" + xmlyData.getId();
        item.coverUrl = xmlyData.getCoverUrlLarge();
        return item;
    }

    public static AudioRecommendItem historyToRecommendItem(AlbumPlayHistoryItem history) {
        if (history == null) {
            return null;
        }
        // currPos 30000 with duration 120000 gives 25; Math.max keeps a zero duration from
        // dividing by zero.
        final int percent = history.currPos * 100 / Math.max(1, history.duration);
        AudioRecommendItem item = new AudioRecommendItem();
        item.title = history.trackTitle;
        // The duration is formatted in milliseconds, so formatDuration must get milliseconds.
        item.playInfo = formatDuration(history.duration) + " 已播" + percent + "%";
        item.coverUrl = history.coverUrlLarge;
        Album album = new Album();
        album.setId(history.albumId);
        item.xmlyData = album;
        item.act = "http://domain/?cAct=278&id=" + history.albumId + "&trackId=" + history.trackId;
        item.topTitleTagName = "播放历史";
        return item;
    }

    /**
     * 3,725,000 ms becomes "01:02:05"; under one hour the hour part is left out, so 65,000 ms
     * becomes "01:05"; hours of 10 or more are not padded.
     */
    public static String formatDuration(long duration) {
        StringBuilder builder = new StringBuilder();
        int hour = (int) (duration / (60 * 60 * 1000));
        int min = (int) (duration % (60 * 60 * 1000)) / (60 * 1000);
        int sec = (int) (duration % (60 * 1000)) / 1000;
        if (hour != 0) {
            if (hour < 10) {
                builder.append("0");
                builder.append(hour);
                builder.append(":");
            } else {
                builder.append(hour);
                builder.append(":");
            }
        }
        if (min == 0) {
            builder.append("00:");
        } else if (min < 10) {
            builder.append("0");
            builder.append(min);
            builder.append(":");
        } else {
            builder.append(min);
            builder.append(":");
        }

        if (sec == 0) {
            builder.append("00");
        } else if (sec < 10) {
            builder.append("0");
            builder.append(sec);
        } else {
            builder.append(sec);
        }
        return builder.toString();
    }

    public static List<AudioRecommendItem> getPlayHistoryItems(int needCount) {
        // Gives one item per history entry, in the order the history helper returns them.
        List<AlbumPlayHistoryItem> recentItems = XmlyPlayHistoryHelper.getRecentItems(needCount);
        List<AudioRecommendItem> userLikeItems = new ArrayList<>();
        for (AlbumPlayHistoryItem history : recentItems) {
            userLikeItems.add(historyToRecommendItem(history));
        }
        return userLikeItems;
    }

    public static void loadGuessUserLikeWithHistory(int needCount, LoadGuessUserLikeCallBack callBack) {
        // The lock covers only the emptiness check; if no categories are loaded yet, they are
        // fetched first and this method runs again afterwards.
        synchronized (categoryNames) {
            if (categoryNames.size() == 0) {
                loadCategoriesThen(needCount, callBack);
                return;
            }
        }
        List<AudioRecommendItem> userLikeItems = new ArrayList<>();
        List<AudioRecommendItem> playHistoryItems = getPlayHistoryItems(needCount);
        userLikeItems.addAll(playHistoryItems);
        // The wrapper allows at most two SDK requests: a first result with fewer than three items
        // asks once more for the shortfall, and the second result is always passed on. For
        // example, one history entry plus one guessed album gives two items, so one more album is
        // requested.
        LoadGuessUserLikeCallBack callback = new LoadGuessUserLikeCallBack() {
            public int callCount = 0;

            @Override
            public void onGuessLoaded(List<AudioRecommendItem> items) {
                callCount++;
                if (callCount >= 2) {
                    callBack.onGuessLoaded(items);
                    return;
                } else if (items.size() < 3) {
                    //补齐数量
                    loadGuessUserLike(items, this);
                    return;
                }
                callBack.onGuessLoaded(items);
            }
        };
        fetchGuessAlbums(userLikeItems, callback);
    }

    /**
     * A missing or non-numeric value gives 0.
     */
    public static long parseLongParam(UrlParse urlParse, String key) {
        String value = urlParse.getString(key);
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }

        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static void loadCategoriesThen(final int needCount, final LoadGuessUserLikeCallBack callBack) {
        // Does nothing when categories are already loaded, and in that case the callback is never
        // called.
        if (categoryNames.size() == 0) {
            CommonRequest.getCategories(new HashMap<String, String>(), new IDataCallBack<CategoryList>() {
                @Override
                public void onSuccess(@Nullable CategoryList categoryList) {
                    // An empty or failed category response ends the flow with an empty list, so
                    // the flow cannot loop back into itself.
                    if (categoryList != null && categoryList.getCategories() != null && categoryList.getCategories().size() > 0) {
                        for (Category c : categoryList.getCategories()) {
                            getCategoryNames().put(c.getId(), c.getCategoryName());
                        }
                    } else {
                        callBack.onGuessLoaded(new ArrayList<AudioRecommendItem>());
                        return;
                    }
                    // The map is now filled, so re-entering moves past the category check.
                    loadGuessUserLikeWithHistory(needCount, callBack);
                }

                @Override
                public void onError(int i, String s) {
                    callBack.onGuessLoaded(new ArrayList<AudioRecommendItem>());
                }
            });
        }
    }

    public static void fetchGuessAlbums(final List<AudioRecommendItem> items, final LoadGuessUserLikeCallBack callBack) {

        XmlySdk.DataCallBack<GussLikeAlbumList> dataCallBack = new XmlySdk.DataCallBack<GussLikeAlbumList>() {
            @Override
            public void onSuccess(@Nullable GussLikeAlbumList gussLikeAlbumList) {
                if (gussLikeAlbumList != null && gussLikeAlbumList.getAlbumList() != null && gussLikeAlbumList.getAlbumList().size() > 0) {
                    Set<Long> albumIdSet = new HashSet<>();
                    for (AudioRecommendItem item : items) {
                        // Every item here is expected to hold an Album in xmlyData, which both
                        // converters in this class provide.
                        albumIdSet.add(((Album) item.xmlyData).getId());
                    }
                    for (Album album : gussLikeAlbumList.getAlbumList()) {
                        if (!albumIdSet.contains(album.getId())) {
                            // Guessed albums are added to the caller's list itself, and that same
                            // list goes to the callback.
                            items.add(XmlyPlayerHelper.toRecommendItem(album));
                        }
                    }
                }
                // Success and error both call the callback with the list, so callers always get an
                // answer.
                callBack.onGuessLoaded(items);
            }

            @Override
            public void onError(int i, String s) {
                callBack.onGuessLoaded(items);
            }
        };
        // Asks only for the shortfall: with one item already present, two albums are requested.
        XmlySdk.getGuessLikeAlbums(3 - items.size(), dataCallBack);
    }

    public static Intent buildPlayIntent(Context context, AudioItem audioItem) {
        if (context == null || audioItem == null) {
            return null;
        }
        Object item = audioItem.getAlbum();
        if (item instanceof Track) {
            return XmPlayerActivity.createTrackIntent(context, ((Track) item).getDataId());
        } else if (item instanceof Album) {
            Album album = (Album) item;
            LastUpTrack lastUptrack = album.getLastUptrack();
            // The last updated track is played only if its title equals the item's title;
            // otherwise the whole album opens.
            final boolean lastUpTrack = lastUptrack != null && TextUtils.equals(lastUptrack.getTrackTitle(), audioItem.getTitle());
            if (lastUpTrack) {
                return XmPlayerActivity.createIntent(context, lastUptrack.getTrackId(), album.getId());
            }
            return XmPlayerActivity.createAlbumIntent(context, album.getId());
        }
        // Any other item type gives null, so playAudioWithFlag starts nothing.
        return null ;
    }

    public static Intent buildIntentFromUrl(Context context, UrlParse urlParse) {
        long trackId = 0;
        long albumId = 0;
        if (context == null || urlParse == null) {
            return null;
        }
        // A missing or invalid id is passed on as 0.
        trackId = parseLongParam(urlParse, "trackId");
        albumId = parseLongParam(urlParse, "id");
        return XmPlayerActivity.createIntent(context, trackId, albumId);
    }

    public static Intent buildPlaylistIntent(Context context, List<AudioItem> audios) {
        if (context == null || audios == null || audios.isEmpty()) {
            return null;
        }
        ArrayList<Long> trackIds = new ArrayList<Long>();
        for (AudioItem audio : audios) {
            Object item = audio.getAlbum();
            if (item instanceof Track) {
                trackIds.add(((Track) item).getDataId());
            } else if (item instanceof Album) {
                Album album = (Album) item;
                // Albums without a last updated track add no id, and the intent is still built
                // even if the list ends up empty.
                if (album.getLastUptrack() != null) {
                    trackIds.add(album.getLastUptrack().getTrackId());
                }
            }
        }
        return XmPlayerActivity.createTrackListIntent(context, trackIds);
    }

    public static void playAudio(Context context, AudioItem audioItem) {
        playAudioWithFlag(context, audioItem, true);
    }

    public static void playAudioWithFlag(Context context, AudioItem audioItem, boolean backToAudioTab) {
        Intent playIntent = XmlyPlayerHelper.buildPlayIntent(context, audioItem);
        if (playIntent != null) {
            XmPlayerActivity.setBackToAudioTab(playIntent, backToAudioTab);
            ActivityUtils.startActivity(playIntent);
        }
    }

    public interface LoadGuessUserLikeCallBack {
        void onGuessLoaded(List<AudioRecommendItem> items);
    }
}
