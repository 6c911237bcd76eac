/*
 * Holds the eight strings that GeneralAlmanacInfoCard.setData shows. bindData copies them from a
 * YjcInfo and then stores the date through setDateInfo.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

public class GeneralAlmanacInfoData extends BaseCalendarCardData {
    public String star28;
    public String baZi;
    public String jianChu;
    public String jiSheng;
    public String penZu ;
    public String taiSheng;
    public String xiongSheng;
    public String wuXing;

    public GeneralAlmanacInfoData() {
        // Every instance carries type 90104 from construction, before bindData runs.
        type = 90104;
    }

    @Override
    public void bindData(DateInfo dateInfo, YjcInfo yjcinfo) {
        star28 = yjcinfo.getStr28Star();
        baZi = yjcinfo.getStrBaZi();
        jianChu = yjcinfo.getStrJianChu();
        jiSheng = yjcinfo.getStrJiSheng();
        penZu = yjcinfo.getStrPenZu();
        taiSheng = yjcinfo.getStrTaiSheng();
        xiongSheng = yjcinfo.getStrXiongSheng();
        wuXing = yjcinfo.getStrWuXing();

        // The date is stored after the strings are copied. The strings are kept exactly as YjcInfo
        // returns them, null included.
        setDateInfo(dateInfo);
    }
}
