/*
 * Bundles the parameters of one ad request and validates them. Builder fills a single AdSetting
 * and build returns that same object, so calling build twice gives one shared instance. The check
 * methods return an index into ERROR_MSG, with 0 meaning valid, and getErrorMsg turns that index
 * into text.
 */
package com.dalneno.adSdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * 广告请求参数，由Builder创建
 */
public class AdSetting {
    /**
     * Index 0 is the no-error slot; indexes 1 to 4 match the codes returned by the checkSetting
     * methods.
     */
    private static final String[] ERROR_MSG = {"", "Dalneno adPid is empty.", "Dalneno context is null.",
            "Dalneno adContainer is null.", "Dalneno context is not an Activity."};

    public String adPid;
    public Context context;
    /** 不为空时代替context用于创建广告视图 */
    public Context customContext;
    public ViewGroup adContainer;
    public boolean checkPermissions = true;
    public boolean firstLoad;
    public int adCount = 1;
    /** 为true时请求个数不受平台上限约束 */
    public boolean adCountNotLimit;
    /** 横幅广告的内边距(dp)：左、上、右、下 */
    public int[] bannerPaddingDp;

    private AdSetting(String adPid) {
        this.adPid = adPid;
    }

    /**
     * Views are created with customContext when it is set, while checkSetting validates only
     * context.
     */
    public Context getContext() {
        return customContext != null ? customContext : context;
    }

    /**
     * 检查参数，返回0表示有效，其余为错误序号(见getErrorMsg)。
     * 信息流广告不需要容器。
     */
    public int checkSetting(boolean isFeed) {
        return checkSetting(isFeed, false);
    }

    /**
     * 全屏类广告(插屏、激励视频等)不需要容器，但需要Activity
     */
    public int checkSetting(boolean isFeed, boolean isFullScreen) {
        // Checks run in order, so the first failing rule wins: an empty adPid with a null context
        // returns 1, not 2.
        if (TextUtils.isEmpty(adPid)) {
            return 1;
        }
        if (context == null) {
            return 2;
        }
        // Full-screen ads skip the container check entirely; only whether context is an Activity
        // matters.
        if (isFullScreen) {
            return context instanceof Activity ? 0 : 4;
        }
        if (!isFeed && adContainer == null) {
            return 3;
        }
        return 0;
    }

    public int checkSettingForSplashAd() {
        int position = checkSetting(false);
        // Splash ads need both a container and an Activity: a passing non-feed check is turned
        // into 4 when context is not an Activity.
        if (position == 0 && !(context instanceof Activity)) {
            return 4;
        }
        return position;
    }

    public String getErrorMsg(int position) {
        // Out-of-range codes such as -1 or 5 get a generic message containing the code.
        return position >= 0 && position < ERROR_MSG.length ? ERROR_MSG[position] : "Dalneno unknown error " + position;
    }

    public static class Builder {
        private AdSetting setting;

        public Builder(String adPid) {
            setting = new AdSetting(adPid);
        }

        public Builder setContext(Context context) {
            setting.context = context;
            return this;
        }

        public Builder setCustomContext(Context context) {
            setting.customContext = context;
            return this;
        }

        public Builder setAdContainer(ViewGroup adContainer) {
            setting.adContainer = adContainer;
            return this;
        }

        public Builder setDalnenoAdCheckPermissions(boolean checkPermissions) {
            setting.checkPermissions = checkPermissions;
            return this;
        }

        public Builder setFeedAdIsFirstLoad(boolean firstLoad) {
            setting.firstLoad = firstLoad;
            return this;
        }

        public Builder setFeedAdRequestAdCount(int adCount) {
            setting.adCount = adCount;
            return this;
        }

        public Builder setAdCountNotLimit(boolean notLimit) {
            setting.adCountNotLimit = notLimit;
            return this;
        }

        public Builder setBannerAdPaddingByDp(int left, int top, int right, int bottom) {
            setting.bannerPaddingDp = new int[]{left, top, right, bottom};
            return this;
        }

        public AdSetting build() {
            return setting;
        }
    }
}
