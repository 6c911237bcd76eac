/*
 * Binds one row per lunar-hour entity in a recycler list through BaseQuickAdapter. The constructor
 * calls initTheme, which fills fourteen color fields. It reads them from a
 * "LUNAR_HOUR_DETAIL_ACTIVITY" theme item when one exists, and each theme value falls back to the
 * default used when there is no theme. convert picks the selected or normal color set by whether
 * the entity is the current hour, and the ji or xiong badge colors by isJi. onCreateDefViewHolder
 * loads a font from assets and applies it to the hour-name and badge views of each new holder.
 */
package com.peltaren.calendar.UI.huangli.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltaren.calendar.UI.huangli.bean.LunarHourDetailItemEntity;
import com.peltaren.calendar.UI.theme.LunarHourDetailActivityTheme;
import com.jalveDex.CUIProxy;
import com.jalveDex.theme.IThemeChangeAble;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;

public class LunarHourDetailAdapter extends BaseQuickAdapter<LunarHourDetailItemEntity, BaseViewHolder> implements
        IThemeChangeAble {
    public ColorElement leftTitleNormal;
    public ColorElement leftTitleSelected;
    public ColorElement rightTitleNormal;
    public ColorElement rightTitleSelected;
    public ColorElement jiBackground;
    public ColorElement xiongBackground;
    public ColorElement jiTextColor;
    public ColorElement xiongTextColor;
    public ColorElement contentNormal;
    public ColorElement contentSelected;
    public ColorElement contentBackgroundNormal;
    public ColorElement contentBackgroundSelected;
    public ColorElement backgroundNormal;
    public ColorElement backgroundSelected;

    public LunarHourDetailAdapter(Context context){
        // The adapter starts with no data, and rows appear once a list is supplied to the base
        // adapter.
        super(R.layout.cui_cell_lunar_hour_detail, null);
        initTheme(context);
    }

    @Override
    public void convert(BaseViewHolder helper, LunarHourDetailItemEntity item) {
        final Context context = helper.itemView.getContext();
        // For a lunar name of "甲子", lunarName becomes "甲子时" and hour becomes "子时". substring(1)
        // needs a name of at least one character.
        String lunarName =  item.getLunarName() + "时";
        String hour = item.getLunarName().substring(1) + "时";
        helper.setText(R.id.tv_lunarName, lunarName);
        helper.setText(R.id.tv_jixiong, item.isJi() ? "吉" : "凶");
        // Fills the three placeholders of the title string: the hour from above, then the entity's
        // middle and end parts.
        helper.setText(R.id.tv_title, context.getResources().getString(R.string.cui_cell_lunar_hour_title, hour, item.getTitleMiddle(), item.getTitleEnd()));
        helper.setText(R.id.tv_content, item.getContent());
        if (item.isJi()) {
            ThemeUtil.applyGradientColor(helper.getView(R.id.tv_jixiong), jiBackground);
        } else {
            ThemeUtil.applyGradientColor(helper.getView(R.id.tv_jixiong), xiongBackground);
        }
        // Both badge text colors are set to white in initTheme, so today the color does not depend
        // on isJi.
        helper.setTextColor(R.id.tv_jixiong, (item.isJi() ? jiTextColor : xiongTextColor).getValue());
        // Both branches set all four colors and the root background, so a recycled holder never
        // keeps the current-hour colors of an earlier item.
        if (item.isCurrent()) {
            helper.setTextColor(R.id.tv_lunarName, leftTitleSelected.getValue());
            helper.setTextColor(R.id.tv_title, rightTitleSelected.getValue());
            helper.setTextColor(R.id.tv_content, contentSelected.getValue());
            ThemeUtil.applyGradientColor(helper.getView(R.id.tv_content), contentBackgroundSelected);
            helper.setBackgroundColor(R.id.fl_root, backgroundSelected.getValue());

        } else {
            helper.setTextColor(R.id.tv_lunarName, leftTitleNormal.getValue());
            helper.setTextColor(R.id.tv_title, rightTitleNormal.getValue());
            helper.setTextColor(R.id.tv_content, contentNormal.getValue());
            ThemeUtil.applyGradientColor(helper.getView(R.id.tv_content), contentBackgroundNormal);
            helper.setBackgroundColor(R.id.fl_root, backgroundNormal.getValue());

        }
    }

    public void initTheme(Context context) {
        SystemAppearance sysAppearance = ThemeSafeUtil.getAppearance(context);
        // This color, or the resource color when the appearance returns null, is used for both
        // normal title colors in the themed and unthemed branches.
        ColorElement mainColor = sysAppearance.getTextColor75();

        if(mainColor == null){
            mainColor = new ColorElement(ContextCompat.getColor(context,R.color.cui_cell_hour_detail_title_normal));
        }
        sysAppearance.getTextColor56();

        LunarHourDetailActivityTheme theme = (LunarHourDetailActivityTheme) CUIProxy.getTheme().getThemeItem("LUNAR_HOUR_DETAIL_ACTIVITY");
        if (theme == null) {
            leftTitleNormal = mainColor;
            leftTitleSelected = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_title_normal));
            rightTitleNormal = mainColor;
            rightTitleSelected = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_title_current));
            // These four hex colors are the same values the themed branch passes as defaults
            // below, so a theme that omits a color looks the same as having no theme.
            jiBackground = ResourceUtil.toColorElement("#ffe99b62");
            xiongBackground = ResourceUtil.toColorElement("#ff9a9a9a");
            jiTextColor = new ColorElement(0xffffffff);
            xiongTextColor = new ColorElement(0xffffffff);
            contentNormal = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_translation_normal));
            contentSelected = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_translation_current));
            contentBackgroundNormal = ResourceUtil.toColorElement("#fff8f8f8");
            contentBackgroundSelected = ResourceUtil.toColorElement("#ffece8e0");
            backgroundNormal = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_bg_normal));
            backgroundSelected = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_bg_current));

        } else {
            leftTitleNormal = mainColor;
            // Each toColorElementOrDefault call uses the theme's color when it gives one and
            // otherwise the int default that follows.
            leftTitleSelected = ResourceUtil.toColorElementOrDefault(theme.getItemLeftTitleSelectedColor(),
                    ContextCompat.getColor(context, R.color.cui_cell_hour_detail_title_normal));

            rightTitleNormal = mainColor;
            rightTitleSelected = ResourceUtil.toColorElementOrDefault(theme.getItemRightTitleSelectedColor(),
                    ContextCompat.getColor(context, R.color.cui_cell_hour_detail_title_current));

            jiBackground = ResourceUtil.toColorElementOrDefault(theme.getItemJiBackgroundColor(),
                    ResourceUtil.parseColor("#ffe99b62"));

            xiongBackground = ResourceUtil.toColorElementOrDefault(theme.getItemXiongBackgroundColor(),
                    ResourceUtil.parseColor("#ff9a9a9a"));

            // The badge text stays white even when a theme is present.
            jiTextColor = new ColorElement(0xffffffff);

            xiongTextColor = new ColorElement(0xffffffff);

            contentNormal = ResourceUtil.toColorElementOrDefault(theme.getItemRightContentNormalTextColor(),
                    ContextCompat.getColor(context, R.color.cui_cell_hour_detail_translation_normal));

            contentSelected = ResourceUtil.toColorElementOrDefault(theme.getItemRightContentSelectorTextColor(),
                    ContextCompat.getColor(context, R.color.cui_cell_hour_detail_translation_current));

            contentBackgroundNormal = ResourceUtil.toColorElementOrDefault(theme.getItemRightContentNormalBackgroundColor(),
                    ResourceUtil.parseColor("#fff8f8f8"));

            contentBackgroundSelected = ResourceUtil.toColorElementOrDefault(theme.getItemRightContentSelectedBackgroundColor(),
                    ResourceUtil.parseColor("#ffece8e0"));

            backgroundNormal = ResourceUtil.toColorElementOrDefault(theme.getItemBackgroundNormalColor(),
                    ContextCompat.getColor(context, R.color.cui_cell_hour_detail_bg_normal));

            backgroundSelected = ResourceUtil.toColorElementOrDefault(theme.getItemBackgroundSelectorColor(),
                    ContextCompat.getColor(context, R.color.cui_cell_hour_detail_bg_current));
        }
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The base class creates the holder and inflates the row, and the typeface is then set
        // once per holder instead of on every convert.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        TextView jishen = (TextView) baseViewHolder.getView(R.id.tv_lunarName);
        TextView jixiong = (TextView) baseViewHolder.getView(R.id.tv_jixiong);
        // Creates a new Typeface from the bundled asset for each holder, using the base adapter's
        // mContext.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "font/hlrl.ttf");
        jishen.setTypeface(typeFace);
        jixiong.setTypeface(typeFace);
        return baseViewHolder;
    }
}
