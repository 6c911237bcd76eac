/*
 * Writes and removes pending upload records in the uploading table through the shared
 * SceneSqliteHelper instance, whose database must already be open. Deleting sends a literal SQL
 * statement keyed on pic_guid to exec, while saving copies the record's fields into ContentValues
 * and passes them to insertValues.
 */
package com.ralrazo.scenelib.dbreposit;

import android.content.ContentValues;

import com.ralrazo.scenelib.model.Uploading;

public class OperUploading {
    /**
     * 删除指定的上传的项
     * 
     * @param upload
     *            要删除的条目
     * @return 结果
     */
    public static int delete(Uploading upload) {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("delete from uploading where");
        // 转义单引号，防止拼接的SQL被篡改
        strBuf.append(" pic_guid = '").append(String.valueOf(upload.pic_guid).replace("'", "''")).append("'");
        // pic_guid is the table's primary key, so at most one row matches; a null pic_guid becomes
        // the text 'null' through String.valueOf.
        return SceneSqliteHelper.getInstance().exec(strBuf.toString());
    }

    /**
     * 插入条目
     * 
     * @param newUserInfo
     *            插入的条目
     * @return 结果
     */
    public static int save(Uploading newUserInfo) {
        ContentValues cont = new ContentValues();
        cont.put("pic_guid", newUserInfo.pic_guid);
        cont.put("location", newUserInfo.location);
        cont.put("watermark", newUserInfo.watermarkJson.toString());
        cont.put("desc", newUserInfo.location);
        cont.put("desc", newUserInfo.desc);
        cont.put("channel_id", newUserInfo.channel_id);
        cont.put("citycode", newUserInfo.citycode);
        cont.put("longitude", newUserInfo.longitude);
        cont.put("latitude", newUserInfo.latitude);
        cont.put("post_time", newUserInfo.post_time);
        cont.put("weather_stat", newUserInfo.weather_stat);
        cont.put("topic_id", newUserInfo.topic_id);
        cont.put("cityname", newUserInfo.cityname);
        cont.put("c_comment_on", newUserInfo.c_comment_on);
        cont.put("album_stat", newUserInfo.album_stat);
        // insertValues uses replace, so a record whose pic_guid already exists overwrites that
        // row; 0 means success.
        return SceneSqliteHelper.getInstance().insertValues("uploading", cont);
    }
}
