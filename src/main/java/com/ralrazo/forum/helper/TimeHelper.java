/*
 * Formats a post, comment or message creation time by delegating entirely to
 * GlobalData.formatTime.
 */
package com.ralrazo.forum.helper;

import com.ralrazo.scenelib.common.GlobalData;

/**
 * 社区帖子、评论、消息的发布时间
 */
public class TimeHelper {

    /**
     * createTime 为毫秒时间戳，显示为“刚刚发布”“xx分钟前”“今天 HH:mm”等
     */
    public static String formatTimeAgo(long createTime) {
        return GlobalData.formatTime(createTime);
    }
}
