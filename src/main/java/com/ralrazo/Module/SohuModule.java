/*
 * Starts the news SDK with a parameter receiver and opens articles through it; the receiver saves
 * the p1 value that the SDK passes at init.
 */
package com.ralrazo.Module;

import android.content.Context;

import com.nd.calendar.common.ConfigHelper;
import com.sohu.news.mp.newssdk.INewsSDKParam;
import com.sohu.news.mp.newssdk.SohuNewsAssistant;

import java.util.Map;

public class SohuModule {

    public static class SohuNewsParam implements INewsSDKParam {
        @Override
        public void onInited(Context context, Map<String, String> params) {
            // Stored under the same p1 key in ConfigHelper so it can be read later.
            String customFrom = params.get("p1");
            //保存customFrom
            ConfigHelper.getInstance(context).putString("p1", customFrom);
        }
    }

    public static void initSdk() {
        //sdk初始化
        SohuNewsAssistant.onApplicationStartForParamReceive(new SohuNewsParam());
    }

    public static void showArticle(Context context, String url) {
        SohuNewsAssistant.showArticle(context, url);
    }

}
