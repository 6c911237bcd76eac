package com.ralrazo.UI.audio.bean;

import android.support.annotation.Keep;

/**
 * describe: 有声书历史数据
 */
@Keep
public class AlbumPlayHistoryItem {
    /**
     * 专辑名称
     */
    public String albumTitle;
    /**
     * 节目名称
     */
    public String trackTitle;
    /**
     * 专辑id
     */
    public long albumId;
    /**
     * 断点id
     */
    public long trackId;

    /**
     * 断点播放位置
     */
    public int currPos;
    /**
     * 节目总时长
     */
    public int duration;


    /**
     * 封面图
     */
    public String coverUrlLarge;
}
