/*
 * Contract for one festival source: a main name for a date, extra names appended to a
 * comma-separated list, and a type code. getFestivalText falls back to getFestivalName unless an
 * implementation overrides it.
 */
package com.ralrazo.jieri;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;

public interface JieRiProcessor
{
    /**
     * 得到主要节日名称。
     */
    String getFestivalName(DateInfo dateInfo, FestivalInfo festivalInfo);

    /**
     * 同 getFestivalName
     */
    default String getFestivalText(DateInfo dateInfo, FestivalInfo festivalInfo) {
        return getFestivalName(dateInfo, festivalInfo);
    }

    /**
     * 把子类的内容加入至names里，支持多个节日文字，逗号相隔开。
     * @return 是否加入了内容
     */
    boolean appendFestivalName(DateInfo dateInfo, StringBuilder names);

    /**
     * 对应这个节日是什么类型：0,默认。1:优先节日。2:节气
     */
    int getType();
}
