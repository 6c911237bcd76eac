/*
 * Shows eight labelled almanac rows in one inflated card and opens UIHLiExplainAty when a row is
 * tapped. attachContext inflates the layout once and wires the listeners, setData fills the
 * content texts from a GeneralAlmanacInfoData, and onApplyTheme recolours the rows, so
 * attachContext has to run before the other two. itemTable is the shared map from each row to its
 * view ids, explanation index, analytics id and background view. The click binder, the theme pass
 * and the click listener all walk that table in the same row order.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.nd.calendar.common.ComDataDef;

import java.util.regex.Pattern;

public class GeneralAlmanacInfoCard extends AlmanacBaseCard {
    /**
     * Content TextViews of the rows. initViews looks them up and setData fills them, so they stay
     * null until attachContext has run.
     */
    public TextView jishenText;
    public TextView wuxingText;
    public TextView taishenText;
    public TextView xiongshenText;
    public TextView baziText;
    public TextView pengzuText;
    public TextView star28Text;
    public TextView jianchuText;

    // 每行依次为：标题控件id、内容控件id、释义类型下标（-1表示不可点击）、点击统计id、背景分割线id
    public final int[][] itemTable = new int[][]{
            {R.id.tv_wuxing, R.id.tv_wuxing_info, 15, 163018, R.id.almanac_table_line_0},
            {R.id.tv_bazi, R.id.tv_bazi_info, -1, 160015, R.id.almanac_table_line_1},
            {R.id.tv_taishen, R.id.tv_taishen_info, 7, 160012, R.id.almanac_table_line_2},
            {R.id.tv_jishen, R.id.tv_jishen_info, 9, 160010, R.id.almanac_table_line_3},
            {R.id.tv_xiongshen, R.id.tv_xiongshen_info, 10, 160011, R.id.almanac_table_line_4},
            {R.id.tv_pengzu, R.id.tv_pengzu_info, 8, 160016, R.id.almanac_table_line_5},
            {R.id.tv_28star, R.id.tv_28star_info, 13, 160013, R.id.almanac_table_line_6},
            {R.id.tv_jianchu, R.id.tv_jianchu_info, 14, 160014, R.id.almanac_table_line_7}
    };

    /**
     * Inflates only on the first call. Later calls return at once because view is already set, so
     * a repeated attachContext reuses the same views and listeners.
     */
    public final void initViews(ViewGroup parent) {
        if (view != null) return;

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false, parent only supplies layout params, and adding the view to it
        // is up to the caller.
        view = inflater.inflate(R.layout.calendar_huangli_info_shengxiao, parent, false);

        wuxingText = view.findViewById(R.id.tv_wuxing_info);
        jishenText = view.findViewById(R.id.tv_jishen_info);
        taishenText = view.findViewById(R.id.tv_taishen_info);
        xiongshenText = view.findViewById(R.id.tv_xiongshen_info);
        baziText = view.findViewById(R.id.tv_bazi_info);
        pengzuText = view.findViewById(R.id.tv_pengzu_info);
        star28Text = view.findViewById(R.id.tv_28star_info);
        jianchuText = view.findViewById(R.id.tv_jianchu_info);

        bindClickListeners();
    }

    /**
     * Gives the shared itemClickListener to the title and content views of each row except bazi,
     * so neither of row 1's views reacts to taps; this also keeps bazi's index of -1 out of the
     * listener.
     */
    public final void bindClickListeners() {
        for (int i = 0; i < itemTable.length; i++) {
            int[] itemInfo = itemTable[i];

            // 八字条目不响应点击，跳过
            if (itemInfo[0] == R.id.tv_bazi) {
                continue;
            }

            // A zero id marks a view the row does not have, and it is skipped.
            if (itemInfo[0] != 0) {
                View textView = view.findViewById(itemInfo[0]);
                textView.setOnClickListener(itemClickListener);
            }

            if (itemInfo[1] != 0) {
                View contentView = view.findViewById(itemInfo[1]);
                contentView.setOnClickListener(itemClickListener);
            }
        }
    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        // initViews reads context, so it runs after the base call.
        super.attachContext(context, parent);
        initViews(parent);
    }


    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems datas) {
        super.setData(datas);
        // The cast throws ClassCastException for any other Almanacitems type, and the text views
        // must already exist from attachContext.
        GeneralAlmanacInfoData data = (GeneralAlmanacInfoData) datas;

        jishenText.setText(data.jiSheng);
        wuxingText.setText(data.wuXing);
        taishenText.setText(data.taiSheng);
        xiongshenText.setText(data.xiongSheng);
        baziText.setText(data.baZi);
        pengzuText.setText(data.penZu);
        star28Text.setText(data.star28);
        jianchuText.setText(data.jianChu);
    }

    @Override
    public void onApplyTheme(ThemeConfig config) {
        super.onApplyTheme(config);

        for (int i = 0; i < itemTable.length; i++) {
            int[] itemInfo = itemTable[i];

            if (itemInfo[0] != 0) {
                TextView textView = view.findViewById(itemInfo[0]);
                // Color.parseColor throws IllegalArgumentException on a malformed theme string, so
                // every theme colour used here must be a valid colour string.
                textView.setTextColor(Color.parseColor(config.almanacPage.normalTextColor));
            }

            if (itemInfo[1] != 0) {
                TextView textView = view.findViewById(itemInfo[1]);
                textView.setTextColor(Color.parseColor(config.almanacPage.generalAlmanacInfoCardConfig.commonAlmanacContentColor));
            }

            // Rows alternate stripe colours by position: row 0 (wuxing) gets
            // commonAlmanacItemBgLine1, row 1 (bazi) gets commonAlmanacItemBgLine2, and so on
            // through row 7.
            if (i % 2 == 0) {
                view.findViewById(itemInfo[4]).setBackgroundColor(Color.parseColor(config.almanacPage.generalAlmanacInfoCardConfig.commonAlmanacItemBgLine1));
            } else {
                view.findViewById(itemInfo[4]).setBackgroundColor(Color.parseColor(config.almanacPage.generalAlmanacInfoCardConfig.commonAlmanacItemBgLine2));
            }
        }

    }

    /**
     * Each double space or newline becomes one space. For example, "a\nb" gives "a b", and four
     * spaces give two. text must not be null.
     */
    public String stripLineBreaks(String text) {
        return Pattern.compile("  |\n").matcher(text).replaceAll(" ");
    }

    /**
     * Shared by every clickable view. It resolves the tapped view to a table row, builds a
     * HuangLiInfo for it and opens the explanation through startExplainByDate with the card's
     * dateInfo.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 先按标题控件匹配条目，未匹配时再按内容控件匹配
            int resid = v.getId();
            // Stays -1 only if the id matches no row. A title match sets it to 0, which also skips
            // the content search below.
            int explainMode = -1;

            // huangli info for showing info
            HuangLiInfo huangliInfo = null;

            for (int i = 0; i < itemTable.length; i++) {
                if (itemTable[i][0] == resid) {


                    huangliInfo = new HuangLiInfo();

                    int index = itemTable[i][2];

                    // Indexes below the table length take both the type and the title from the
                    // tables, so wuXingIndexes must be at least as long as auspiciousItems. Larger
                    // indexes get the first title and no type.
                    if (index < ComDataDef.CoustomData.auspiciousItems.length) {
                        huangliInfo.setHuangliType(ComDataDef.CoustomData.wuXingIndexes[index]);
                        huangliInfo.setTitle(ComDataDef.CoustomData.auspiciousItems[index]);
                    } else {
                        huangliInfo.setTitle(ComDataDef.CoustomData.auspiciousItems[0]);
                    }

                    // Even for a title tap, the explained text comes from the row's content view,
                    // with line breaks collapsed by stripLineBreaks.
                    View tv = view.findViewById(itemTable[i][1]);
                    String content = stripLineBreaks(((TextView) tv).getText().toString());
                    huangliInfo.setContent(content);
                    // The event carries the row's analytics id from column 3 and the title
                    // resolved above.
                    Analytics.submitEvent(GeneralAlmanacInfoCard.this.context, itemTable[i][3], huangliInfo.getTitle());
                    explainMode = 0;
                    break;
                }
            }

            // Content taps are handled here. A valid one launches the explanation itself and
            // returns before the shared launch at the end.
            if (explainMode == -1) {
                for (int i = 0; i < itemTable.length; i++) {
                    int infoid = itemTable[i][1];
                    if (infoid == resid) {
                        int index = itemTable[i][2];
                        // This path checks the index against wuXingIndexes, not auspiciousItems. A
                        // row whose index is not below that length sets explainMode to 0, leaves
                        // huangliInfo null, and the loop goes on.
                        if ((index < ComDataDef.CoustomData.wuXingIndexes.length)) {
                            int type = ComDataDef.CoustomData.wuXingIndexes[index];

                            // 类型为-1的条目不响应点击
                            if (type == -1) {
                                return;
                            }

                            huangliInfo = new HuangLiInfo();
                            huangliInfo.setTitle(ComDataDef.CoustomData.auspiciousItems[index]);

                            View tv = view.findViewById(infoid);
                            String content = stripLineBreaks(((TextView) tv).getText().toString());
                            huangliInfo.setContent(content);
                            huangliInfo.setHuangliType(type);
                            Analytics.submitEvent(GeneralAlmanacInfoCard.this.context, itemTable[i][3], huangliInfo.getTitle());
                            // Mode 0 with the filled info, for a content tap whose type is not -1.
                            UIHLiExplainAty.startExplainByDate(GeneralAlmanacInfoCard.this.context, 0, huangliInfo, dateInfo);
                            return;
                        } else {
                            explainMode = 0;
                        }
                    }
                }
            }

            // Reached in three cases: after a title match (mode 0 with info), after an
            // out-of-range content row (mode 0, null info), or when nothing matched (mode -1, null
            // info).
            UIHLiExplainAty.startExplainByDate(GeneralAlmanacInfoCard.this.context, explainMode, huangliInfo, dateInfo);
        }
    };
}
