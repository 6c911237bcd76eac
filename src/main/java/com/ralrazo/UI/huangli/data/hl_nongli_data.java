/*
 * A DateInfo that carries two extra lunar fields: an integer flag and a label.
 */
package com.ralrazo.UI.huangli.data;

import com.ralrazo.CommData.DateInfo;

/**
 * 农历数据
 */
public class hl_nongli_data extends DateInfo {
    public int lunarFlag;
    public String lunarLabel;
}
