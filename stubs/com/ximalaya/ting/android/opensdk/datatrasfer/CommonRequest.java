// Stand-in for the Ximalaya open SDK request API: answers from the local catalogue.json beside it, filtered and paged by the request's parameters.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.LastUpTrack;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.column.ColumnOperationAlbum;
import com.ximalaya.ting.android.opensdk.model.column.ColumnOperationTrack;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CommonRequest {
    private static final String CATALOGUE = "/com/ximalaya/ting/android/opensdk/catalogue.json";
    private static final int ERROR_NO_DATA = 604;
    private static final int ERROR_PARSE = 1007;
    private static CommonRequest instance;
    private static Catalogue catalogue;
    private static final List<String> keptRecords = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private String appKey;
    private String packId;
    private String appSecret;
    private boolean useHttps;
    private DeviceInfoProviderDefault deviceInfo;

    private static class Catalogue {
        List<Category> categories;
        List<Album> albums;
        List<Track> tracks;
        List<Long> recommend;
        List<Column> columns;
        List<Column> ranks;
    }

    private static class Column {
        long id;
        int contentType;
        List<Long> ids;
    }

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    /**
     * init and the setters only store their values; no answer in this stub reads them, as nothing
     * goes over the network.
     */
    public void init(Context context, String appSecret, DeviceInfoProviderDefault deviceInfo) {
        this.context = context;
        this.appSecret = appSecret;
        this.deviceInfo = deviceInfo;
    }

    /**
     * The catalogue is read once from a classpath resource and then kept. Each album gets its
     * track count and last track from the tracks whose album id matches, and those tracks get the
     * album's title and cover. Tracks count in file order, so the last matching track becomes the
     * latest one.
     */
    private static synchronized Catalogue catalogue() throws XimalayaException {
        if (catalogue == null) {
            InputStream in = CommonRequest.class.getResourceAsStream(CATALOGUE);
            if (in == null) {
                throw new XimalayaException(ERROR_NO_DATA, "catalogue not found: " + CATALOGUE);
            }
            Catalogue c = new Gson().fromJson(new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8), Catalogue.class);
            for (Album album : c.albums) {
                List<Track> own = new ArrayList<>();
                for (Track track : c.tracks) {
                    if (track.getAlbum().getAlbumId() == album.getId()) {
                        track.getAlbum().fillFrom(album);
                        own.add(track);
                    }
                }
                album.setIncludeTrackCount(own.size());
                if (!own.isEmpty()) {
                    Track last = own.get(own.size() - 1);
                    album.setLastUptrack(new LastUpTrack(last.getDataId(), last.getTrackTitle()));
                }
            }
            catalogue = c;
        }
        return catalogue;
    }

    private interface Answer<T> {
        T make(Map<String, String> params) throws Exception;
    }

    /**
     * The answer is built on the calling thread, including the first catalogue parse, and only the
     * callback is posted to the main thread. The real SDK does its network work off the caller's
     * thread. A null callback still runs the answer.
     */
    private static <T> void answer(final Map<String, String> params, final IDataCallBack<T> callback, final Answer<T> answer) {
        T result = null;
        int code = 0;
        String message = null;
        try {
            result = answer.make(params);
        } catch (XimalayaException e) {
            code = e.getErrorCode();
            message = e.getMessage();
        } catch (Exception e) {
            code = ERROR_PARSE;
            message = String.valueOf(e.getMessage());
        }
        final T r = result;
        final int c = code;
        final String m = message;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (m == null) {
                    callback.onSuccess(r);
                } else {
                    callback.onError(c, m);
                }
            }
        });
    }

    /**
     * Parameter values wrapped in double quotes are unquoted, so "12" with its quotes reads as 12.
     */
    private static String text(Map<String, String> params, String key) {
        String v = params.get(key);
        if (v != null && v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }

    private static long number(Map<String, String> params, String key, long fallback) {
        String v = text(params, key);
        try {
            return v == null ? fallback : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int pageOf(Map<String, String> params) {
        return (int) Math.max(1, number(params, DTransferConstants.PAGE, 1));
    }

    private static int countOf(Map<String, String> params) {
        return (int) Math.max(1, number(params, DTransferConstants.COUNT, 20));
    }

    /**
     * Example: with 45 items, page 3 and count 20, the slice runs from 40 to 45, five items; page
     * 4 gives an empty list rather than an error.
     */
    private static <E> List<E> slice(List<E> all, int page, int count) {
        int from = Math.min(all.size(), (page - 1) * count);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private static int totalPage(int size, int count) {
        return (size + count - 1) / count;
    }

    private static Album album(long id) throws XimalayaException {
        for (Album a : catalogue().albums) {
            if (a.getId() == id) {
                return a;
            }
        }
        throw new XimalayaException(ERROR_NO_DATA, "no album " + id);
    }

    private static Track track(long id) throws XimalayaException {
        for (Track t : catalogue().tracks) {
            if (t.getDataId() == id) {
                return t;
            }
        }
        throw new XimalayaException(ERROR_NO_DATA, "no track " + id);
    }

    private static List<Album> albums(List<Long> ids) throws XimalayaException {
        List<Album> list = new ArrayList<>();
        for (Long id : ids) {
            list.add(album(id));
        }
        return list;
    }

    private static List<Track> albumTracks(Map<String, String> params) throws XimalayaException {
        long albumId = album(number(params, DTransferConstants.ALBUM_ID, 0)).getId();
        List<Track> list = new ArrayList<>();
        for (Track t : catalogue().tracks) {
            if (t.getAlbum().getAlbumId() == albumId) {
                list.add(t);
            }
        }
        if ("desc".equals(text(params, DTransferConstants.SORT))) {
            Collections.reverse(list);
        }
        return list;
    }

    private static AlbumList albumPage(List<Album> all, Map<String, String> params) {
        int count = countOf(params);
        return new AlbumList(slice(all, pageOf(params), count), all.size(), totalPage(all.size(), count));
    }

    private static <L extends CommonTrackList<Track>> L trackPage(L list, List<Track> all, int page, int count) {
        list.setPage(slice(all, page, count), all.size(), totalPage(all.size(), count));
        return list;
    }

    private static Column column(List<Column> columns, long id) throws XimalayaException {
        for (Column c : columns) {
            if (c.id == id) {
                return c;
            }
        }
        throw new XimalayaException(ERROR_NO_DATA, "no column " + id);
    }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callback) {
        answer(params, callback, new Answer<CategoryList>() {
            @Override
            public CategoryList make(Map<String, String> p) throws Exception {
                return new CategoryList(new ArrayList<>(catalogue().categories));
            }
        });
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        answer(params, callback, new Answer<AlbumList>() {
            @Override
            public AlbumList make(Map<String, String> p) throws Exception {
                long categoryId = number(p, DTransferConstants.CATEGORY_ID, 0);
                boolean paid = !"false".equals(text(p, DTransferConstants.CONTAINS_PAID));
                List<Album> list = new ArrayList<>();
                for (Album a : catalogue().albums) {
                    if ((categoryId == 0 || a.getCategoryId() == categoryId) && (paid || !a.isPaid())) {
                        list.add(a);
                    }
                }
                final boolean newest = number(p, DTransferConstants.CALC_DIMENSION, 1) == 2;
                Collections.sort(list, new Comparator<Album>() {
                    @Override
                    public int compare(Album x, Album y) {
                        return newest ? Long.compare(y.getUpdatedAt(), x.getUpdatedAt())
                                : Long.compare(y.getPlayCount(), x.getPlayCount());
                    }
                });
                return albumPage(list, p);
            }
        });
    }

    /**
     * Guess-like albums here are just the most-played albums, like_count of them, defaulting to
     * all; a like_count of 0 still gives one.
     */
    public static void getGuessLikeAlbum(Map<String, String> params, IDataCallBack<GussLikeAlbumList> callback) {
        answer(params, callback, new Answer<GussLikeAlbumList>() {
            @Override
            public GussLikeAlbumList make(Map<String, String> p) throws Exception {
                List<Album> list = new ArrayList<>(catalogue().albums);
                Collections.sort(list, new Comparator<Album>() {
                    @Override
                    public int compare(Album x, Album y) {
                        return Long.compare(y.getPlayCount(), x.getPlayCount());
                    }
                });
                int likeCount = (int) Math.max(0, number(p, DTransferConstants.LIKE_COUNT, list.size()));
                return new GussLikeAlbumList(slice(list, 1, Math.max(1, likeCount)));
            }
        });
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        answer(params, callback, new Answer<TrackList>() {
            @Override
            public TrackList make(Map<String, String> p) throws Exception {
                return trackPage(new TrackList(), albumTracks(p), pageOf(p), countOf(p));
            }
        });
    }

    /**
     * The page returned is the one holding track_id: index 45 with count 20 gives page 3; an
     * unknown id gives page 1.
     */
    public static void getLastPlayTracks(Map<String, String> params, IDataCallBack<LastPlayTrackList> callback) {
        answer(params, callback, new Answer<LastPlayTrackList>() {
            @Override
            public LastPlayTrackList make(Map<String, String> p) throws Exception {
                List<Track> all = albumTracks(p);
                long trackId = number(p, DTransferConstants.TRACK_ID, 0);
                int count = countOf(p);
                int index = 0;
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getDataId() == trackId) {
                        index = i;
                    }
                }
                int page = index / count + 1;
                LastPlayTrackList list = trackPage(new LastPlayTrackList(), all, page, count);
                list.setPageid(page);
                return list;
            }
        });
    }

    public static void getBatchTracks(Map<String, String> params, IDataCallBack<BatchTrackList> callback) {
        answer(params, callback, new Answer<BatchTrackList>() {
            @Override
            public BatchTrackList make(Map<String, String> p) throws Exception {
                List<Track> list = new ArrayList<>();
                String ids = text(p, DTransferConstants.IDS);
                for (String id : (ids == null ? "" : ids).split(",")) {
                    if (!id.trim().isEmpty()) {
                        list.add(track(Long.parseLong(id.trim())));
                    }
                }
                return new BatchTrackList(list);
            }
        });
    }

    public static void albumBrowseRecords(Map<String, String> params, IDataCallBack<PostResponse> callback) {
        keep(params, callback);
    }

    public static void batchExposureRecord(Map<String, String> params, IDataCallBack<PostResponse> callback) {
        keep(params, callback);
    }

    /**
     * Records are only appended to memory and answered with the number of parameters; nothing is
     * uploaded.
     */
    private static void keep(Map<String, String> params, IDataCallBack<PostResponse> callback) {
        answer(params, callback, new Answer<PostResponse>() {
            @Override
            public PostResponse make(Map<String, String> p) {
                synchronized (keptRecords) {
                    for (String v : p.values()) {
                        keptRecords.add(v);
                    }
                }
                return new PostResponse(p.size());
            }
        });
    }

    /**
     * Only three URL paths are answered, all from the catalogue; any other path fails with
     * ERROR_NO_DATA. The parser receives Gson's JSON of the stub's own model objects, so field
     * names such as albunList come from those classes rather than from a server response.
     */
    public static <T> void baseGetRequest(final String url, Map<String, String> params, IDataCallBack<T> callback,
                                          final BaseRequest.IRequestCallBack<T> parser) {
        answer(params, callback, new Answer<T>() {
            @Override
            public T make(Map<String, String> p) throws Exception {
                String path = Uri.parse(url).getPath();
                Object result;
                if ("/operation/recommend_albums".equals(path)) {
                    result = albumPage(albums(catalogue().recommend), p);
                } else if ("/v2/operation/browse_rank_albums".equals(path)) {
                    result = albumPage(albums(column(catalogue().ranks, number(p, DTransferConstants.ID, 0)).ids), p);
                } else if ("/operation/browse_column_content".equals(path)) {
                    Column c = column(catalogue().columns, number(p, DTransferConstants.ID, 0));
                    int page = pageOf(p);
                    int count = countOf(p);
                    if (c.contentType == 1) {
                        result = new ColumnOperationAlbum(slice(albums(c.ids), page, count), c.ids.size());
                    } else {
                        List<Track> tracks = new ArrayList<>();
                        for (Long id : c.ids) {
                            tracks.add(track(id));
                        }
                        result = new ColumnOperationTrack(slice(tracks, page, count), c.ids.size());
                    }
                } else {
                    throw new XimalayaException(ERROR_NO_DATA, "no such api: " + path);
                }
                return parser.success(new Gson().toJson(result));
            }
        });
    }
}
