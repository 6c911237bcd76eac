package com.nd.android.snsshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.calendar.util.ComfunHelp;
import com.ralrazo.ComFun.ToastUtil;

/**
 * 一个分享渠道(微信、朋友圈、微博、QQ)。分享 SDK 不在，分享以系统分享意图发到渠道的应用；
 * 需授权的渠道无法授权(视为用户取消)。
 */
public class ShareChannelByShareSDK {

    public interface ShareCallback {
        void onComplete();
    }

    public final Context context;
    public final String platformName;
    public final String packageName;
    public final int channelId;
    public final String displayName;
    public final int iconResId;
    public final boolean needAuth;

    public ShareChannelByShareSDK(Context context, String platformName, String packageName, int channelId,
                                  String displayName, int iconResId, boolean needAuth) {
        this.context = context.getApplicationContext();
        this.platformName = platformName;
        this.packageName = packageName;
        this.channelId = channelId;
        this.displayName = displayName;
        this.iconResId = iconResId;
        this.needAuth = needAuth;
    }

    public String getPlatformName() {
        return platformName;
    }

    public boolean isInstalled() {
        return ComfunHelp.isPackageInstalled(context, packageName);
    }

    public void toastNotInstalled() {
        ToastUtil.makeText(context, "未安装" + displayName, Toast.LENGTH_SHORT).show();
    }

    // 没有分享 SDK，无法授权
    public boolean isAuthorized() {
        return false;
    }

    // 授权无法进行，按用户取消回调；应用未安装时先提示(微博 SDK 的 isWBAppInstalled 此时也答否)
    public void authorize(ShareCallback callback) {
        if (!isInstalled()) {
            toastNotInstalled();
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    // 分享的文字：标题一行，其后文字和链接
    public static String textOf(ShareContent content) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content.title)) {
            text.append(content.title).append('\n');
        }
        if (!TextUtils.isEmpty(content.text)) {
            text.append(content.text).append(' ');
        }
        if (!TextUtils.isEmpty(content.url)) {
            text.append(content.url);
        }
        return text.toString().trim();
    }

    // 以系统分享意图把文字和链接发给渠道应用；应用未安装时提示
    public void shareContent(ShareContent content, ShareCallback callback) {
        if (!isInstalled()) {
            toastNotInstalled();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, textOf(content));
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                toastNotInstalled();
            }
        }
        if (callback != null) {
            callback.onComplete();
        }
    }
}
