/*
 * Builds one almanac entry per two-hour period for a single date. loadData shows a loading message
 * and runs loadHourDetails on a pool thread. loadHourDetails asks the custom module to fill a
 * YjcInfo, checks that the hour names, verdicts and period labels each have exactly 12 items, and
 * hands either an error or the built list to UiKit.post for the view. The filled YjcInfo stays in
 * a field so that showShareCard can read it, so loadHourDetails must have run before a share is
 * requested.
 */
package com.peltaren.calendar.UI.huangli;

import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.UI.huangli.bean.LunarHourDetailItemEntity;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class LunarHourDetailPresenterImpl extends AbstractPresenter<LunarHourDetailContract.View> implements LunarHourDetailContract.Presenter {
    public DateInfo dateInfo;
    public YjcInfo yjcInfo;

    public LunarHourDetailPresenterImpl(LunarHourDetailContract.View view, DateInfo dateInfo) {
        super(view);
        this.dateInfo = dateInfo;
    }

    public void loadData() {
        getView().showLoading("数据加载中");

        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                loadHourDetails();
            }
        });
    }

    /**
     * Runs on the pool thread started by loadData; every view call from here goes through
     * UiKit.post.
     */
    public final void loadHourDetails() {
        yjcInfo = new YjcInfo();
        // yjcInfo is passed to isYiJiMatch and then read for hour names and verdicts, and the
        // field is replaced on every load.
        CUIProxy.getCustoModule().isYiJiMatch(dateInfo, yjcInfo);

        //时辰
        final String[] shiChens = yjcInfo.getArrayJiXHours();
        //时辰吉凶
        final ArrayList<String> jixiongs = yjcInfo.getArrayJiXiong();
        //时辰是否为吉
        final boolean[] isShiChenJiXs = getLuckyHourFlags(yjcInfo);
        //时辰时段
        final String[] shiChenDates = getActivity().getResources().getStringArray(R.array.cui_lunar_hour_period);
        //临近时辰
        int shiChenIndex = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) % 24 + 1) / 2 % 12;

        // The loop below indexes all three sources from 0 to 11, so any null source or any length
        // other than 12 ends the load with an error and builds no entries.
        if (jixiongs == null || shiChens == null || shiChens.length != 12 || jixiongs.size() != 12 || shiChenDates.length != 12) {
            UiKit.post(new Runnable() {
                @Override
                public void run() {
                    showDataError();
                }
            });
            return;
        }

        final List<LunarHourDetailItemEntity> entities = new ArrayList<>(12);
        //格式化数据
        for (int i = 0; i < 12; i++) {
            // Only the truncated verdict is shown and used as the explanation lookup key; see
            // firstTwoChars for when it becomes empty.
            final String jixiong = firstTwoChars(jixiongs.get(i));
            final String jixiongDetail = queryHourExplain(jixiong);
            final String shiChenDate = shiChenDates[i];

            final LunarHourDetailItemEntity entity = new LunarHourDetailItemEntity();
            entities.add(entity);

            entity.setJiXiong(jixiong);
            entity.setJiXiongDetail(jixiongDetail);
            entity.setShiChen(shiChens[i]);
            // The lucky flag is computed from the full verdict string, not from the two-character
            // form above.
            entity.setLucky(isShiChenJiXs[i]);
            entity.setShiChenDate(shiChenDate);
            // shiChenIndex maps the clock hour onto 12 periods: hour 0 gives (0+1)/2 = 0, hours 1
            // and 2 give 1, and hour 23 gives 24/2 = 12, which % 12 turns back into 0. Only
            // today's date marks a current period.
            entity.setCurrent(dateInfo.isToday() && shiChenIndex == i);
        }

        UiKit.post(new Runnable() {
            @Override
            public void run() {
                showHourItems(entities);
            }
        });
    }

    /**
     * Returns the first two characters only when the input is longer than two, so "abc" gives "ab"
     * while a two-character input gives "". A null input throws.
     */
    public final String firstTwoChars(String jixiong) {
        if (jixiong.length() > 2) {
            return jixiong.substring(0, 2);
        }
        return "";
    }

    /**
     * Returns the description of the first match for term, or an empty string when the query finds
     * nothing.
     */
    public final String queryHourExplain(String term) {
        Vector<HuangLiExplainInfo> vecLiExplainInfo = new Vector<>();
        // Explanation type 13 is used for hour verdicts; the vector is filled in place and only
        // its first element is read.
        CUIProxy.getCustoModule().fillHuangLiList(13, term, vecLiExplainInfo);
        if (vecLiExplainInfo.size() != 0) {
            HuangLiExplainInfo hi = vecLiExplainInfo.firstElement();
            return hi.getDescribe();
        } else {
            return "";
        }
    }

    private void showDataError() {
        getView().showError("数据发生错误");
    }

    private void showHourItems(List<LunarHourDetailItemEntity> itemList) {
        getView().hideLoading();
        getView().showHourDetails(itemList);
    }

    /**
     * Always returns 12 flags. Positions past the end of the verdict list, or every position when
     * the list is null, stay false, and a null entry is false.
     */
    public final boolean[] getLuckyHourFlags(YjcInfo yjcInfo) {
        final boolean[] flags = new boolean[12];

        final ArrayList<String> jixionges = yjcInfo.getArrayJiXiong();
        for (int i = 0; jixionges != null && i < flags.length && i < jixionges.size(); i++) {
            final String jiXiong = jixionges.get(i);
            flags[i] = jiXiong != null && jiXiong.contains("吉");
        }

        return flags;
    }

    @Override
    public void showShareCard(ViewGroup shareCard) {
        // Without a share module nothing is built or shared.
        if (CUIProxy.getShare() == null) {
            return;
        }

        //临近时辰
        int shiChenIndex = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) % 24 + 1) / 2 % 12;

        //时辰
        final String[] shiChens = yjcInfo.getArrayJiXHours();
        //时辰时段
        final String[] shiChenDates = getActivity().getResources().getStringArray(R.array.cui_lunar_hour_period);

        // Reads the yjcInfo field set by loadHourDetails, and picks the period with the same
        // hour-to-index formula used for the current-period mark.
        final String shareDate = dateInfo.getDateTime("%04d年%02d月%02d日");
        final String shareLunarDate = yjcInfo.getStrNongliMonth() + yjcInfo.getStrNongliDay();
        final String shareShiChen = shiChens[shiChenIndex] + "时";
        final String shareShiChenDate = shiChenDates[shiChenIndex];
        // substring(1) drops the first character of the period name before it is joined with the
        // truncated verdict.
        final String shareJixiong = shiChens[shiChenIndex].substring(1) + "时值神(" + firstTwoChars(yjcInfo.getArrayJiXiong().get(shiChenIndex)) + ")";

        // Every whitespace character is removed from the joined text, including any inside the
        // lunar month or day strings.
        final String sharedText = (shareDate + shareLunarDate + shareShiChen + shareShiChenDate + shareJixiong).replaceAll("\\s", "");

        // The same text is passed for both text arguments, and the last two are null.
        CUIProxy.getShare().shareImage(shareCard, sharedText, sharedText, null, null);
    }
}
