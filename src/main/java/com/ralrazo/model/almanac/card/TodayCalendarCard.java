/*
 * Fills the almanac date card: lunar month and day, a bracketed month detail, a weekday and ganzhi
 * line, moon phase, constellation, a chong and age line, solar term, festival chips and phenology.
 * attachContext builds the view holder and its click handlers once. setData binds every part from
 * TodayCalendarCardData, storing cardDate first because the solar term, festival and phenology
 * lookups read it. onApplyTheme colors texts and builds backgrounds, including those of the
 * festival chips present at that moment. Clicks open explain, detail or constellation screens, and
 * several also submit an analytics event.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.Phenology.Phenology;
import com.ralrazo.CommData.Phenology.PhenologyProcess;
import com.ralrazo.CommData.moon.MoonInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.HlDateViewHolder;
import com.ralrazo.UI.huangli.ConstellationActivity;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UI.huangli.hl_biz;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.Constellation.Constellation;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.AlwaysBeanUtil;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.MoonUtil;
import com.ralrazo.utils.ResourceUtil;
import com.jalveDex.CUIIntentFactory;
import com.nd.calendar.common.ComDataDef;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;
import com.nd.todo.task.entity.AlwaysBean;
import com.nd.todo.task.entity.JieQiAlwaysBean;
import com.nd.todo.task.entity.JieRiAlwaysBean;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class TodayCalendarCard extends AlmanacBaseCard {

    public HlDateViewHolder viewHolder;
    public FlowLayout festivalContainer;
    /**
     * Day taken from the bound data. Solar term, festival, phenology and moon detail use it, while
     * the week label, constellation and explain screens use the base dateInfo.
     */
    public DateInfo cardDate;
    /**
     * Reused buffer for the explain prefix; fillHuangLiText rebuilds it on each explain click.
     */
    public StringBuffer huangLiText;

    @Override
    public void attachContext(Context context, ViewGroup containerView) {
        super.attachContext(context, containerView);
        // The view holder and its click handlers are created once; later attaches reuse them.
        if (view == null) {
            // 创建view
            createView(containerView);
        }
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        super.setData(data);
        // Data of any other type leaves every view as it was.
        if (data != null && data instanceof TodayCalendarCardData) {

            TodayCalendarCardData todayCalendarCardData = (TodayCalendarCardData) data;
            // Must be set before bindJieQi, bindFestivals and bindPhenology, which all read
            // cardDate.
            cardDate = todayCalendarCardData.getDateInfo();
            viewHolder.monthText.setText(todayCalendarCardData.lunarMonth);
            bindConflict(todayCalendarCardData);
            viewHolder.dayText.setText(todayCalendarCardData.lunarDay);
            bindDateLine(todayCalendarCardData);
            bindMoon(todayCalendarCardData.moonInfo);

            // The constellation comes from the base dateInfo, not cardDate.
            int index = Constellation.getConstellationIndex(dateInfo.month, dateInfo.day);
            viewHolder.constellationText.setText(Constellation.getNameResId(index));
            viewHolder.constellationText.setOnClickListener(view -> onConstellationClick(view));

            // The line is the reordered chong text followed by the bracketed age text from
            // buildAgeText.
            viewHolder.chongInfoText.setText(buildConflictText(todayCalendarCardData.chong) + buildAgeText(todayCalendarCardData));

            bindJieQi();
            bindFestivals();
            bindPhenology();
        }
    }

    public final void bindMoon(MoonInfo moonInfo) {
        if (moonInfo != null) {
            viewHolder.moonInfoLayout.setVisibility(View.VISIBLE);
            int resId = MoonUtil.getMoonIcon(moonInfo.getMoonTypeIndex());
            viewHolder.moonIcon.setImageResource(resId);
            viewHolder.moonInfoText.setText(moonInfo.getMoonType());
        } else {
            viewHolder.moonInfoLayout.setVisibility(View.GONE);
        }
    }

    public final void bindConflict(TodayCalendarCardData todayCalendarCardData) {
        String lunarInfo = todayCalendarCardData.lunarInfo;
        if (lunarInfo == null) lunarInfo = "";
        // 显示括号内的内容,可能没有
        int left_bracket = lunarInfo.indexOf("(");
        int right_bracket = lunarInfo.indexOf(")");
        // Needs both brackets: "x(y)z" shows "[y]", while a null lunarInfo or one without brackets
        // hides the view.
        if (left_bracket != -1 && right_bracket != -1) {
            viewHolder.monthSizeText.setText("[" + lunarInfo.substring(left_bracket + 1, right_bracket) + "]");
            if (viewHolder.monthSizeText.getVisibility() == View.GONE) {
                viewHolder.monthSizeText.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.monthSizeText.setVisibility(View.GONE);
        }
    }

    public final void bindDateLine(TodayCalendarCardData data) {
        StringBuilder sb = new StringBuilder();
        // The weekday label depends on the boolean "Week" preference and the base dateInfo.
        sb.append(hl_biz.weekLabel(ConfigHelper.getInstance(CalendarApp.appContext).getBoolean("Week", false), dateInfo));
        // Inserts the zodiac in brackets before the first 年, so "AB年" with zodiac "Z" becomes
        // "AB[Z]年"; ganZhiYear must not be null.
        sb.append(data.ganZhiYear.replaceFirst("年", "[" + data.zodiac + "]年"));
        sb.append(" ").append(data.ganZhiMonth).append(" ").append(data.ganZhiDay);
        viewHolder.secondLineText.setText(sb.toString());
    }

    // 绑定fellow
    public final void bindFestivals() {
        ArrayList<AlwaysBean> beans = new ArrayList<>();
        CalendarTaskUtil.addFestivalBeans(cardDate, beans);
        // An empty list hides the container but leaves its old chips in place; otherwise the chips
        // are rebuilt from scratch.
        if (beans.size() == 0) {
            festivalContainer.setVisibility(View.GONE);
        } else {
            festivalContainer.setVisibility(View.VISIBLE);
            festivalContainer.removeAllViews();
            for (AlwaysBean bean : beans)
                addFestivalView(bean);
        }
    }

    public final void addFestivalView(AlwaysBean bean) {
        TextView textView = new TextView(context);
        textView.setText(bean.title);
        textView.setPadding(ScreenUtil.statusBarHeight(7.0f), ScreenUtil.statusBarHeight(2.0f), ScreenUtil.statusBarHeight(7.0f), ScreenUtil.statusBarHeight(2.0f));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The bean is kept as the tag so the shared click listener can read it back.
        textView.setTag(bean);
        textView.setOnClickListener(festivalClickListener);
        textView.setLines(1);
        festivalContainer.addView(textView);
    }

    /**
     * One listener shared by every festival chip; the bean comes from the chip's tag.
     */
    public View.OnClickListener festivalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JieRiAlwaysBean jieRi = (JieRiAlwaysBean) v.getTag();
            AlwaysBeanUtil.openJieRiExplain(context, jieRi);
        }
    };

    // 绑定节气
    public final void bindJieQi() {
        ArrayList<AlwaysBean> beans = new ArrayList<>();
        CalendarTaskUtil.addSolarTermBeans(cardDate, beans);
        // Shown only when the first bean has sortOrder 0. Otherwise the text is hidden.
        if (beans.size() != 0 && beans.get(0).sortOrder == 0) {
            AlwaysBean bean = beans.get(0);
            String title = bean.title;
            String[] names = title.split(" ");
            // "A B" becomes "B A"; with three or more parts only the first two survive, so "A B C"
            // also becomes "B A".
            if (names.length > 1) // 前后两段互换
                title = names[1] + " " + names[0];
            viewHolder.solarTermText.setVisibility(View.VISIBLE);
            viewHolder.solarTermText.setText(title);
            // The tag carries the bean to onJieQiClick.
            viewHolder.solarTermText.setTag(bean);
            viewHolder.solarTermText.setOnClickListener(view -> onJieQiClick(view));
        } else {
            viewHolder.solarTermText.setVisibility(View.GONE);
        }
    }

    public final void bindPhenology() {
        Phenology phenology = PhenologyProcess.getPhenologyInfo(cardDate);
        if (phenology != null) {
            viewHolder.phenologyText.setText(phenology.name);
            viewHolder.phenologyText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.phenologyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onApplyTheme(ThemeConfig theme) {
        super.onApplyTheme(theme);
        // Each theme color string goes through Color.parseColor, which throws on a string it
        // cannot parse.
        viewHolder.secondLineText.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
        viewHolder.moonInfoText.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
        viewHolder.monthText.setTextColor(Color.parseColor(theme.almanacPage.calendarTable.dayColorWeekend));
        viewHolder.monthSizeText.setTextColor(Color.parseColor(theme.almanacPage.calendarTable.dayColorWeekend));
        viewHolder.dayText.setTextColor(Color.parseColor(theme.almanacPage.calendarTable.dayColorWeekend));
        viewHolder.moonInfoLayout.setBackgroundResource(ResourceUtil.getDrawableId(view.getContext(), theme.almanacPage.moon.bg));
        viewHolder.phenologyText.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
        // 星座和背景
        applyBackgrounds(theme);
    }

    public final void applyBackgrounds(ThemeConfig theme) {
        int stroke = ScreenUtil.statusBarHeight(1.0f);
        int corner = ScreenUtil.statusBarHeight(3.0f);
        int bg = Color.parseColor(theme.almanacPage.cardBgColor);
        // Only chips already in the container are styled; chips added by a later setData keep
        // default colors until the theme is applied again.
        int nodeSize = festivalContainer.getChildCount();
        for (int i = 0; i < nodeSize; i++) {
            // Each chip gets its own rounded drawable filled with the title line color.
            GradientDrawable shape = CommonUI.createRoundedDrawable(Color.parseColor(theme.almanacPage.title.lineColor), ScreenUtil.statusBarHeight(3f));
            ((TextView) festivalContainer.getChildAt(i)).setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
            festivalContainer.getChildAt(i).setBackground(shape);
        }
        // The solar term, constellation and hint views get a card-colored fill with a colored
        // stroke and rounded corners.
        viewHolder.solarTermText.setBackground(CommonUI.createDrawable(bg, -10177965, stroke, corner));
        viewHolder.constellationText.setBackground(CommonUI.createDrawable(bg, -11429889, stroke, corner));
        viewHolder.chongHintText.setBackground(CommonUI.createDrawable(bg, -360632, stroke, corner));
    }

    public final void createView(ViewGroup containerView) {
        viewHolder = new HlDateViewHolder();
        view = viewHolder.createRootView(containerView, false);
        // 增加click事件
        viewHolder.chongHintText.setOnClickListener(view -> onYiTextClick(view));
        viewHolder.chongInfoText.setOnClickListener(view -> onJiTextClick(view));
        viewHolder.secondLineText.setOnClickListener(view -> onLunarDateClick(view));
        viewHolder.moonInfoLayout.setOnClickListener(view -> onCalendarDetailClick(view));
        viewHolder.phenologyText.setOnClickListener(view -> onAlmanacClick(view));
        // Looked up from the holder's root so that bindFestivals and applyBackgrounds can add and
        // style chips.
        festivalContainer = (FlowLayout) viewHolder.rootView.findViewById(R.id.festival_fellow_container);
    }

    private void onConstellationClick(View v) {
        Analytics.submitEvent(context, 163004);
        Intent intent = new Intent(context, ConstellationActivity.class);
        // Passes the constellation text currently shown, not an index.
        intent.putExtra("INTENT_KEY_CONSTELLATION", viewHolder.constellationText.getText());
        context.startActivity(intent);
    }

    private void onYiTextClick(View v) {
        showHuangLiExplain(v);
    }

    private void onJiTextClick(View v) {
        showHuangLiExplain(v);
    }

    private void onLunarDateClick(View v) {
        openLunarExplain();
    }

    private void onCalendarDetailClick(View v) {
        openCalendarDetail(v);
    }

    private void onAlmanacClick(View v) {
        AlwaysBeanUtil.openDateDetail(context, dateInfo);
    }

    private void onJieQiClick(View v) {
        AlwaysBeanUtil.openJieQiDetail(context, (JieQiAlwaysBean) v.getTag());
    }

    public final void openLunarExplain() {
        Intent intent = CUIIntentFactory.singleExplainIntent(context, dateInfo, "EXPLAIN_TYPE_LUNAR_YMD");
        context.startActivity(intent);
        Analytics.submitEvent(context, 163017);
    }

    public final void openCalendarDetail(View v) {
        Context context = v.getContext();
        // Uses the clicked view's context and cardDate, unlike openLunarExplain, which uses the
        // card context and dateInfo.
        Intent intent = CUIIntentFactory.moonDetailIntent(context, cardDate);
        context.startActivity(intent);
        Analytics.submitEvent(context, 163025);
    }

    // 打开黄历说明
    public final void showHuangLiExplain(View v) {
        // Builds the prefix first so that setPrefix below receives the current day's text.
        fillHuangLiText();
        try {
            HuangLiInfo item_yi = new HuangLiInfo();
            String chongInfo = viewHolder.chongInfoText.getText().toString();
            // Works on the text shown in the chong line. For example, "ab c  d" collapses to "ab c
            // d", loses its first two characters to become " c d", then loses its spaces to become
            // "cd".
            String displayText = normalizeWhitespace(chongInfo);
            displayText = displayText.substring(2);
            displayText = displayText.replaceAll(" ", "");
            item_yi.setTitle(ComDataDef.CoustomData.auspiciousItems[2]);
            item_yi.setContent(displayText);
            item_yi.setHuangliType(4);
            if (huangLiText != null)
                UIHLiExplainAty.setPrefix(huangLiText.toString());
            Analytics.submitEvent(context, 160009, item_yi.getTitle());
            // Any exception while building or starting the explain, such as a chong line shorter
            // than two characters, is caught and the click ends silently.
            UIHLiExplainAty.startExplainByDate(context, 3, item_yi, dateInfo);
        } catch (Exception e) {
        }
    }

    public String normalizeWhitespace(final String input) {
        // Replaces each pair of spaces and each newline with one space in a single pass, so three
        // spaces become two: "a   b" gives "a  b".
        Pattern whitespace = Pattern.compile("  |\n");
        return whitespace.matcher(input).replaceAll(" ");
    }

    public final String buildAgeText(TodayCalendarCardData data) {
        CalendarInfo calendarInfo = CalendarInfo.getInstance();
        // Only the first two characters of the year and day ganzhi are used, and a null one
        // becomes empty.
        String year = data.ganZhiYear;
        if (year != null && year.length() > 2)
            year = year.substring(0, 2);
        else if (year == null)
            year = "";
        String day = data.ganZhiDay;
        if (day != null && day.length() > 2)
            day = day.substring(0, 2);
        else if (day == null)
            day = "";
        // Sets both values on the CalendarInfo instance, then reads back its sixty-cycle offset.
        calendarInfo.setGanZhi(year, day);
        int offset = calendarInfo.getSixtyCycleOffset();
        StringBuilder sb = new StringBuilder();
        // extractGanZhi calls lastIndexOf, so a null chong is passed as "".
        sb.append(extractGanZhi(data.chong == null ? "" : data.chong));
        // For example, chong "xx(abcd)" and offset 25 give "(abcd", "/25", ",85", 岁 and ")", that
        // is "(abcd/25,85岁)"; an offset above 30 leaves out the second age.
        sb.append("/").append(offset);
        if (offset <= 30)
            sb.append(",").append(offset + 60);
        if (sb.length() > 0)
            sb.append("岁");
        sb.append(")");
        return sb.toString();
    }

    public final String extractGanZhi(String data) {
        String key = "(";
        int pos = data.lastIndexOf(key);
        String result = "";
        // Needs at least five characters from the last "(" onward and returns exactly those five,
        // else an empty string; "xx(abcd)" gives "(abcd".
        if (pos != -1 && (pos + 4 < data.length()))
            result = data.substring(pos, pos + 5);
        return result;
    }

    public final String buildConflictText(String data) {
        if (data == null)
            data = "";
        String key = "(";
        int pos = data.lastIndexOf(key);
        String prefix = "";
        if (pos != -1 && (pos + 4 < data.length())) {
            String monthChar = data.substring(pos + 2, pos + 3);
            // checkWord is the second character of the whole text. Its zodiac index picks which
            // character after "(" is matched against the month names: an index above 5 takes the
            // first one, and anything else, including -1 for no match, takes the second.
            String checkWord = data.substring(1, 2);
            // 序号大于5时改取括号后的第一个字
            int check_branch_index = getBranchIndex(checkWord);
            if (check_branch_index > 5)
                monthChar = data.substring(pos + 1, pos + 2);
            // Maps the chosen character to the branch name at the same index; if several month
            // names match, the last one wins.
            for (int i = 0; i < LunarUtil.monthNames.length; i++) {
                if (LunarUtil.monthNames[i].equals(monthChar)) {
                    prefix = LunarUtil.branchNames[i];
                }
            }
        }
        if (!prefix.equals("")) {
            prefix += "日";
        }
        // The result is the prefix (branch name plus 日, or nothing) followed by the text before
        // the last "("; "AB(CDEF)" ends in "AB", and text without "(" is returned whole.
        return prefix + (pos != -1 ? data.substring(0, pos) : data);
    }

    public final int getBranchIndex(String animal) {
        // Searches only the first twelve zodiac entries and returns -1 when none matches.
        for (int i = 0; i < 12; i++) {
            if (ComDataDef.CoustomData.zodiacAnimals[i].equals(animal)) {
                return i;
            }
        }
        return -1;
    }

    public final void fillHuangLiText() {
        // Requires the bound data to be TodayCalendarCardData.
        TodayCalendarCardData data = (TodayCalendarCardData) this.data;
        String chongData = data.chong;
        if (huangLiText == null)
            huangLiText = new StringBuffer();
        // The buffer is cleared so each click starts from an empty prefix.
        if (huangLiText.length() > 0)
            huangLiText.delete(0, huangLiText.length());
        CalendarInfo calendarInfo = CalendarInfo.getInstance();
        // Unlike buildAgeText, this reads the offset without calling setGanZhi first.
        int offset = calendarInfo.getSixtyCycleOffset();
        // The chong part needs at least two characters; it is skipped for null or empty chong,
        // which leaves only the age part.
        if (!TextUtils.isEmpty(chongData))
            huangLiText.append(chongData.substring(0, 2))
                    .append("日将冲到所有的")
                    .append(chongData.substring(1, 2))
                    .append("，").append("而").append(offset);

        if (offset <= 30)
            huangLiText.append("、").append(offset + 60);
        // For example, lunar year Y and offset 25 give ages Y−24 and Y−84; with offset 40 only
        // Y−39 is written.
        int age = CalendarInfo.toLunarDate(dateInfo).getYear() - offset + 1;
        huangLiText.append("岁").append("（对应").append(age);
        if (offset <= 30)
            huangLiText.append("、").append(age - 60);

        // Ends with the offset ganzhi string, a fixed explanation sentence and a blank line,
        // before the text is passed on as the explain prefix.
        huangLiText.append(calendarInfo.getGanZhiOffsetString()).append("年）")
                .append("是更厉害的正冲——即”天克地冲“（天干受克，地支受冲）").append("\n\n");

    }

}
