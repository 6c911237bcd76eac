/*
 * Binds the yi/ji result list: row i shows dates[i] together with items[i], and the row count
 * comes from items alone. Colors are resolved once in the constructor by loadColors, from the
 * screen's theme item or from fixed defaults. getView reuses recycled rows through a ViewHolder,
 * colors the date texts by whether the presenter reports the date as selected, adds a relative-day
 * label, and opens the calendar for that date on click.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.UI.theme.YijiActivityTheme;
import com.jalveDex.CUIProxy;
import com.jalveDex.theme.IThemeChangeAble;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.LunarUtil;

import java.util.Vector;

public class YijiAdapter extends BaseAdapter implements IThemeChangeAble {


    public Vector<YjcInfo> items;
    public Vector<DateInfo> dates;
    public LayoutInflater inflater;
    public Context context;
    public YijiContract.Presenter presenter;

    /**
     * Looks up a row's child views once per inflated row and is stored as the row's tag, so
     * rebinding avoids repeated findViewById calls.
     */
    public static class ViewHolder {
        public LinearLayout itemLayout;
        public TextView yearText;
        public TextView monthText;
        public TextView weekText;
        public TextView lunarText;
        public TextView ganzhiText;
        public TextView zhishenText;
        public TextView starText;
        public TextView daysLaterText;


        public ViewHolder(View view) {
            this.itemLayout = (LinearLayout) view.findViewById(R.id.yiji_item);
            this.yearText = (TextView) view.findViewById(R.id.year);
            this.monthText = (TextView) view.findViewById(R.id.month);
            this.weekText = (TextView) view.findViewById(R.id.week);
            this.lunarText = (TextView) view.findViewById(R.id.nongli);
            this.ganzhiText = (TextView) view.findViewById(R.id.tgdz);
            this.zhishenText = (TextView) view.findViewById(R.id.zhishen);
            this.starText = (TextView) view.findViewById(R.id.xinsu);
            this.daysLaterText = (TextView) view.findViewById(R.id.days_later);
            ImageView detailView = (ImageView) view.findViewById(R.id.detail);
        }
    }

    public YijiAdapter(Context context, Vector<DateInfo> date, Vector<YjcInfo> items,
                       YijiContract.Presenter presenter) {
        this.context = context;
        this.dates = date;
        this.items = items;
        this.presenter = presenter;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadColors(this.context);
    }

    /**
     * Subtracts today's epoch day from the date's epoch day. A difference of 0 gives today, 1
     * gives tomorrow, a positive n gives "n days later", and a negative n gives "n days ago". For
     * example, -3 gives "3天前", and -1 gives "1天前".
     */
    public final String getDateLabel(DateInfo country) {
        long value = GregorianCalendar.toEpochDay(country)
                - GregorianCalendar.toEpochDay(CalendarInfo.now());

        if (value == 0) {
            return "今天";
        } else if (value == 1) {
            return "明天";
        } else if (value > 0) {
            return String.format("%d天后", value);
        } else {
            return String.format("%d天前", -value);
        }
    }


    /**
     * dates is indexed with the same positions, so it must have at least as many entries as items.
     */
    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public YjcInfo getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The selected pair colors the date texts of selected rows; the primary and secondary pair
     * colors them otherwise. The remaining fields color the other texts and the relative-day
     * badge.
     */
    public ColorElement selectedColor;
    public ColorElement selectedSecondaryColor;
    public ColorElement primaryColor;
    public ColorElement secondaryColor;
    public ColorElement primaryTextColor;

    public ColorElement secondaryTextColor;
    public ColorElement afterBackgroundColor;
    public ColorElement afterTextColor;

    /**
     * With a theme item, the plain colors come from the system appearance (75 and 37), and the
     * selected colors come from the theme with orange fallbacks. Without one, black and gray are
     * used, and the text and badge colors stay unset.
     */
    public void loadColors(Context context) {
        YijiActivityTheme theme = (YijiActivityTheme) CUIProxy.getTheme().getThemeItem("YIJI_ACTIVITY");
        if (theme != null) {
            SystemAppearance systemAppearance = ThemeSafeUtil.getAppearance(this.context);
            ColorElement dateSecondary = systemAppearance.getTextColor37();
            primaryColor = systemAppearance.getTextColor75();
            secondaryColor = dateSecondary;
            selectedColor = ResourceUtil.toColorElementOrDefault(
                    theme.getItemDateSelectedTextColor(),
                    ContextCompat.getColor(this.context, R.color.cui_orange));
            selectedSecondaryColor = ResourceUtil.toColorElementOrDefault(
                    theme.getItemYearWeekSelectedTextColor(),
                    ContextCompat.getColor(this.context, R.color.cui_orange_2));
            primaryTextColor = primaryColor;
            secondaryTextColor = dateSecondary;

            afterBackgroundColor = ResourceUtil.toColorElement(theme.getItemDayAfterBackgroundColor());
            afterTextColor = ResourceUtil.toColorElement(theme.getItemDayAfterTextColor());
        } else {
            selectedColor = new ColorElement(
                    ContextCompat.getColor(this.context, R.color.cui_orange));
            selectedSecondaryColor = new ColorElement(
                    ContextCompat.getColor(this.context, R.color.cui_orange_2));
            primaryColor = new ColorElement(Color.BLACK);
            secondaryColor = new ColorElement(
                    ContextCompat.getColor(this.context, R.color.cui_gray_2));
        }
    }

    /**
     * Inflates and tags a new row only when no recycled view is given. Every bind rewrites all
     * texts and colors, so nothing from a recycled row's previous position remains.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.cui_item_yiji_list, null);
            // The box background is applied only when a row is first inflated, because recycled
            // rows keep it.
            ThemeUtil.applyBackgroundColor(convertView, ThemeSafeUtil.getAppearance(context).getSecondBoxBackgroundColor());
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final YjcInfo info = this.items.get(position);
        final DateInfo date = this.dates.get(position);

        // Colors are set in both branches so a recycled row never keeps the highlight from another
        // date.
        if (presenter.isSelectedDate(date.toDate())) {
            ThemeUtil.applyTextColor(holder.monthText, selectedColor);
            ThemeUtil.applyTextColor(holder.weekText, selectedSecondaryColor);
            ThemeUtil.applyTextColor(holder.yearText, selectedSecondaryColor);
        } else {
            ThemeUtil.applyTextColor(holder.monthText, primaryColor);
            ThemeUtil.applyTextColor(holder.weekText, secondaryColor);
            ThemeUtil.applyTextColor(holder.yearText, secondaryColor);
        }
        holder.yearText.setText(date.year + "年");
        holder.monthText.setText(date.getDateTimeForMouthAndDay("%d月%d日"));
        String weekname = info.getStrWeekDay();
        String replaceStr = "星期";
        String replacedStr = "周";
        // Only the first match is replaced, turning for example "星期一" into "周一".
        weekname = weekname.replaceFirst(replaceStr, replacedStr);
        holder.weekText.setText(weekname);
        String nianHaoyueHaoStr = info.getStrNoliInfo();
        if (nianHaoyueHaoStr != null) {
            // The big and small month markers are removed from the lunar text before display.
            String bigMonthMarker = "(大)";
            nianHaoyueHaoStr = nianHaoyueHaoStr.replace(bigMonthMarker, "");
            String smallMonthMarker = "(小)";
            nianHaoyueHaoStr = nianHaoyueHaoStr.replace(smallMonthMarker, "");
        }
        holder.lunarText.setText(
                this.context.getString(R.string.cui_lunar_to_gregorian) + " " + nianHaoyueHaoStr);
        // Shows the era text followed by the zodiac that LunarUtil derives from this row's date.
        holder.ganzhiText.setText(info.getStrChineseEra() + " 属" + LunarUtil.getZodiac(date));
        holder.daysLaterText.setText(getDateLabel(date));
        // A new listener is set on every bind so that it captures this position's date, not the
        // date the recycled row showed before.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CUIProxy.onEvent(context, 10005);
                CUIProxy.getRouter().openCalendar(context, date);
            }
        });
        holder.zhishenText
                .setText(this.context.getString(R.string.cui_zhishen_yiji) + info.getStrZhiShen()
                        + " " + this.context.getString(R.string.cui_jianchu_yiji) + info
                        .getStrJianChu());
        holder.starText.setText(
                this.context.getString(R.string.cui_xingsu_yiji) + info.getStr28Star());

        // Lunar and era texts use the primary text color; the duty-god and star lines use the
        // secondary one.
        ThemeUtil.applyTextColor(holder.lunarText, primaryTextColor);
        ThemeUtil.applyTextColor(holder.ganzhiText, primaryTextColor);
        ThemeUtil.applyTextColor(holder.zhishenText, secondaryTextColor);
        ThemeUtil.applyTextColor(holder.starText, secondaryTextColor);

        ThemeUtil.applyTextColor(holder.daysLaterText, afterTextColor);
        ThemeUtil.applyBackgroundColor(holder.daysLaterText, afterBackgroundColor);
        return convertView;
    }

}
