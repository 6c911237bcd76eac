/*
 * Static entry point to a video SDK. getVideoFragment initializes the SDK once with the
 * application context and then returns its content fragment, while bindPager attaches the SDK's
 * slide player to a host ViewPager tab.
 */
package com.ralrazo.Module;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalveDex.CUIProxy;
import com.dalneno.kuaishou.KuaiShouSDKInitUtil;

/**
 * 快手视频sdk接入入口
 */
public class VideoSdk {

    /**
     * One-shot guard for initSdk; it is set before the SDK call, so a call that throws is not made
     * again.
     */
    public static boolean initialized = false;

    /**
     * 将ViewPager绑定到快手sdk
     * @param viewPager 需要配合绑定的ViewPager
     * @param position tab 所在的位置 从0开始
     */
    public static void bindPager(ViewPager viewPager, int position) {
        KuaiShouSDKInitUtil.fitSlidePlayView(viewPager, position);
    }

    /**
     * 获取视频tab填充到宿主中的Fragment
     */
    public static Fragment getVideoFragment() {
        // Initializing here lets callers request the fragment without calling initSdk first.
        VideoSdk.initSdk(CUIProxy.getContext());
        return KuaiShouSDKInitUtil.loadContentFragment();
    }

    public static void initSdk(Context context) {
        if(initialized){
            return ;
        }
        initialized = true;
        Context appContext = context.getApplicationContext();
        KuaiShouSDKInitUtil.initSdk(appContext);
    }
}
