/*
 * Keeps the last located region as one JSON string under a single Setting key: saveLocation writes
 * it, hasLocation tests whether any string is stored, and parseLocationJson reads it back into a
 * caller-supplied class through Gson.
 */
package com.ralrazo.forum.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.Module.gps.LocManager;

/**
 * 保存最近一次定位到的地区，社区请求时带上
 */
public class LocationInfoHelper {
    private static final String KEY_LOCATION = "COMMUNITY_LOCATION_INFO";

    /**
     * 定位失败（location 为 null）时保留上次的结果
     */
    public static void saveLocation(LocManager.Result location) {
        if (location == null) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("country", location.country);
        json.addProperty("province", location.province);
        json.addProperty("city", location.city);
        // The district is stored under the key area, so the class given to parseLocationJson must
        // name that field area.
        json.addProperty("area", location.district);
        Setting.putString(KEY_LOCATION, json.toString());
    }

    public static boolean hasLocation() {
        // Only checks that some string is stored; that string can still fail to parse, in which
        // case parseLocationJson returns null.
        return !TextUtils.isEmpty(Setting.getString(KEY_LOCATION, ""));
    }

    /**
     * 把保存的地区读成 clazz（字段 country、province、city、area），没有保存时返回 null
     */
    public static <T> T parseLocationJson(Class<T> clazz) {
        String json = Setting.getString(KEY_LOCATION, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
