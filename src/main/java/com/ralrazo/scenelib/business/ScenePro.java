/*
 * Sits between UI callers, a network client (SceneCom) and local SQLite tables for mood posts
 * ("scenes"), their photos, comments, likes, messages and pending uploads. Most methods send one
 * request through SceneCom with the token held in GlobalData, which login stores. The raw response
 * lands in a caller-owned StringBuilder and is then parsed into model objects or appended to
 * caller lists. Public feed requests are signed by createSignature instead of using the token.
 * List loaders for comments, likes and messages make a second request through fillNickNames, which
 * passes the same buffer to SceneCom and parses it again. uploadScene first records a pending
 * upload, then sends the photo and its metadata, and finally moves the record into the user_scene
 * table.
 */
package com.ralrazo.scenelib.business;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.vellano.account.login.bean.OtherUserInfo;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.common.SceneConst;
import com.ralrazo.scenelib.dbreposit.OperUploading;
import com.ralrazo.scenelib.dbreposit.OperUserScene;
import com.ralrazo.scenelib.dbreposit.SceneSqliteHelper;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.IUserInfo;
import com.ralrazo.scenelib.model.RqResult;
import com.ralrazo.scenelib.model.SceneComment;
import com.ralrazo.scenelib.model.SceneExtInfo;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneLikeMsg;
import com.ralrazo.scenelib.model.SceneMsg;
import com.ralrazo.scenelib.model.SceneTag;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.JsonUtils;
import com.nd.rj.common.util.db.BaseDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心情/场景数据请求应答包处理器
 * 1. 查询数据时，根据查询条件请求网络，将返回包的内容填充到对象或集合中
 * 2. 数据回存
 */
public class ScenePro {
    /**
     * Shared object handed out by getInstance. ScenePro has no other instance fields, so every
     * method works only on its arguments and on the GlobalData, SceneCom and database singletons.
     */
    public static ScenePro instance;

    // 移动版心情接口唯一密钥
    private static final String SCENE_MOBILE_KEY = "YOUR_SCENE_API_KEY";

    /**
     * 生成唯一签名
     * @param page 分页信息
     * @param uid 用户id 或 城市id
     * @param extra [user、hot 或 city]
     * @return 签名信息
     */
    public static String createSignature(int page, long uid, String extra) {
        // 签名原文: uid|page|type|time|移动版心情接口唯一密钥

        String stime = ComfunHelp.formatDate(new Date(System.currentTimeMillis()));
        // The signed text joins uid, page, extra, the formatted current time and the key with '|',
        // e.g. page 2, uid 1001, "user" gives "1001|2|user|<time>|<key>". Because the time is part
        // of it, the same arguments yield a different signature once the formatted date changes.
        StringBuilder sRawWord = new StringBuilder();
        sRawWord.append(uid).append('|').append(page).append('|').append(extra).append('|').append(stime)
                .append('|').append(SCENE_MOBILE_KEY);

        // The signature is whatever ComfunHelp.digest returns for that joined text.
        return ComfunHelp.digest(sRawWord.toString());
    }

    /**
     * Creates the shared object lazily on first call and returns the same one afterwards.
     */
    public static ScenePro getInstance() {
        if (instance == null) {
            instance = new ScenePro();
        }
        return instance;
    }

    /**
     * 拉取用户心情列表
     * 
     * @param context
     * @param uid
     *            用户id
     * @param sJson
     *            用于返回数据
     * @return 0成功，其他值失败
     */
    public int queryUserScenes(Context context, long uid, StringBuilder sJson) {
        // An empty token short-circuits with a string resource id, so no request is sent and the
        // caller can show the not-logged-in message directly.
        if (!isLoggedIn()) {
            return R.string.scene_not_login;
        }

        // 1. 发送请求
        return SceneCom.getInstance(context).queryUserScenes(uid, GlobalData.getInstance().getToken(), sJson);
    }

