package com.ralrazo.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * 给要打开的页面带上不能放进 Intent 的对象（如 JSONObject），页面用 getData 取回
 */
public class AppPraiseHelper {
    private static final String EXTRA_DATA_KEY = "app_praise_data_key";
    private static final HashMap<String, Object> dataMap = new HashMap<String, Object>();

    public static void startWithData(Context context, Intent intent, Object data) {
        String key = String.valueOf(System.nanoTime());
        synchronized (dataMap) {
            dataMap.put(key, data);
        }
        intent.putExtra(EXTRA_DATA_KEY, key);
        context.startActivity(intent);
    }

    /**
     * 取回对象，页面重建后仍可取到；没有时为 null
     */
    public static Object getData(Activity activity) {
        String key = activity.getIntent().getStringExtra(EXTRA_DATA_KEY);
        if (key == null) {
            return null;
        }
        synchronized (dataMap) {
            return dataMap.get(key);
        }
    }
}
