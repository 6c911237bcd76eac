/*
 * Wraps the audio open SDK behind static helpers. init2 reads an XmlySdkSetting and sets up
 * xUtils, the player's default notification text, the shared CommonRequest and the download
 * manager. initPlayer separately links the player to the download manager and, given an activity
 * class, builds its notification. Query methods turn param objects into string maps and hand them
 * to CommonRequest, some with a Gson parser for the raw response; several wrap the callback so a
 * null one is skipped. setDebugMode rewrites the HTTPS choice made in initCommonRequest, so call
 * order matters.
 */
package com.dalneno.audioxm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dalneno.audioxm.param.AlbumBrowseRecord;
import com.dalneno.audioxm.param.AlbumParam;
import com.dalneno.audioxm.param.BrowseParam;
import com.dalneno.audioxm.param.ColumnOperationParam;
import com.dalneno.audioxm.param.ExposureRecord;
import com.dalneno.audioxm.param.LastPlayTrackParam;
import com.dalneno.audioxm.param.PageParam;
import com.dalneno.audioxm.param.VoiceParam;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.DeviceInfoProviderDefault;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.column.ColumnOperation;
import com.ximalaya.ting.android.opensdk.model.column.ColumnOperationAlbum;
import com.ximalaya.ting.android.opensdk.model.column.ColumnOperationTrack;
import com.ximalaya.ting.android.opensdk.model.column.DeveloperColumnList;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.appnotification.NotificationColorUtils;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmlyNotificationCreator;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class XmlySdk {

    /**
     * A null setting does nothing. Otherwise the steps run in sequence on the application context,
     * with xUtils initialised before the request and download setup.
     */
    public static void init2(XmlySdkSetting setting) {
        if (setting == null) {
            return;
        }
        // The cast assumes getApplicationContext() returns an Application. Whatever Context the
        // setting supplies is reduced to its application context before use.
        Application context = (Application) setting.getContext().getApplicationContext();
        x.Ext.init(context);
        // 适合在Application中初始化
        XmPlayerConfig.getInstance(context).setDefualtNotificationNickNameAndInfo("有声听书","黄历天气");
        initCommonRequest(context, setting);
        initDownloadManager(context);
    }

    /**
     * Configures the shared CommonRequest singleton: HTTPS on, key and pack id from the setting,
     * then init with the secret. The anonymous device-info provider captures setting, so oaid()
     * reads setting.getOaid() when it is called rather than copying the value at init.
     */
    public static void initCommonRequest(Application context, XmlySdkSetting setting) {
        CommonRequest mXimalaya = CommonRequest.getInstanse();
        // setDebugMode(true) turns this off again, but only if it runs after this method; called
        // earlier, it is undone here.
        mXimalaya.setUseHttps(true);
        mXimalaya.setAppkey(setting.getAppKey());
        mXimalaya.setPackid(setting.getPackId());
        mXimalaya.init(context, setting.getAppSecret(), new DeviceInfoProviderDefault(context) {
            @Override
            public String oaid() {
                return setting.getOaid();
            }
        });
    }

    public static void initDownloadManager(Application context) {
        XmDownloadManager.Builder dmBuilder = XmDownloadManager.Builder(context);
        dmBuilder.maxDownloadThread(3);// 同时最多可以下载的任务个数
        // Long.MAX_VALUE leaves the disk cap effectively unbounded.
        dmBuilder.maxSpaceSize(Long.MAX_VALUE);// 下载文件可占用的磁盘空间上限
        // 15 * 1000 gives 15000 ms, the same value used for the read timeout below.
        dmBuilder.connectionTimeOut(15 * 1000);// 连接超时时长
        dmBuilder.readTimeOut(15 * 1000);// 读取超时时长
        dmBuilder.fifo(false);// 等待队列是否先执行先加入的任务
        dmBuilder.maxRetryCount(3);// 下载重试次数
        dmBuilder.progressCallBackMaxTimeSpan(1000);// 调用onProgressUpdate时间间隔
        // Downloads go under the app-private directory returned by getFilesDir().
        dmBuilder.savePath(context.getFilesDir().getAbsolutePath());// 自定义下载本地地址
        dmBuilder.create();// 完成初始化
    }

    /**
     * Registers a one-shot connect listener and sets the download manager singleton as the
     * player's business handle. Only a non-null activityClass leads to building a notification and
     * calling init; with null, the method returns before that init call.
     */
    public static void initPlayer(final Application context, Class<? extends Activity> activityClass) {
        XmPlayerManager.getInstance(context).addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                // The listener removes itself before setting list play mode, so that setup runs on
                // the first connection only.
                XmPlayerManager.getInstance(context).removeOnConnectedListerner(this);
                // 需要的话，在此设置播放器的一些初始化参数，如播放模式
                XmPlayerManager.getInstance(context).setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
                Log.e("openTingSDK", "播放器初始化成功");
            }
        });
        // Reads the download manager singleton, which this class configures only in
        // initDownloadManager, so init2 is expected to have run first.
        XmPlayerManager.getInstance(context).setCommonBusinessHandle(XmDownloadManager.getInstance());

        if (activityClass == null) {
            return;
        }

        // The flag is set before initNotification so the notification is built with it in place.
        NotificationColorUtils.isTargerSDKVersion24More = true;
        Notification notification = XmlyNotificationCreator.getInstance(context).initNotification(context, activityClass);
        // The int cast keeps the low 32 bits of the current time as the notification id, so the id
        // differs between runs and can be negative.
        XmPlayerManager.getInstance(context).init((int) System.currentTimeMillis(), notification);
    }

    /**
     * true turns on both SDK debug flags and turns HTTPS off; false clears the flags and restores
     * HTTPS. Because it writes the shared CommonRequest, it overrides initCommonRequest when
     * called after it.
     */
    public static void setDebugMode(boolean insDebug) {
        ConstantsOpenSdk.isDebug = insDebug;
        XMediaPlayerConstants.isDebug = insDebug;
        CommonRequest.getInstanse().setUseHttps(!insDebug);
    }

    /**
     * Tears down the player singleton first, then the request singleton.
     */
    public static void release() {
        XmPlayerManager.release();
        CommonRequest.release();
    }

    /**
     * Fire-and-forget overload: the empty callback discards both the response and any error code.
     */
    public static void uploadAlbumBrowseRecords(@NonNull List<AlbumBrowseRecord> recordList) {
        uploadAlbumBrowseRecords(recordList, new DataCallBack<PostResponse>() {
            @Override
            public void onSuccess(@Nullable PostResponse postResponse) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public static void uploadAlbumBrowseRecords(@NonNull List<AlbumBrowseRecord> recordList, DataCallBack<PostResponse> callback) {
        Map<String, String> param = new HashMap<>();
        // The whole list is serialized by Gson into one JSON array string under browse_records; an
        // empty list sends "[]".
        param.put("browse_records", new Gson().toJson(recordList));

        CommonRequest.albumBrowseRecords(param, callback);
    }

    public static void uploadExposureRecords(@NonNull List<ExposureRecord> recordList, DataCallBack<PostResponse> callback) {
        Map<String, String> param = new HashMap<>();
        // Uses the same encoding as browse records: one JSON array string, here under
        // exposure_records.
        param.put("exposure_records", new Gson().toJson(recordList));
        CommonRequest.batchExposureRecord(param, callback);
    }

    /**
     * 获取推荐专辑列表
     */
    public static void getRecommendAlbums(PageParam pageParam, DataCallBack<AlbumList> callback) {
        // page and count come from PageParam by string concatenation. For example, pageIndex 2 and
        // pageSize 20 give page="2" and count="20".
        Map<String, String> param = new HashMap<>();
        param.put("page", pageParam.pageIndex + "");
        param.put("count", pageParam.pageSize + "");
        CommonRequest.baseGetRequest("http://api.ximalaya.com/operation/recommend_albums",
                param, new DataCallBack<AlbumList>() {
                    @Override
                    public void onSuccess(@Nullable AlbumList albumList) {
                        if (callback != null) {
                            callback.onSuccess(albumList);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                }, new BaseRequest.IRequestCallBack<AlbumList>() {

                    @Override
                    public AlbumList success(String response) {
                        // Parses the raw response body straight into AlbumList with Gson; a
                        // malformed body fails inside this parser.
                        Gson gson = new Gson();
                        return gson.fromJson(response, new TypeToken<AlbumList>() {
                        }.getType());
                    }
                });
    }

    /**
     * 获取条件专辑列表
     */
    public static void getAlbumList(AlbumParam albumParam, DataCallBack<AlbumList> callback) {
        // Each AlbumParam field is sent as its string form. Unlike getRecommendAlbums, callback
        // goes to CommonRequest unwrapped, so a null callback is left to the SDK.
        Map<String, String> param = new HashMap<>();
        param.put("category_id", albumParam.categoryId + "");
        param.put("calc_dimension", albumParam.calcDimension + "");
        param.put("page", albumParam.pageIndex + "");
        param.put("count", albumParam.pageSize + "");
        param.put("contains_paid", albumParam.containsPaid + "");

        CommonRequest.getAlbumList(param, callback);
    }

    /**
     * 获取某个运营专辑列表
     */
    public static void getColumnOperationAlbums(ColumnOperationParam columnOperationParam, DataCallBack<ColumnOperationAlbum> callback) {
        // Fetches column content and keeps it only if it parsed as albums; a track column still
        // reaches onSuccess, but with null.
        getColumnOperationContent(columnOperationParam, new DataCallBack<ColumnOperation>() {
            @Override
            public void onSuccess(@Nullable ColumnOperation columnOperation) {
                ColumnOperationAlbum albumList = null;
                if (columnOperation instanceof ColumnOperationAlbum) {
                    albumList = (ColumnOperationAlbum) columnOperation;
                }

                if (callback != null) {
                    callback.onSuccess(albumList);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 获取某个运营栏目的内容（专辑或声音）
     */
    public static void getColumnOperationContent(ColumnOperationParam columnOperationParam, DataCallBack<ColumnOperation> callback) {
        // columnId, pageIndex and pageSize map to id, page and count.
        Map<String, String> param = new HashMap<>();
        param.put("id", columnOperationParam.columnId + "");
        param.put("page", columnOperationParam.pageIndex + "");
        param.put("count", columnOperationParam.pageSize + "");
        CommonRequest.baseGetRequest("http://api.ximalaya.com/operation/browse_column_content",
                param, new DataCallBack<ColumnOperation>() {
                    @Override
                    public void onSuccess(@Nullable ColumnOperation columnOperation) {
                        if (callback != null) {
                            callback.onSuccess(columnOperation);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                }, new BaseRequest.IRequestCallBack<ColumnOperation>() {

                    @Override
                    public ColumnOperation success(String response) throws Exception {
                        JSONObject jsonObject;
                        // Invalid JSON propagates out of success() as the same JSONException, not
                        // as the 1007 exception raised below.
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            throw e;
                        }


                        Gson gson = new Gson();
                        // content_type picks the model class: 1 gives ColumnOperationAlbum and 2
                        // gives ColumnOperationTrack. A missing key reads as 0 and, like any other
                        // value, raises XimalayaException 1007.
                        int contentType = jsonObject.optInt("content_type",
                                0);
                        if (contentType == 1) {
                            return gson.fromJson(
                                    response,
                                    new TypeToken<ColumnOperationAlbum>() {
                                    }.getType()
                            );
                        } else if (contentType == 2) {
                            return gson.fromJson(
                                    response,
                                    new TypeToken<ColumnOperationTrack>() {
                                    }.getType()
                            );
                        } else {
                            throw new XimalayaException(1007, "parse response json data error");
                        }
                    }
                });
    }

    /**
     * Rank albums follow the same wrapper-and-Gson pattern as getRecommendAlbums, keyed by the
     * browse id.
     */
    public static void getRankAlbums(BrowseParam browseParam, DataCallBack<AlbumList> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("id", browseParam.id + "");
        param.put("page", browseParam.pageIndex + "");
        param.put("count", browseParam.pageSize + "");

        CommonRequest.baseGetRequest("http://api.ximalaya.com/v2/operation/browse_rank_albums",
                param, new DataCallBack<AlbumList>() {
                    @Override
                    public void onSuccess(@Nullable AlbumList albumList) {
                        if (callback != null) {
                            callback.onSuccess(albumList);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                }, new BaseRequest.IRequestCallBack<AlbumList>() {

                    @Override
                    public AlbumList success(String response) {
                        Gson gson = new Gson();
                        return gson.fromJson(
                                response,
                                new TypeToken<AlbumList>() {
                                }.getType()
                        );
                    }
                });
    }

    /**
     * 获取猜你喜欢的专辑列表
     */
    public static void getGuessLikeAlbums(int likeCount, DataCallBack<GussLikeAlbumList> callback) {
        Map<String, String> param = new HashMap<>();

        // likeCount is the only parameter; for example, 5 sends like_count="5".
        param.put("like_count", likeCount + "");

        CommonRequest.getGuessLikeAlbum(param, callback);
    }

    /**
     * pageIndex, pageSize and albumId become page, count and album_id; the callback is passed
     * straight to CommonRequest.
     */
    public static void getTracks(VoiceParam voiceParam, DataCallBack<TrackList> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("page", voiceParam.pageIndex + "");
        param.put("count", voiceParam.pageSize + "");
        param.put("album_id", voiceParam.albumId + "");

        CommonRequest.getTracks(param, callback);
    }

    public static void getLastPlayTracks(@NonNull LastPlayTrackParam trackParam, DataCallBack<LastPlayTrackList> callback) {
        Map<String, String> param = new HashMap<>();
        // Turns every serialized field of trackParam into a request parameter named by its JSON
        // key; Gson omits null fields by default, so unset object fields are not sent.
        JsonObject jsonObject = new Gson().toJsonTree(trackParam).getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : entries) {
            // Each value is the JsonElement's JSON text, so a numeric field holding 10 becomes
            // "10".
            param.put(entry.getKey(), entry.getValue() + "");
        }

        // Because it is written after the loop, count overrides any count key from the tree and
        // carries pageSize.
        param.put("count", trackParam.pageSize + "");

        CommonRequest.getLastPlayTracks(param, callback);
    }

    public static void getBatchTracks(@NonNull String trackIds, DataCallBack<BatchTrackList> callback) {
        Map<String, String> param = new HashMap<>();
        // trackIds is sent unchanged, so the caller must format the id list as the server expects.
        param.put("ids", trackIds);
        CommonRequest.getBatchTracks(param, callback);
    }

    /**
     * Aliases the SDK callback type so callers of this class can stay within the
     * com.dalneno.audioxm package.
     */
    public interface DataCallBack<T> extends IDataCallBack<T> {
    }

    /**
     * Connect listener that only removes itself and logs. Its public context field must be set
     * before the listener is registered, since onConnected uses it to reach the player.
     */
    public static final class InitConnectListener implements XmPlayerManager.IConnectListener
    {
        public Application context;

        @Override
        public void onConnected()
        {
            XmPlayerManager.getInstance(context).removeOnConnectedListerner(this);
            Log.e("openTingSDK", "\u64ad\u653e\u5668\u521d\u59cb\u5316\u6210\u529f");
        }
    }

    /**
     * Track counterpart of the narrowing in getColumnOperationAlbums: album content yields
     * onSuccess(null). The callback field is raw-typed, and if it is null the results are dropped.
     */
    public static final class ColumnTracksCallback implements XmlySdk.DataCallBack<ColumnOperation>
    {
        public XmlySdk.DataCallBack callback;

        @Override
        public void onSuccess(@Nullable ColumnOperation columnOperation)
        {
            ColumnOperationTrack trackList = null;
            if((columnOperation instanceof ColumnOperationTrack))
            {
                trackList = (ColumnOperationTrack)columnOperation;
            }
            if((this.callback) != null)
            {
                this.callback.onSuccess(trackList);
            }
        }

        @Override
        public void onError(int i, String msg)
        {
            if((this.callback) != null)
            {
                this.callback.onError(i, msg);
            }
        }
    }

    /**
     * Standalone Gson parser for a DeveloperColumnList response, in the same form as the anonymous
     * parsers above.
     */
    public static final class DeveloperColumnListParser implements BaseRequest.IRequestCallBack<DeveloperColumnList>
    {
        @Override
        public DeveloperColumnList success(String response)
        {
            Gson gson = new Gson();
            return gson.fromJson(response, new TypeToken<DeveloperColumnList>() {
            }.getType());
        }
    }
}
