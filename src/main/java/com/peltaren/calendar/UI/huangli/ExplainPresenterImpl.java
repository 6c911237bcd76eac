/*
 * Builds the list of explanation sections from one day's almanac data and hands it to the view.
 * loadData runs buildExplainList through the deferred manager and passes the result to
 * showExplainList when it completes. Each section's entries come from fillHuangLiList, keyed by a
 * type code and the day's text for that section. A type 1 lookup with an empty key supplies the
 * descriptions shown under the section titles. Each item is Pair(Pair(title, description),
 * payload): the first has empty titles and a Pair(yi entries, ji entries) payload, and each later
 * one carries its own entry vector.
 */
package com.peltaren.calendar.UI.huangli;

import android.util.Pair;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 黄历解释
 */
public class ExplainPresenterImpl extends AbstractPresenter<ExplainContract.View> implements ExplainContract.Presenter {

    public YjcInfo yjcInfo;

    public ExplainPresenterImpl(ExplainContract.View view, DateInfo dateInfo, YjcInfo yjcInfo) {
        super(view);
        this.yjcInfo = yjcInfo;
    }

    /**
     * 加载解释信息
     */
    private List buildExplainList() throws Exception {
        // typeArray, tags, titles and explainArray are parallel: index i of each describes the
        // same section, with indexes 0 and 1 being yi and ji.
        int[] typeArray = {
                0,
                0,
                14,
                15,
                11,
                4,
                12,
                3,
                8,
                2,
                5
        };

        // tags are the nouns matched against the type 1 lookup; they differ from the displayed
        // titles at indexes 4 and 5.
        String[] tags = {
                "宜",
                "忌",
                "五行",
                "值神",
                "二十八宿",
                "冲",
                "建除十二神",
                "吉神宜趋",
                "胎神占方",
                "凶神宜忌",
                "彭祖百忌"
        };

        String[] titles = {
                "宜",
                "忌",
                "五行",
                "值神",
                "二十八星宿",
                "冲煞",
                "建除十二神",
                "吉神宜趋",
                "胎神占方",
                "凶神宜忌",
                "彭祖百忌"
        };

        String[] explainArray = new String[11];
        // Yi and ji arrive as lists, and each is joined with spaces into a single lookup key.
        explainArray[0] = joinWithSeparator(yjcInfo.getArrayYi(), ' ');
        explainArray[1] = joinWithSeparator(yjcInfo.getArrayJi(), ' ');
        explainArray[2] = yjcInfo.getStrWuXing();
        explainArray[3] = yjcInfo.getStrZhiShen();
        explainArray[4] = yjcInfo.getStr28Star();
        explainArray[5] = yjcInfo.getStrChong();
        explainArray[6] = yjcInfo.getStrJianChu();
        explainArray[7] = yjcInfo.getStrJiSheng();
        explainArray[8] = yjcInfo.getStrTaiSheng();
        explainArray[9] = yjcInfo.getStrXiongSheng();
        explainArray[10] = yjcInfo.getStrPenZu();

        List explainList = new ArrayList();

        Vector<HuangLiExplainInfo> yjExplainVector = loadExplainInfo(1, "");

        Vector<HuangLiExplainInfo> yiExplainVector = null;

        for (int i = 0; i < tags.length; i++) {
            if (i == 11) {
                break;
            }

            Vector<HuangLiExplainInfo> exlainItem = loadExplainInfo(typeArray[i], explainArray[i]);

            // Yi entries are held back and emitted together with ji at index 1, so eleven sections
            // produce ten items.
            if (i == 0) {
                yiExplainVector = exlainItem;
                continue;
            }

            if (i == 1) {
                Pair<String, String> yjTitle = new Pair<>("", "");
                Pair<Pair<String, String>, Object> item = new Pair<>(yjTitle, new Pair<>(yiExplainVector, exlainItem));
                explainList.add(item);
                continue;
            }

            String title = findDescribe(yjExplainVector, tags[i]);
            Pair<String, String> itemTitle = new Pair<>(titles[i], title);
            Pair<Pair<String, String>, Object> item = new Pair<>(itemTitle, exlainItem);
            explainList.add(item);

        }

        return explainList;
    }

    private void showExplainList(List list) {
        getView().showExplainList(list);
    }

    public final Vector<HuangLiExplainInfo> loadExplainInfo(int type, String key) {
        // A new vector is created on each call and returned even when fillHuangLiList adds
        // nothing.
        Vector<HuangLiExplainInfo> oneDayExplainInfoArray = new Vector<>();
        CUIProxy.getCustoModule().fillHuangLiList(type, key, oneDayExplainInfoArray);
        return oneDayExplainInfoArray;
    }

    /**
     * 返回key对应的解释说明
     */
    public final String findDescribe(Vector<HuangLiExplainInfo> infos, String noun) {
        // Returns the first matching entry's description, or an empty string when infos or noun is
        // null or nothing matches.
        if (infos == null) {
            return "";
        }

        for (int i = 0; i < infos.size(); i++) {
            if (noun != null && noun.equals(infos.get(i).getNoun())) {
                return infos.get(i).getDescribe();
            }
        }

        return "";
    }

    public String joinWithSeparator(List yjTitles, char separate) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < yjTitles.size(); i++) {
            sb.append(yjTitles.get(i));
            sb.append(separate);
        }

        // Each element is followed by the separator and the last character is then dropped. For
        // example, [a, b] becomes "a b " and then "a b".
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    public void loadData() {
        UiKit
                .getDeferredManager()
                .when(() -> buildExplainList())
                .done(explainList -> showExplainList(explainList));
    }
}
