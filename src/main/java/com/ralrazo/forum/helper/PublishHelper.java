/*
 * Shared steps before posting or commenting: normalising the text, and running an action only
 * after CommunityLoginModule reports a community login.
 */
package com.ralrazo.forum.helper;

import android.text.TextUtils;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.CommunityLoginModule;

/**
 * 发帖、发评论前的公共处理
 */
public class PublishHelper {

    /**
     * 去掉首尾空白，null 视为 ""
     */
    public static String trimContent(String content) {
        return content == null ? "" : content.trim();
    }

    /**
     * 确保已登录社区后执行 action；登录失败时提示
     */
    public static void checkLoginAndRun(final Runnable action) {
        CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
            @Override
            public void onSuccess() {
                // action must be non-null; it runs whenever ensureLogin calls onSuccess, and on
                // the error path it is never run.
                action.run();
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(TextUtils.isEmpty(message) ? "登录失败，请重试" : message);
            }
        });
    }
}
