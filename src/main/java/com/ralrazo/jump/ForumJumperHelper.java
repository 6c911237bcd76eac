/*
 * Builds explicit Intents for community and scene screens from parsed jump parameters. Id
 * parameters arrive as strings and are converted by parseLong, which yields 0 for missing or
 * malformed values, so the post and personal jumps return null whenever the id is not positive.
 * Boolean flags are true only for the text true in any letter case, and a missing flag reads as
 * false. The remaining scene jumps carry no extras.
 */
package com.ralrazo.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.forum.activity.MessageCenterActivity;
import com.ralrazo.forum.activity.MessageListActivity;
import com.ralrazo.forum.activity.PersonalActivity;
import com.ralrazo.forum.activity.PostDetailsActivity;
import com.ralrazo.forum.activity.PostUploadActivity;
import com.ralrazo.scenelib.activity.PostPhotoActivity;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.activity.SceneMsgActivity;
import com.ralrazo.scenelib.activity.SceneUploadingActivity;
import com.ralrazo.scenelib.activity.SceneUserSettingAty;
import com.ralrazo.scenelib.activity.UserAvatarActivity;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.nd.calendar.communication.http.UrlParse;

/**
 * 社区、场景相关跳转（cAct 331-343）
 */
public class ForumJumperHelper {

    /**
     * 帖子详情，帖子 id 在参数 id 中；没有 id 时不跳转
     */
    public static Intent createPostDetailsIntent(Context context, UrlParse urlParse) {
        long postId = parseLong(urlParse.getString("id"));
        // Zero and negative ids are rejected alike: id=abc parses to 0 and id=-5 stays -5, and
        // both return null.
        if (postId <= 0) {
            return null;
        }
        return PostDetailsActivity.createIntent(context, postId);
    }

    public static Intent createMessageCenterIntent(Context context) {
        return new Intent(context, MessageCenterActivity.class);
    }

    /**
     * type 为 0 打开收到的赞，其他值打开收到的评论
     */
    public static Intent createMessageListIntent(Context context, UrlParse urlParse) {
        Intent intent = new Intent(context, MessageListActivity.class);
        // A missing type defaults to 0 and so opens the same list as type 0.
        intent.putExtra("INTENT_KEY_MESSAGE_TYPE", urlParse.getInt("type", 0));
        return intent;
    }

    public static Intent createPostUploadIntent(Context context, UrlParse urlParse) {
        // channelId defaults to 0, autoLocation is false unless it reads true, and situs is passed
        // on as read, possibly null.
        return PostUploadActivity.createIntentWithSitus(context, urlParse.getInt("channelId", 0),
                "true".equalsIgnoreCase(urlParse.getString("autoLocation")), urlParse.getString("situs"));
    }

    /**
     * 用户主页，用户 id 在参数 userId 中；没有时不跳转
     */
    public static Intent createPersonalIntent(Context context, UrlParse urlParse) {
        long userId = parseLong(urlParse.getString("userId"));
        if (userId <= 0) {
            return null;
        }
        // uapUid is not checked and is 0 when missing or malformed; showJump follows the same
        // true-only rule as autoLocation.
        return PersonalActivity.createIntent(context, userId, parseLong(urlParse.getString("uapUid")),
                "true".equalsIgnoreCase(urlParse.getString("showJump")));
    }

    public static Intent createSceneIntent(Context context) {
        return new Intent(context, SceneActivity.class);
    }

    public static Intent createUserAvatarIntent(Context context) {
        return new Intent(context, UserAvatarActivity.class);
    }

    public static Intent createSceneMsgIntent(Context context) {
        return new Intent(context, SceneMsgActivity.class);
    }

    public static Intent createSceneUploadingIntent(Context context) {
        return new Intent(context, SceneUploadingActivity.class);
    }

    public static Intent createPostPhotoIntent(Context context) {
        return new Intent(context, PostPhotoActivity.class);
    }

    public static Intent createUserSceneIntent(Context context) {
        return new Intent(context, UserSceneActivity.class);
    }

    public static Intent createSceneUserSettingIntent(Context context) {
        return new Intent(context, SceneUserSettingAty.class);
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 123 " gives 123; text outside the long
            // range throws NumberFormatException and also gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
