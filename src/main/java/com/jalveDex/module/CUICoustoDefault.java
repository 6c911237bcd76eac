package com.jalveDex.module;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.Vector;

/**
 * Fallback with no data: checks return false, counts return 0, and the passed vectors are left
 * unfilled.
 */
public class CUICoustoDefault  implements ICuiCoustoModule {
    @Override
    public boolean fillHuangLiList(int dbData, String tab, Vector<HuangLiExplainInfo> listHuangLi) {
        return false;
    }

    @Override
    public boolean isHuangLiValid(int dDay, String tab, HuangLiExplainInfo huangli) {
        return false;
    }

    /**
     * Leaves data empty, so YijiCategoryModel builds no categories with this module.
     */
    @Override
    public int loadYiJiData(Vector<String[]> data) {
        return 0;
    }

    @Override
    public boolean isYiJiMatch(DateInfo sdate, YjcInfo yji) {
        return false;
    }

    @Override
    public int queryDateRange(DateInfo dateS, DateInfo dateE, String yiji, boolean isYi, Vector<YjcInfo> listYi, Vector<DateInfo> listJi) {
        return 0;
    }
}
