package com.ralrazo.UI.Alarm;

import org.json.JSONObject;

/**
 * One entry of the voice list from the server.
 */
public class CityVoiceInfo {

    // 语音名
    public String  name    =   "";
    // id
    public int        id = 0;
    // 文件URL
    public String  fileUrl ="";

    /**
     *         语音名
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     *         语音名
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the fileUrl
     */
    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * @param fileUrl the fileUrl to set
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * 解析json对象
     */
    public boolean parseFromJson(JSONObject jobj){
        // id and fileUrl are required and throw if absent; name defaults to "". Fields set before
        // a failure keep their values.
        try {
            setId(jobj.getInt("id"));
            setName(jobj.optString("name"));
            setFileUrl(jobj.getString("fileUrl"));
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