    /**
     * <pre>
     * <b>压缩图片</b>
     * 1. 分为1080和720分辨率
     * 2. 屏幕高度不超过480或内存不超过40M时使用720分辨率，否则使用1080
     * </pre>
     * 
     * @param srcPath
     *            要压缩的图片路径
     * @param context
     * @param dstPath
     *            压缩目标存放路径
     */
    public void compressImage(String srcPath, Context context, String dstPath) {
        FileOutputStream out = null;
        try {
            // 1。 设定配置
            int ti_nSize = 1080;
            // The memory class is the per-app heap limit in megabytes, used together with screen
            // height to pick the target width.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Example: a 480-pixel-high screen, or a 40 MB heap on any screen, gives 720; an
            // 800-pixel screen with a 64 MB heap keeps 1080.
            if (context.getResources().getDisplayMetrics().heightPixels <= 480
                    || am.getMemoryClass() <= 40) {
                ti_nSize = 720;
            }

            // 2. 设定旋转角度
            int iDegrees = 0;
            // ExifInterface is reached by reflection, and any failure leaves iDegrees at 0. That
            // includes a missing class, an unreadable file, or a null Orientation attribute, which
            // makes Integer.valueOf throw NumberFormatException. The image is then written
            // unrotated.
            try {
                Class<?>[] parameterTypes = new Class[1];
                parameterTypes[0] = String.class;
                Constructor<?> exifConstructor = Class.forName("android.media.ExifInterface")
                        .getDeclaredConstructor(parameterTypes);
                exifConstructor.setAccessible(true);

                Object[] objects = new Object[1];
                objects[0] = srcPath;
                Object objExif = exifConstructor.newInstance(objects);

                Method method = Class.forName("android.media.ExifInterface").getMethod("getAttribute",
                        String.class);
                // Reads the EXIF Orientation tag as a string, e.g. "6", which the following branch
                // turns into a 90-degree turn.
                Object orientation = method.invoke(objExif, "Orientation");
                int nOrientation = Integer.valueOf((String) orientation);
                // EXIF方向：6 旋转90度，8 旋转270度，3 旋转180度，其他不旋转
                if (nOrientation == 6) {
                    iDegrees = 90;
                } else if (nOrientation == 8) {
                    iDegrees = 270;
                } else if (nOrientation == 3) {
                    iDegrees = 180;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // 3. 生成缩略图
            Bitmap bitmap = null, tempBitmap = null;
            // options可以获取像素信息.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels, so the image size is known before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            // A file that cannot be decoded reports -1 sizes, and the method returns without
            // creating dstPath.
            if (options.outWidth == -1 || options.outHeight == -1) {
                return;
            }

            // 根据宽度设置 缩略图的采样率
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = 1;
            options2.inJustDecodeBounds = false;
            int nSampleSize = 1;
            // Doubles the sample size while half the sampled width still exceeds the target.
            // Example: width 4000 and target 1080 gives 4000/1/2 = 2000 > 1080, so 2; then
            // 4000/2/2 = 1000, so the loop stops and the image decodes 2000 wide. A width below
            // the target keeps 1.
            while ((options.outWidth / nSampleSize / 2) > ti_nSize) {
                nSampleSize *= 2;
            }
            options2.inSampleSize = nSampleSize;
            // The sampled decode may still be wider than the target. If it returns null, the next
            // getWidth throws NullPointerException, which the outer catch handles.
            bitmap = BitmapFactory.decodeFile(srcPath, options2);

            // 获得缩放比例
            float scale = (float) ti_nSize / bitmap.getWidth();
            // The scale comes from the unrotated width. Example: 2000 wide gives 1080/2000 = 0.54,
            // and an 800-wide image gives 1.35, which enlarges it. After a 90 or 270 degree turn
            // it is the output height that equals the target.
            Matrix m = new Matrix();
            m.postRotate(iDegrees);
            m.postScale(scale, scale);
            // createBitmap applies the rotate-then-scale matrix to the whole source rectangle in
            // one pass, producing the final image.
            tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            // Opening the stream creates or truncates dstPath before any data is written.
            out = new FileOutputStream(new File(dstPath));

            // JPEG quality on the 0–100 scale.
            int quality = 80;
            // Both bitmaps are recycled and the stream flushed only when compress reports success.
            // Otherwise the bitmaps are left for garbage collection.
            if (tempBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                tempBitmap.recycle();
                bitmap.recycle();
                out.flush();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path once the stream was opened, so the output file handle is released
            // even after an exception.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询用户心情详情
     * 
     * @param context
     * @param sExtScene
     *            用于填充心情详情
     * @param lnSceneId
     *            要查询的心情id
     * @param sJson
     *            存放响应包
     * @return 0: 成功; 其他值：失败
     */
    public int loadSceneDetail(Context context, SceneExtInfo sExtScene, String lnSceneId,
            StringBuilder sJson) {
        // 1. 发送请求
        int rc = SceneCom.getInstance(context).loadSceneDetail(lnSceneId, GlobalData.getInstance().getToken(),
                sJson);
        // A 404 from the detail request is reported as the scene-deleted resource id. The buffer
        // is emptied first, so the caller gets no response body.
        if (rc == 404) {
            sJson.delete(0, sJson.length());
            return R.string.scene_deleted;
        } else if (rc != 0) {
            // Any other non-zero code from SceneCom is passed through unchanged, and sExtScene is
            // left untouched.
            return rc;
        }

        // 2. 解析详情
        try {
            // id, c_comment_on, photos, location, desc, favors and comments are required: a
            // missing one throws JSONException, giving nd_json_error. Fields filled before that
            // point stay set on sExtScene.
            JSONObject root = new JSONObject(sJson.toString());
            sExtScene.id = root.getString("id");
            sExtScene.c_comment_on = root.getInt("c_comment_on");

            // 解析图片
            JSONObject photos = root.getJSONObject("photos");
            // The array is sized from num rather than from the length of data. A data array
            // shorter than num makes getJSONObject throw, which becomes the JSON error code.
            int num = photos.getInt("num");

            // With num at 0, sExtScene.photos is not touched and keeps whatever it held before.
            if (num > 0) {
                JSONArray arr = photos.getJSONArray("data");
                sExtScene.photos = new SceneExtInfo.Photo[num];
                for (int ii = 0; ii < num; ++ii) {
                    JSONObject e = arr.getJSONObject(ii);
                    sExtScene.photos[ii] = new SceneExtInfo.Photo();
                    sExtScene.photos[ii].photoId = e.getString("id");
                    sExtScene.photos[ii].favorNum = e.getJSONObject("favors").getInt("num");
                    // A photo counts as favored by the current user only when mine is exactly 1.
                    sExtScene.photos[ii].favored = (e.getJSONObject("favors").getInt("mine") == 1);
                    sExtScene.photos[ii].seeNum = e.getJSONObject("see").getInt("num");
                }
            }

            // 定位
            JSONObject location = root.getJSONObject("location");
            sExtScene.location = new SceneExtInfo.Location();
            // The value is discarded, but getString still throws if "type" is absent, so the key
            // must be present for parsing to go on.
            location.getString("type");
            sExtScene.location.address = location.getString("address");
            sExtScene.location.longitude = location.getDouble("longitude");
            sExtScene.location.latitude = location.getDouble("latitude");
            // city, citycode and address_short are optional and fall back to "" and 0.
            sExtScene.location.city = location.optString("city");
            sExtScene.location.cityCode = location.optLong("citycode");
            sExtScene.location.addressShort = location.optString("address_short");

            // 底部信息栏显示
            sExtScene.desc = root.getString("desc");
            sExtScene.favor_num = root.getJSONObject("favors").optInt("num");
            sExtScene.comments = root.getJSONObject("comments").optInt("num");
            sExtScene.creator = root.optJSONObject("creator").optLong("id");
            sExtScene.create_time = root.optLong("create_time");
            sExtScene.weather_stat = root.optInt("weather_stat");

            // 获取天气信息，水印信息
            if (!root.isNull("weather")) {
                sExtScene.weatherJson = root.optJSONObject("weather");
            }

            if (!root.isNull("watermark")) {
                sExtScene.watermarkJson = root.optJSONObject("watermark");
            }

            // TopicInfo is built only when topic_info is a real JSON object. Any other value is
            // skipped.
            if (!root.isNull("topic_info")) {
                JSONObject topicObj = root.optJSONObject("topic_info");
                if (topicObj != null) {
                    sExtScene.topicInfo = new TopicInfo(topicObj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return R.string.nd_json_error;
        }

        // rc is 0 here, since every non-zero code returned earlier.
        return rc;
    }

    /**
     * 向服务端请求心情列表
     * 
     * @param context
     * @param type
     * @param sort
     * @param sJson
     *            存放服务端响应包
     * @return
     */
    public int requestSceneList(Context context, String type, String sort, StringBuilder sJson) {
        // Same login guard as queryUserScenes, so no request is made without a token.
        if (!isLoggedIn()) {
            return R.string.scene_not_login;
        }

        return SceneCom.getInstance(context).requestSceneList(type, sort, GlobalData.getInstance().getToken(),
                sJson);
    }

    /**
     * 查询用户 开关
     * 
     * @param lnUid
     *            用户id
     * @return 0:成功; 其他值：失败
     */
    public int getSwitchState(Context context, long lnUid, SceneConst.SWITCH_TYPE switchs, int swVal,
            StringBuilder sJson) {
        // 1. 发送请求
        return SceneCom.getInstance(context).getSwitchState(lnUid, swVal, GlobalData.getInstance().getToken(),
                sJson);
    }

    /**
     * 设置用户 开关
     * 
     * @param context
     * @param lnUid
     *            用户id
     * @param switchType
     *            设置开关项
     * @param destVal
     *            设置开关值
     * @param sJson
     *            接受json包内容
     * @return 0:设置成功; 其他值：失败
     */
    public int setSwitchState(Context context, long lnUid, SceneConst.SWITCH_TYPE switchType, int destVal,
            StringBuilder sJson) {
        // Forwards the switch type and its new value; success or failure is decided entirely by
        // SceneCom's return code.
        return SceneCom.getInstance(context).setSwitchState(lnUid, switchType, destVal,
                GlobalData.getInstance().getToken(), sJson);
    }

    /**
     * 删除Token
     * 
     * @param context
     */
    public void deleteToken(Context context, String Msg) {
        // Only forwards Msg to SceneCom. The token held in GlobalData is not cleared here.
        SceneCom.getInstance(context).deleteToken(Msg);
    }

    /**
     * 请求用户心情
     * 
     * @param lists
     *            用户心情列表
     * @param uid
     *            需要拉心情列表的用户id
     * @return 返回 0 成功 其他值 失败
     */
    public int loadUserScenes(Context context, ArrayList<SceneInfo> lists, long loginByUserId, long uid, int page,
            boolean rf, boolean bFast, StringBuilder sJson) {
        // The signature is built over the target user's id with "user", while loginByUserId is
        // sent separately to identify the viewer.
        String signature = createSignature(page, uid, "user");

        // A non-zero code returns before the local cache or the list is touched.
        int rc = SceneCom.getInstance(context).loadUserScenes(loginByUserId, uid, page, signature, sJson);
        if (rc != 0) {
            return rc;
        }

        // 清空本地心情列表数据
        if (rf && bFast) {
            OperUserScene.clear();
        }

        // The "address" key puts the full address into each entry's location field.
        parseSceneInfos(lists, sJson, "address");
        // The loop covers the whole list, including entries the caller passed in, so with rf set
        // those are saved again and also marked as coming from the network.
        for (SceneInfo inf : lists) {
            inf.from_net = SceneInfo.FROM_NET;
            if (rf) {
                OperUserScene.save(inf);
            }
        }

        return rc;
    }

    /**
     * 请求城市心情
     * 
     * @return 返回 0 成功 其他值 失败
     */
    public int loadCityScenes(Context context, ArrayList<SceneInfo> lists, String cityCode, int page, long uid,
            int type, StringBuilder sJson) {
        // The city feed is signed over uid with "city", while cityCode only travels in the request
        // itself.
        String signature = createSignature(page, uid, "city");
        int rc = SceneCom.getInstance(context).loadCityScenes(cityCode, page, uid, type, signature, sJson);
        if (rc != 0) {
            return rc;
        }

        // 解析
        parseSceneInfos(lists, sJson, "address_short");

        return rc;
    }

    /**
     * 解析 心情列表数据
     * 
     * @param lists
     *            存放心情列表
     * @param sJson
     *            服务端返回Json包
     * @param sKey
     *            地址信息字段名
     * @return 0成功, 其他值失败
     */
    public final int parseSceneInfos(ArrayList<SceneInfo> lists, StringBuilder sJson, String sKey) {
        // 比较当前已解析的id和提取包中要插入的id的先后顺序
        int cnt1 = lists.size();
        // Duplicate checking runs only when the caller's list already held entries. Once switched
        // off, it stays off for every remaining item of this response.
        boolean bIdInvaild = (cnt1 != 0);
        boolean bNoInsert;
        try {
            // The response must be a top-level JSON array; anything else returns nd_json_error
            // with the list unchanged.
            JSONArray jProfileArray = new JSONArray(sJson.toString());
            int cnt = jProfileArray.length();
            for (int ii = 0; ii < cnt; ++ii) {
                JSONObject e = jProfileArray.getJSONObject(ii);
                SceneInfo inf = new SceneInfo();
                inf.id = e.optString("id");
                // cover, photos, location, favors, recommend and creator are required objects. A
                // missing one aborts with nd_json_error, while items already appended stay in the
                // list.
                inf.cover = e.getJSONObject("cover").optString("id");
                inf.photos = e.getJSONObject("photos").optInt("num");
                inf.cityname = e.getJSONObject("location").optString("city");
                inf.location = e.getJSONObject("location").optString(sKey);
                inf.favor = e.getJSONObject("favors").optInt("num");
                // see is optional, and entries without it keep SceneInfo's default see value.
                JSONObject jsee = e.optJSONObject("see");
                if (jsee != null) {
                    inf.see = jsee.optInt("num");
                }
                inf.hotscore = e.optInt("hotscore");
                inf.recommend = e.getJSONObject("recommend").optInt("score");
                inf.creator = e.getJSONObject("creator").optLong("id");
                // create_time is copied as sent and is the value the duplicate check compares.
                inf.create_time = e.optLong("create_time");
                inf.desc = e.optString("desc");
                inf.from_net = SceneInfo.FROM_NET;
                inf.weather_stat = e.optInt("weather_stat");
                inf.approve_stat = e.optInt("approve_stat");

                /**
                 * 去重逻辑：从已有列表末尾向前比较
                 * 1. 比已有数据更早的心情直接插入，之后不再比较
                 * 2. id 相同的心情不插入
                 */

                bNoInsert = false;
                if (bIdInvaild) {
                    // Only the cnt1 entries present before this call are compared, from the newest
                    // appended backwards. Two copies of one id inside the same response are both
                    // kept. Example: the list holds [A t=300, B t=200]. Incoming B t=200 hits B
                    // first: not older, same id, so it is skipped. Incoming C t=100 is older than
                    // B, so it is added and checking ends for the rest.
                    for (int ci = cnt1 - 1; ci >= 0; --ci) {
                        SceneInfo staySceneInfo = lists.get(ci);
                        if (inf.create_time < staySceneInfo.create_time) {
                            bIdInvaild = false;
                            break;
                        }
                        if (inf.id.equals(staySceneInfo.id)) {
                            bNoInsert = true;
                            break;
                        }
                    }
                }

                // Items not marked as duplicates are appended after the existing ones, so earlier
                // entries keep their positions.
                if (!bNoInsert) {
                    lists.add(inf);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return R.string.nd_json_error;
        }

        // 0 is returned even when the response array was empty and nothing was added.
        return 0;
    }

    /**
     * 加载单个心情的元信息
     * 
     * @param sceneId
     *            心情id
     * @param sJson
     *            接受数据的缓冲区
     * @return 0 成功； 其他值 失败
     */
    public int loadSceneMeta(Context context, long sceneId, StringBuilder sJson) {
        // Login guard as in the other token requests; the meta JSON is left raw in sJson for the
        // caller.
        if (!isLoggedIn()) {
            return R.string.scene_not_login;
        }

        return SceneCom.getInstance(context).loadSceneMeta(sceneId, GlobalData.getInstance().getToken(), sJson);
    }

    /**
     * 
     * 按 token 查询
     * 
     * @param token
     * @return 0 成功; 其他值 失败
     */
    public int queryByToken(Context context, String token, StringBuilder sMeta) {
        // The token being looked up is sent alongside the caller's own login token, and both are
        // needed.
        if (!isLoggedIn()) {
            return R.string.scene_not_login;
        }

        return SceneCom.getInstance(context).queryByToken(token, GlobalData.getInstance().getToken(), sMeta);
    }

    /**
     * 拉取评论
     * 
     * @param base_cmtid
     *            评论id基准
     * @param num
     *            获取的条数
     * @return 0成功，其他值失败
     */
    public int loadComments(Context context, RqResult.CommentRq sInfo, String rq_object, String obj_id,
            String sort, long base_cmtid, int num, StringBuilder sJson) {
        // 1. 发送请求
        int rc = SceneCom.getInstance(context).loadComments(rq_object, obj_id, base_cmtid, sort, num,
                GlobalData.getInstance().getToken(), sJson);
        // On a failed request sInfo is not modified.
        if (rc != 0) {
            return rc;
        }

        // 2. 解析
        // cnt:Num
        // data:[
        // {id: 评论id
        // text: 评论内容
        // comment:Object 可选，如果这个评论是回复某一评论，这个字段不为空
        // id: 评论id
        // user:Object
        // id: 用户id
        // user:Object, 用户信息
        // id: 用户id
        // create_time: 创建时间（秒）
        // }]

        try {
            JSONObject root = new JSONObject(sJson.toString());
            // count comes from the server's "cnt" field, which may differ from the number of items
            // returned in data.
            sInfo.count = root.getInt("cnt");
            JSONArray jProfileArray = root.getJSONArray("data");

            // 解析评论
            int cnt = jProfileArray.length();
            // ls holds one user id per comment parsed in this call, in the same order, and is the
            // id list for the nickname lookup.
            long[] ls = new long[cnt];
            for (int i = 0; i < cnt; i++) {
                SceneComment cmtinfo = new SceneComment();
                JSONObject jb = jProfileArray.getJSONObject(i);
                // id, text, user and create_time are read for every item. id and text use getInt
                // and getString, so if either is missing, parsing stops with the items parsed so
                // far already added.
                cmtinfo.id = jb.getInt("id");
                cmtinfo.text = jb.getString("text");
                JSONObject crobj = jb.optJSONObject("comment");
                // Reply information is filled only when the comment has a nested "comment" object;
                // plain comments keep the default org_id and org_uid.
                if (crobj != null) {
                    cmtinfo.org_id = crobj.getLong("id");
                    cmtinfo.org_uid = crobj.getJSONObject("user").getLong("id");
                }
                cmtinfo.uid = jb.optJSONObject("user").getLong("id");
                // Seconds are turned into milliseconds, e.g. 1000 becomes 1000000.
                cmtinfo.create_time = jb.optLong("create_time") * 1000;

                ls[i] = cmtinfo.uid;
                sInfo.comments.add(cmtinfo);
            }

            // 填充昵称
            fillNickNames(context, ls, sInfo.comments, sJson);
        } catch (JSONException e) {
            // A parse error is only printed, and the method still returns the request's 0 with
            // whatever comments were added.
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * 加载评论列表 开关
     * 
     * @param sceneId
     *            心情id
     * @param sJson
     *            接收数据缓存区
     * @return 0:成功; 其他值：失败
     */
    public int loadCommentSwitch(Context context, RqResult.SwitchRq sSwitchs, long sceneId, StringBuilder sJson) {
        // 1. 发送请求
        int rc = SceneCom.getInstance(context).loadCommentSwitch(sceneId, GlobalData.getInstance().getToken(),
                sJson);
        if (rc != 0) {
            return rc;
        }

        // 2. 解析
        try {
            JSONObject root = new JSONObject(sJson.toString());
            // c_comment_on is copied as an int; on a parse error commentOn keeps its previous
            // value and 0 is still returned.
            sSwitchs.commentOn = root.getInt("c_comment_on");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * 拉取赞
     * 
     * @param like_id
     *            赞id基准
     * @param num
     *            获取num个赞
     * @return 0成功，其他值失败
     */
    public int loadLikeMessages(Context context, ArrayList<SceneLikeMsg> lists, String rq_object, String obj_id,
            String kind, long like_id, int num, StringBuilder sJson) {
        // 1. 发送请求
        int rc = SceneCom.getInstance(context).loadLikeMessages(rq_object, obj_id, kind, like_id, num,
                GlobalData.getInstance().getToken(), sJson);
        if (rc != 0) {
            return rc;
        }

        // 2. 解析
        // id:(like_id),
        // photo_id:String, 照片id
        // uid: 用户id
        // create_time: 创建时间

        try {
            // The like response is a top-level array, unlike the comment response, which wraps its
            // items in an object.
            JSONArray root = new JSONArray(sJson.toString());
            int cnt = root.length();
            long[] ls = new long[cnt];
            for (int ii = 0; ii < cnt; ii++) {
                JSONObject jb = root.getJSONObject(ii);
                SceneLikeMsg it = new SceneLikeMsg();
                it.id = jb.getInt("id");
                it.photo_id = jb.getString("photo_id");
                it.uid = jb.getLong("uid");
                // Unlike comments and messages, like timestamps are stored as sent without
                // converting seconds to milliseconds.
                it.create_time = jb.getLong("create_time");

                // The liker's uid is the one used to look up nicknames.
                ls[ii] = it.uid;
                lists.add(it);
            }

            // 填充昵称
            fillNickNames(context, ls, lists, sJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * 查询消息总数
     * 
     * @param time
     *            时间基准
     * @param owners
     * @param rq_obj
     *            对象类型
     * @param mt
     *            消息类型
     * @return 错误码
     */
    public int loadMessageCount(Context context, RqResult.MsgCountRq sMsgCount, long time, String owners,
            String rq_obj, SceneConst.MESSAGE_TYPE mt, String ids, StringBuilder sJson) {
        // This request carries no login token, unlike most others here.
        int rc = SceneCom.getInstance(context).loadMessageCount(time, owners, rq_obj, mt, ids, sJson);
        if (rc != 0) {
            return 0;
        }

        // 解析
        try {
            JSONObject root = new JSONObject(sJson.toString());
            // count is required, while timestamp and id are optional and default to 0.
            sMsgCount.count = root.getInt("count");
            sMsgCount.timestamp = root.optLong("timestamp");
            sMsgCount.id = root.optLong("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * Loads messages of type mt around the time base, in the given direction, appends them to
     * lists and then fills each actor's nickname. It returns SceneCom's code, or 0 when parsing
     * fails.
     */
    public int loadMessages(Context context, ArrayList<SceneMsg> lists, long time, long owners,
            SceneConst.MESSAGE_TYPE mt, String photoId, int direction, StringBuilder sJson) {
        // 1. 发送请求
        int rc = SceneCom.getInstance(context).loadMessages(time, owners, mt, photoId, direction,
                GlobalData.getInstance().getToken(), sJson);
        if (rc != 0) {
            return rc;
        }

        // 2. 解析
        // photo_id:String, 照片id
        // id:Long, 消息id
        // body:String, 消息内容
        // actor:Long, 消息的发布者
        // receiver:Long, 消息的接收者
        // event_time:Long, 消息创建时间（秒）
        // scene_id:String, 心情id
        // comment_id:Long 评论id
        // reply:String, 评论的文字内容
        try {
            JSONArray root = new JSONArray(sJson.toString());
            int cnt = root.length();
            long[] ls = new long[cnt];
            for (int ii = 0; ii < cnt; ii++) {
                JSONObject jb = root.getJSONObject(ii);
                SceneMsg msg = new SceneMsg();
                msg.photo_id = jb.getString("photo_id");
                msg.body = jb.getString("body");
                msg.actor = jb.getLong("actor");
                msg.receiver = jb.getLong("receiver");
                // Seconds become milliseconds, e.g. 1000 becomes 1000000.
                msg.event_time = jb.getLong("event_time") * 1000;
                msg.scene_id = jb.getString("scene_id");
                // comment_id and reply are optional and default to 0 and "". The other fields are
                // required, and a missing one ends parsing.
                msg.comment_id = jb.optLong("comment_id");
                msg.reply = jb.optString("reply");
                msg.id = jb.getLong("id");
                // Each message is stamped with the requested type, since the response items do not
                // carry it.
                msg.mType = mt;

                // Nicknames are looked up for the actor, not the receiver.
                ls[ii] = msg.actor;

                lists.add(msg);
            }

            // 填充nick
            fillNickNames(context, ls, lists, sJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * 填充昵称（和其他信息）
     * 
     * @param uids
     *            用户id列表
     * @param users
     *            用户信息列表
     * @param sJson
     */
    public final void fillNickNames(Context context, long[] uids, ArrayList<? extends IUserInfo> users,
            StringBuilder sJson) throws JSONException {
        // The request's return code is ignored: whatever it leaves in sJson is parsed. A non-array
        // or failed response gives an empty map, and every user then gets the guest name.
        SceneCom.getInstance(context).loadUserInfos(uids, sJson);

        JSONArray root;
        // 将其放入到 用户列表信息中
        Map<Long, JSONObject> mapNames = new HashMap<Long, JSONObject>();
        try {
            root = new JSONArray(sJson.toString());
            int cnt = root.length();
            // Each object must have a numeric uid. The first one without it stops the loop through
            // the catch below, and the entries mapped so far are still used.
            for (int ii = 0; ii < cnt; ii++) {
                JSONObject jb = root.getJSONObject(ii);
                long uid = jb.getLong("uid");
                mapNames.put(uid, jb);
            }
        } catch (JSONException e) {
        }

        final int cnt = users.size();
        // All entries in users are renamed, not only those whose ids were in uids.
        for (int ii = 0; ii < cnt; ++ii) {
            IUserInfo it = users.get(ii);
            JSONObject usInfo = mapNames.get(it.getUid());
            if (usInfo != null) {
                String nickName = JsonUtils.getString(usInfo, "nickname");
                // An empty nickname or the literal text "null" in any case is replaced by "游客"
                // plus the uid, e.g. "游客1001".
                if (TextUtils.isEmpty(nickName) || "null".equalsIgnoreCase(nickName)) {
                    nickName = "游客" + it.getUid();
                }

                it.setNickName(nickName);
                // City is province followed by city, with a missing part contributing "", so both
                // missing gives "".
                it.setCity(usInfo.optString("resideprovince") + usInfo.optString("residecity"));
            } else {
                // Users absent from the response keep their old city and only get the guest name.
                it.setNickName("游客" + it.getUid());
            }
        }
    }

    /**
     * 加载消息列表 开关
     * 
     * @param sceneId
     *            心情id
     * @param sJson
     *            接收数据缓存区
     * @return 0:成功; 其他值：失败
     */
    public int loadMessageSwitch(Context context, RqResult.SwitchRq sSwitchs, long sceneId, StringBuilder sJson) {
        // 1. 发送请求
        int rc = SceneCom.getInstance(context).loadMessageSwitch(sceneId, GlobalData.getInstance().getToken(),
                sJson);
        if (rc != 0) {
            return rc;
        }

        // 2. 解析
        try {
            JSONObject root = new JSONObject(sJson.toString());
            // Both message switches are required; if c_msg_on parses but f_msg_on is missing, only
            // commentMsgOn is updated.
            sSwitchs.commentMsgOn = root.getInt("c_msg_on");
            sSwitchs.friendMsgOn = root.getInt("f_msg_on");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * 加载标签列表
     * 
     * @param start
     *            开始位置
     * @param num
     *            条数
     * @param sJson
     * @return 0 成功； 其他值 错误码
     */
    public int loadTags(Context context, ArrayList<SceneTag> lists, int start, int num, StringBuilder sJson) {
        // 1. 请求
        int rc = SceneCom.getInstance(context).loadTags(start, num, sJson);
        if (rc != 0) {
            return rc;
        }

        // 2. 解析
        // name:标签名称
        // status:0表示标签无效
        // id:标签id

        try {
            JSONArray root = new JSONArray(sJson.toString());
            final int cnt = root.length();
            for (int ii = 0; ii < cnt; ++ii) {
                JSONObject jb = root.getJSONObject(ii);

                // A missing status defaults to 1, so only an explicit 0 drops a tag.
                int status = jb.optInt("status", 1); // 值为0 无效
                if (status != 0) {
                    SceneTag tag = new SceneTag();
                    tag.id = jb.getInt("id");
                    tag.name = jb.getString("name");
                    // Every tag added here is marked valid, since invalid ones never reach the
                    // list.
                    tag.status = true;
                    lists.add(tag);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * 获取本地未上传成功记录列表
     * 
     * @param context
     * @param lists
     *            未上传记录列表
     * @return 成功：0，失败：错误码
     */
    public int loadUploadingList(Context context, ArrayList<Uploading> lists) {
        // 查询未上传表
        SceneSqliteHelper.getInstance().open(context, "");
        // Pending uploads come back newest first by post_time.
        String sql = "select * from uploading order by post_time desc ";

        Uploading uploading;
        Cursor cursor = SceneSqliteHelper.getInstance().query(sql);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    uploading = new Uploading();
                    uploading.pic_guid = cursor.getString(cursor.getColumnIndex("pic_guid"));
                    uploading.location = cursor.getString(cursor.getColumnIndex("location"));
                    // Coordinates are read with getFloat, so they carry float precision.
                    uploading.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
                    uploading.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
                    String watermark = cursor.getString(cursor.getColumnIndex("watermark"));
                    if (!TextUtils.isEmpty(watermark)) {
                        // Malformed watermark or weather text throws JSONException, which ends the
                        // loop. Records read so far stay in lists and the method still returns 0.
                        uploading.watermarkJson = new JSONObject(watermark);
                    }

                    String weather = cursor.getString(cursor.getColumnIndex("weather"));
                    if (!TextUtils.isEmpty(weather)) {
                        uploading.weatherJson = new JSONObject(weather);
                    }

                    uploading.channel_id = cursor.getInt(cursor.getColumnIndex("channel_id"));
                    uploading.citycode = cursor.getString(cursor.getColumnIndex("citycode"));
                    uploading.desc = cursor.getString(cursor.getColumnIndex("desc"));

                    File photoFile = new File(CalendarApp.getSceneCacheDir(), uploading.pic_guid + ".jpg");
                    uploading.cover = "file://" + photoFile.getAbsolutePath();
                    uploading.cache_path = photoFile.getAbsolutePath();

                    uploading.post_time = cursor.getLong(cursor.getColumnIndex("post_time"));

                    // Records that GlobalData's in-progress upload list already contains, as
                    // decided by its contains check, are left out so they are not offered twice.
                    if (!GlobalData.getInstance().getUploadingList().contains(uploading)) {
                        lists.add(uploading);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after a JSON error.
            BaseDBHelper.closeCursor(cursor);
        }

        // Always 0; an empty table or a null cursor just leaves lists unchanged.
        return 0;
    }

    /**
     * 获取昵称
     * 
     * @param context
     * @param uid
     * @param sJson
     *            返回用户信息
     */
    public String getNickName(Context context, long uid, StringBuilder sJson) {
        String nickName = "";
        // 1. 先读取本地用户信息
        OtherUserInfo userInfo;
        // Local account data is tried first, so no request is made when it is usable.
        userInfo =  LoginSdk.getOtherUserInfo(context, uid);
        // Local data is used when a record exists and its faceIcon field is not empty. Otherwise the
        // network is asked, and null is returned on a failed request. A response without nickname
        // gives "".
        nickName = (userInfo == null ? "" : userInfo.nickname);
        // A null faceIcon also counts as usable, because "".equalsIgnoreCase(null) is false.
        if (userInfo != null && !"".equalsIgnoreCase(userInfo.faceIcon)) {
            return nickName;
        }

        // 2. 本地信息不可用，则向网络请求数据
        int rc = SceneCom.getInstance(context).loadUserInfo(uid, sJson);
        if (rc != 0) {
            // null, rather than "", tells the caller that the network lookup failed.
            return null;
        }

        // 3. 解析用户信息
        try {
            // A response without nickname yields "". On a parse error the local nickname, or "",
            // is returned instead.
            nickName = new JSONObject(sJson.toString()).optString("nickname");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return nickName;
    }

    /**
     * 获取本地我的心情列表
     * 
     * @param context
     * @param uid
     * @param lists
     *            返回用户心情列表
     * @return 0 成功或其他错误码
     */
    public int loadLocalUserScenes(Context context, long uid, ArrayList<SceneInfo> lists) {
        // 查询用户心情表
        SceneSqliteHelper.getInstance().open(context, "");
        // The uid is concatenated as a number, and rows come back newest first by create_time.
        String sql = "select * from user_scene where creator = " + uid + " order by create_time desc";

        SceneInfo sceneInfo;
        Cursor cursor = SceneSqliteHelper.getInstance().query(sql);
        try {
            // Without rows the list is left untouched and 0 is still returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    sceneInfo = new SceneInfo();
                    sceneInfo.id = cursor.getString(cursor.getColumnIndex("id"));
                    sceneInfo.location = cursor.getString(cursor.getColumnIndex("location"));
                    sceneInfo.channel_id = cursor.getInt(cursor.getColumnIndex("channel_id"));
                    sceneInfo.favor = cursor.getInt(cursor.getColumnIndex("favor"));
                    sceneInfo.see = cursor.getInt(cursor.getColumnIndex("see"));
                    sceneInfo.creator = cursor.getLong(cursor.getColumnIndex("creator"));
                    sceneInfo.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    sceneInfo.create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
                    sceneInfo.from_net = cursor.getInt(cursor.getColumnIndex("from_net"));
                    sceneInfo.approve_stat = cursor.getInt(cursor.getColumnIndex("approve_stat"));

                    File photoFile = new File(CalendarApp.getSceneCacheDir(), sceneInfo.id + ".jpg");
                    // Scenes created on this device point at the cache file named after their id,
                    // the name uploadScene gives the photo. Network scenes use the stored cover
                    // value.
                    if (sceneInfo.from_net == SceneInfo.FROM_LOCAL) {
                        sceneInfo.cover = "file://" + photoFile.getAbsolutePath();
                    } else {
                        sceneInfo.cover = cursor.getString(cursor.getColumnIndex("cover"));
                    }

                    lists.add(sceneInfo);
                }
            }
        } finally {
            BaseDBHelper.closeCursor(cursor);
        }
        // Always 0, so an empty result is not an error.
        return 0;
    }

    /**
     * 加载话题信息
     * 
     * @param topic
     *            话题信息
     * @param topicId
     *            话题id
     * @return 0 成功； 其他值 错误码
     */
    public int loadTopicInfo(Context context, TopicInfo topic, String topicId) {
        // Uses its own buffer, so the raw response is not returned to the caller.
        StringBuilder sJson = new StringBuilder();
        // 网络请求
        int rc = SceneCom.getInstance(context).loadTopicInfo(sJson, topicId);
        if (rc != 0) {
            return rc;
        }

        // 解析
        try {
            JSONObject root = new JSONObject(sJson.toString());
            // A null topic still sends the request and returns its code; only parsing is skipped.
            if (topic != null) {
                // The topic data sits under "top"; if that key is missing, optJSONObject passes
                // null to parse.
                topic.parse(root.optJSONObject("top"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * 请求热门心情
     * 
     * @return 返回 0 成功 其他值 失败
     */
    public int loadHotScenes(Context context, ArrayList<SceneInfo> lists, int sort, long cityId, int page,
            StringBuilder sJson) {
        // 计算签名串，向服务端请求
        String signature = createSignature(page, cityId, "hot");
        // The hot feed is signed over cityId with "hot".
        int rc = SceneCom.getInstance(context).loadHotScenes(sort, cityId, page, signature, sJson);
        if (rc != 0) {
            return rc;
        }

        // 解析
        parseSceneInfos(lists, sJson, "city");
        return rc;
    }

    /**
     * 是否处于登陆状态
     * 
     * @return
     */
    public boolean isLoggedIn() {
        // Any non-empty token counts as logged in; the stored expiry is not checked here.
        return !TextUtils.isEmpty(GlobalData.getInstance().getToken());
    }

    /**
     * 检查是否存在未上传记录
     * 
     * @param context
     * @return
     */
    public boolean hasUploadingRecords(Context context) {
        // 查询未上传表
        SceneSqliteHelper.getInstance().open(context, "");
        String sql = "select count(pic_guid) from uploading";

        Cursor cursor = SceneSqliteHelper.getInstance().query(sql);
        try {
            // The query returns a single count row; true only when that count is above 0, and
            // false for a null or empty cursor.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getInt(0) > 0;
            }
        } finally {
            // The cursor is closed even on the early return inside the try.
            BaseDBHelper.closeCursor(cursor);
        }

        return false;
    }

    /**
     * 请求用户信息
     * 
     * @param uid
     *            需要拉取info的用户id
     * @param type
     * @param sJson
     *            存放服务端返回包
     */
    public int requestUserInfo(Context context, String uid, String type, boolean need_user_exh,
            StringBuilder sJson) {
        // Login guard; need_user_exh is forwarded unchanged to SceneCom.
        if (!isLoggedIn()) {
            return R.string.scene_not_login;
        }

        return SceneCom.getInstance(context).requestUserInfo(uid, type, GlobalData.getInstance().getToken(),
                need_user_exh, sJson);
    }

    /**
     * 登陆接口
     * 
     * @param uid
     * @param city
     * @param act
     * @param sJson
     * @return
     */
    public int login(Context context, String uid, String city, String act, StringBuilder sJson) {
        // 1. 调用接口
        int rc = SceneCom.getInstance(context).login(uid, city, act, sJson);
        // On failure the stored token is left as it was.
        if (rc != 0) {
            return rc;
        }

        // 2. 解析并记录Token
        try {
            JSONObject root = new JSONObject(sJson.toString());
            // access_token is required; if it is missing, nd_json_error is returned and nothing is
            // stored.
            String token = root.getString("access_token");

            // access_token expires_in 保存token
            GlobalData.getInstance().setToken(token);
            SharedPreferences prefs = context.getSharedPreferences("SCENE_PREFS", 
                    Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            // Tokens are stored per act value, e.g. act "42" gives the key "TOKEN_42"; act must
            // parse as a long.
            editor.putString(String.format("TOKEN_%d", Long.parseLong(act)), token);
            // A missing expires_in throws before commit, so the token stays in GlobalData but
            // nothing reaches the preferences, and nd_json_error is returned.
            editor.putLong("EXPIRES_IN", root.getLong("expires_in"));
            // Saves the moment of login in milliseconds next to expires_in.
            editor.putLong("TIME", System.currentTimeMillis());
            editor.commit();
        } catch (JSONException e) {
            rc = R.string.nd_json_error;
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * 发评论
     * 
     * @param rq_object
     *            scene-心情，photo-照片
     * @param obj_id
     *            心情或照片Id
     * @param comment
     *            评论内容
     * @param comment_id
     *            回复的评论id
     * @param cmt_uid
     *            回复的用户id
     */
    public int sendComment(Context context, String rq_object, String obj_id, String comment, String comment_id,
            long cmt_uid, StringBuilder sJson) {
        // Sends the reply target comment_id and cmt_uid with the text; there is no login check,
        // and the code comes straight from SceneCom.
        return SceneCom.getInstance(context).sendComment(rq_object, obj_id, comment, comment_id, cmt_uid,
                GlobalData.getInstance().getToken(), sJson);
    }

    /**
     * Publishes a pending scene from info. The photo upload must return 200 and the metadata
     * upload must return 0. info then gets the server id, the renamed cache path and the creator.
     * Until the final step, the pending record remains in the uploading table.
     */
    public int uploadScene(Context context, long loginBySceneOwner, Uploading info, StringBuilder sJson) {
        SceneSqliteHelper.getInstance().open(context, "");
        // 1. 记录待上传信息
        int rc = 0;
        try {
            // 设定客户端标记的上传时间
            info.post_time = System.currentTimeMillis();
            // Saving first means a failure at any later step leaves a pending row that
            // loadUploadingList and hasUploadingRecords will still report.
            OperUploading.save(info);

            // 2. 上传图片
            File photoFile = new File(info.cache_path);
            String key = GlobalData.getFileKey(photoFile);
            rc = SceneCom.getInstance(context).uploadPhoto(key, GlobalData.getInstance().getToken(), photoFile,
                    sJson);
            // The photo upload signals success with 200, unlike the 0 used by the other SceneCom
            // calls here.
            if (rc != 200) {
                return R.string.scene_upload_photo_failed;
            }

            JSONObject object = new JSONObject(sJson.toString());
            // The metadata request takes an array of photo ids; this upload always sends exactly
            // one.
            String[] photoIds = { object.getString("id") };

            // 3. 上传标签、天气、水印数据
            rc = SceneCom.getInstance(context).uploadSceneInfo(photoIds, info.longitude, info.latitude,
                    info.citycode, info.location, info.desc, info.channel_id, info.weatherJson,
                    info.watermarkJson, info.tags, info, sJson);
            // A metadata failure returns its code and keeps the pending record and the file under
            // its guid name.
            if (rc != 0) {
                return rc;
            }

            // 4. 解析并保存返回的心情id（删除uploading表记录）
            object = new JSONObject(sJson.toString());
            // The server's scene_id becomes the scene's id and the base of its cached file name.
            info.id = object.getString("scene_id");

            // 本地缓存图片重命名为服务端返回Id
            File photoNewFile = new File(CalendarApp.getSceneCacheDir(), info.id + ".jpg");
            info.cache_path = photoNewFile.getAbsolutePath();
            info.cover = "file://" + info.cache_path;

            // 使用当前登录用户作为创建者
            info.creator = loginBySceneOwner;
            // create_time is in seconds, e.g. a post_time of 5000 ms gives 5.
            info.create_time = info.post_time / 1000;
            // Renaming gives the photo the id-based name that loadLocalUserScenes builds for
            // scenes made on this device.
            photoFile.renameTo(photoNewFile);

            // 5. 数据同步
            // 将上传心情保存到数据库中
            OperUserScene.save(info);

            // 删除uploading表相应记录
            OperUploading.delete(info);

            // rc is 0 here, from the metadata request.
            return rc;
        } catch (JSONException e) {
            // A parse error returns the last request's code, e.g. 200 when the photo response
            // lacked an id, and leaves the pending record in place.
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * 意见反馈
     * 
     * @param comment
     *            反馈内容
     * @param contact
     *            联系方式
     * @param appkey
     *            产品标识
     * @param sJson
     *            用于 填充返回包
     * @return
     */
    public int submitRequest(Context context, String comment, String contact, String appkey,
            StringBuilder sJson) {
        // Forwards the feedback with the current token, which may be empty, since there is no
        // login check.
        return SceneCom.getInstance(context).submitFeedback(comment, GlobalData.getInstance().getToken(), contact,
                appkey, sJson);
    }
}
