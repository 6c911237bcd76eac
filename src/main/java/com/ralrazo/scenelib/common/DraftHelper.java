/*
 * Keeps one upload draft per user in the draft_uploading preferences, under a key built from
 * uid_%s with the user id. saveDraft writes the whole DraftUploading as Gson JSON, skipping
 * SimpleDateFormat fields. loadDraft reads that JSON back field by field with org.json, unwraps
 * the JSONObject fields Gson nested, and uses Gson only for mTopicInfo. deleteDraft removes the
 * key, and all writes commit synchronously.
 */
package com.ralrazo.scenelib.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.scenelib.model.DraftUploading;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.TopicInfo;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class DraftHelper {

    public static String DRAFT_PREFS_NAME = "draft_uploading";
    public static String KEY_FORMAT = "uid_%s";

    /**
     * Skips every field declared as SimpleDateFormat. saveDraft applies it when writing and
     * loadDraft when reading mTopicInfo, so such fields never go into or come from the JSON.
     */
    public static class GsonDeserializeExclusion implements ExclusionStrategy {
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            if (field.getDeclaredClass() == SimpleDateFormat.class) {
                return true;
            }
            return false;
        }

    }

    /**
     * 读取草稿
     */
    public static DraftUploading loadDraft(Context context, long uid) {

        SharedPreferences prefs = getPrefs(context);

        String json = prefs.getString(String.format(KEY_FORMAT, uid), "");
        DraftUploading upload = null;
        // Any exception while parsing returns null rather than a partly filled draft.
        try {
            upload = new DraftUploading();
            JSONObject res = new JSONObject(json);

            upload.cityname = res.optString("cityname");
            upload.citycode = res.optString("citycode");
            // Absent keys fall back to 1 for c_comment_on and FROM_LOCAL for from_net. Other ints
            // and longs become 0, booleans false, and longitude and latitude NaN through
            // optDouble.
            upload.c_comment_on = res.optInt("c_comment_on", 1);
            upload.id = res.optString("id");
            upload.from_net = res.optInt("from_net", SceneInfo.FROM_LOCAL);
            upload.album_stat = res.optInt("album_stat");
            upload.approve_stat = res.optInt("approve_stat");
            upload.photos = res.optInt("photos");
            upload.favor = res.optInt("favor");
            upload.cache_path = res.optString("cache_path");
            upload.channel_id = res.optInt("channel_id");
            upload.location = res.optString("location");
            upload.desc = res.optString("desc");
            upload.location = res.optString("location");
            upload.cover = res.optString("cover");
            upload.pic_guid = res.optString("pic_guid");
            // Each becomes null when its key is absent, since unwrapGson passes null through.
            upload.weatherJson = unwrapGson(res.optJSONObject("weatherJson"));
            upload.watermarkJson = unwrapGson(res.optJSONObject("watermarkJson"));
            upload.see = res.optInt("see");
            upload.recommend = res.optInt("recommend");
            upload.hotscore = res.optInt("hotscore");
            upload.weather_stat = res.optInt("weather_stat");
            upload.creator = res.optLong("creator");
            upload.create_time = res.optLong("create_time");
            upload.topic_id = res.optLong("topic_id");
            upload.post_time = res.optLong("post_time");
            upload.longitude = res.optDouble("longitude");
            upload.latitude = res.optDouble("latitude");
            upload.mark = res.optBoolean("mark");
            upload.isFinished = res.optBoolean("isFinished");

            Gson gson;
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.addDeserializationExclusionStrategy(new GsonDeserializeExclusion());
            gson = gsonBuilder.create();

            // Gson fills TopicInfo by matching JSON names to its field names, the same mapping
            // saveDraft used to write them.
            JSONObject topicJson = res.optJSONObject("mTopicInfo");
            if (topicJson != null) {
                upload.mTopicInfo = gson.fromJson(topicJson.toString(), TopicInfo.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return upload;

    }

    /**
     * Gson writes a JSONObject as {"nameValuePairs": {...}}; this restores the original keys.
     */
    private static JSONObject unwrapGson(JSONObject value) {
        // A value without nameValuePairs is returned unchanged, so both wrapped and plain objects
        // load.
        JSONObject inner = value == null ? null : value.optJSONObject("nameValuePairs");
        return inner != null ? inner : value;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(DRAFT_PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * 删除草稿
     */
    public static void deleteDraft(Context context, long uid) {
        getPrefs(context).edit().remove(String.format(KEY_FORMAT, uid)).commit();
    }

    /**
     * 保存草稿
     */
    public static void saveDraft(Context context, DraftUploading upload) {

        // The key comes from creator, so loadDraft and deleteDraft must be given that same id to
        // find this draft.
        long uid = upload.creator;

        Gson gson;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.addSerializationExclusionStrategy(new GsonDeserializeExclusion());
        gson = gsonBuilder.create();
        String json = gson.toJson(upload);

        getPrefs(context).edit().putString(String.format(KEY_FORMAT, uid), json).commit();

    }

}
