/*
 * Carries five direction labels and their integer directions for GodDirectCard, where each
 * direction times 45 gives an icon's rotation in degrees. bindData copies them from a YjcInfo and,
 * unlike GeneralAlmanacInfoData, does not call setDateInfo.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

public class GodDirectData extends BaseCalendarCardData {
    public String xiShen;
    public String fuShen;
    public String caiShen;
    public String menVip;
    public String womenVip;
    public int xiShenDirection;
    public int fuShenDirection;
    public int caiShenDirection;
    public int menShenDirection;
    public int womenShenDirection;

    public GodDirectData() {
        // Every instance is tagged type 90105 from construction.
        type = 90105;
    }

    @Override
    public void bindData(DateInfo dateInfo, YjcInfo yjcinfo) {
        // dateInfo is not used here; only the five directions and five labels are kept.
        caiShenDirection = yjcinfo.GetCaiShenDirection();
        fuShenDirection = yjcinfo.GetFuShenDirection();
        menShenDirection = yjcinfo.GetMenShenDirection();
        womenShenDirection = yjcinfo.GetWomenShenDirection();
        xiShenDirection = yjcinfo.GetXiShenDirection();

        caiShen = yjcinfo.getStrCaiShen();
        fuShen = yjcinfo.getStrFuShen();
        menVip = yjcinfo.getStrMenVIP();
        womenVip = yjcinfo.getStrWomenVIP();
        xiShen = yjcinfo.getStrXiShen();
    }
}
