/*
 * Loads explanation entries for one date, choosing the path by explainType. Lunar year, month and
 * day entries and festival entries each have their own path, and any other value loads nothing.
 * The festival path queries type 9 with the content string. The lunar path builds titles from the
 * stem-branch strings of a filled YjcInfo, then queries the year branch with type 6 and the nayin
 * of month and day with type 14. Both paths build their list through the deferred manager and pass
 * it to the view's showExplains in done.
 */
package com.peltaren.calendar.UI.huangli;

import android.text.TextUtils;
import android.util.Pair;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.nd.calendar.common.ComDataDef;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.LunarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SingleExplainImpl extends AbstractPresenter<SingleExplainContract.View> implements SingleExplainContract.Presenter {
    public DateInfo dateInfo;
    public String explainType;
    /**
     * Used only as the festival name on the festival path.
     */
    public String content;

    public SingleExplainImpl(SingleExplainContract.View view, DateInfo dateInfo, String explainType, String content) {
        super(view);
        this.dateInfo = dateInfo;
        this.explainType = explainType;
        this.content = content;
    }

    public final void loadFestivalExplains() {
        final String festivalName = content;
        UiKit.getDeferredManager()
                .when(() -> {
                    int[] festivalQueryType = new int[]{9};
                    String[] queryStr = new String[]{festivalName};
                    String[] festivalNames = new String[]{festivalName};

                    return buildFestivalItems(festivalQueryType, queryStr, festivalNames);
                })
                .done(this::showFestivalItems);
    }

    public void loadLunarExplains() {
        YjcInfo yjcInfo = new YjcInfo();
        CUIProxy.getCustoModule().isYiJiMatch(dateInfo, yjcInfo);
        // If any of the three stem-branch strings is empty, the method returns without calling the
        // view, so no list is shown.
        if (TextUtils.isEmpty(yjcInfo.getStrTianGanYear())
                || TextUtils.isEmpty(yjcInfo.getStrTianGanMonth())
                || TextUtils.isEmpty(yjcInfo.getStrTianGanDay())) {
            return; //数据有问题
        }


        String[] dizhi = LunarUtil.branchNames;
        // The second character of the year string is looked up as a branch and mapped through
        // branchNames. For a year string "XY", the title becomes "XY属" followed by
        // branchNames[getBranchIndex("Y")].
        final String yearBranchName = dizhi[LunarCalendar.getBranchIndex(yjcInfo.getStrTianGanYear().substring(1, 2))];
        final String title_year_shu = String.format("%s属%s", yjcInfo.getStrTianGanYear(), yearBranchName);
        // The month and day titles use the same second-character lookup, formatted as
        // "<stem-branch>:<branch>月" and "<stem-branch>:<branch>日".
        final String title_ganzhi_month = String.format("%s:%s月", yjcInfo.getStrTianGanMonth(), dizhi[LunarCalendar.getBranchIndex(yjcInfo.getStrTianGanMonth().substring(1, 2))]);
        final String title_ganzhi_day = String.format("%s:%s日", yjcInfo.getStrTianGanDay(), dizhi[LunarCalendar.getBranchIndex(yjcInfo.getStrTianGanDay().substring(1, 2))]);
        UiKit.getDeferredManager()
                .when(() -> buildLunarItems(yearBranchName, yjcInfo, title_year_shu, title_ganzhi_month, title_ganzhi_day))
                .done(this::showLunarItems);
    }

    public void loadExplains() {
        // TextUtils.equals treats a null explainType as matching neither constant, so nothing
        // loads.
        if (TextUtils.equals(explainType, "EXPLAIN_TYPE_LUNAR_YMD")) {
            loadLunarExplains();
        } else if (TextUtils.equals(explainType, "EXPLAIN_TYPE_FESTIVAL")) {
            loadFestivalExplains();
        }
    }

    /**
     * The arrays are read in parallel up to the shorter of types and queryStrings, so titles must
     * be at least that long. A query with no result adds no item, which means the list can be
     * empty.
     */
    private List buildFestivalItems(int[] types, String[] queryStrings, String[] titles) throws Exception {
        List<Pair<Pair, Object>> results = new ArrayList<>();
        for (int i = 0, length = Math.min(types.length, queryStrings.length); i < length; i++) {
            Vector<HuangLiExplainInfo> vecLiExplainInfo = queryExplainInfo(types[i], queryStrings[i]);
            if (!vecLiExplainInfo.isEmpty()) {
                HuangLiExplainInfo liExplainInfo = vecLiExplainInfo.firstElement();
                Pair pair = new Pair(titles[i], liExplainInfo.getDescribe());
                // A festival item carries its description in the inner pair and a null attached
                // object.
                results.add(new Pair(pair, null));
            }
        }
        return results;
    }

    private void showFestivalItems(List data) {
        getView().showExplains(data);
    }

    private List buildLunarItems(final String yearBranchName, YjcInfo yjcInfo, final String title_year_shu, final String title_ganzhi_month, final String title_ganzhi_day) throws Exception {
        // Index 0 queries the year branch with type 6. Indexes 1 and 2 query month and day with
        // type 14.
        int[] queryType = new int[]{6, 14, 14};

        Map<String, String> hashMap = ComDataDef.CoustomData.nayinByGanzhi;
        String[] queryStrings = new String[]{yearBranchName
                , hashMap.get(yjcInfo.getStrTianGanMonth().substring(0, 2)), hashMap.get(yjcInfo.getStrTianGanDay().substring(0, 2))};
        String[] titles = new String[]{title_year_shu, title_ganzhi_month, title_ganzhi_day};

        List<Pair<Pair, Object>> results = new ArrayList<>();
        for (int i = 0, length = Math.min(queryType.length, queryStrings.length); i < length; i++) {
            Vector<HuangLiExplainInfo> vecLiExplainInfo = queryExplainInfo(queryType[i], queryStrings[i]);
            // Lunar items leave the description empty and attach the whole result vector, so all
            // three items are added even when a vector is empty.
            Pair pair = new Pair(titles[i], "");
            results.add(new Pair(pair, vecLiExplainInfo));
        }

        return results;
    }

    private void showLunarItems(List data) {
        getView().showExplains(data);
    }

    public final Vector<HuangLiExplainInfo> queryExplainInfo(int type, String query) {
        // A new vector is created for each call, and fillHuangLiList fills it in place.
        Vector<HuangLiExplainInfo> vecLiExplainInfo = new Vector<>();
        CUIProxy.getCustoModule().fillHuangLiList(type, query, vecLiExplainInfo);
        return vecLiExplainInfo;
    }
}
