/*
 * Keeps the user's posted scenes in the user_scene table through the shared SceneSqliteHelper
 * instance, whose database must already be open. Removal goes out as raw SQL through exec, while
 * save maps each SceneInfo field onto a column and calls insertValues, so a row with the same
 * creator and id is replaced rather than duplicated.
 */
package com.ralrazo.scenelib.dbreposit;

import android.content.ContentValues;

import com.ralrazo.scenelib.model.SceneInfo;

public class OperUserScene {

    /**
     * 删除指定的我发的图片
     * 
     * @param delItemId
     *            条目Id
     * @return 结果
     */
    public static int deleteUserSceneById(String delItemId) {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("delete from user_scene where ");
        strBuf.append("id").append("=");
        // 转义单引号，防止拼接的SQL被篡改
        strBuf.append("'").append(String.valueOf(delItemId).replace("'", "''")).append("'");
        return SceneSqliteHelper.getInstance().exec(strBuf.toString());
    }

    /**
     * 删除所有记录
     * 
     * @return 结果
     */
    public static int clear() {
        StringBuilder strBuf = new StringBuilder();
        // With no where clause every row is deleted, whoever the creator.
        strBuf.append("delete from user_scene");
        return SceneSqliteHelper.getInstance().exec(strBuf.toString());
    }

    /**
     * 插入条目
     * 
     * @param newUserInfo
     *            插入的条目
     * @return 结果
     */
    public static int save(SceneInfo newUserInfo) {
        ContentValues cont = new ContentValues();
        cont.put("id", newUserInfo.id);
        cont.put("photos", newUserInfo.photos);
        cont.put("citycode", newUserInfo.citycode);
        cont.put("cityname", newUserInfo.cityname);
        cont.put("location", newUserInfo.location);
        cont.put("desc", newUserInfo.desc);
        cont.put("channel_id", newUserInfo.channel_id);
        cont.put("cover", newUserInfo.cover);
        cont.put("recommend", newUserInfo.recommend);
        cont.put("hotscore", newUserInfo.hotscore);
        cont.put("favor", newUserInfo.favor);
        cont.put("see", newUserInfo.see);
        cont.put("creator", newUserInfo.creator);
        cont.put("create_time", newUserInfo.create_time);
        cont.put("from_net", newUserInfo.from_net);
        cont.put("topic_id", newUserInfo.topic_id);
        cont.put("weather_stat", newUserInfo.weather_stat);
        cont.put("approve_stat", newUserInfo.approve_stat);

        // Returns 0 on success, or the error string resource id from insertValues.
        return SceneSqliteHelper.getInstance().insertValues("user_scene", cont);
    }
}
