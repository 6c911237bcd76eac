/*
 * Renders explanation sections in a RecyclerView: an optional yi/ji header at position 0, one
 * section per remaining data entry, then an ad footer and/or a blank spacer. Each entry pairs a
 * (title, subtitle) with a body. The header's body is a pair of yi and ji vectors, and any other
 * body is a vector of HuangLiExplainInfo; each info becomes one inflated row added to the holder's
 * container. The constructor calls loadTheme to fill the colour and icon fields, and the inner
 * holders read them through the static accessors. The constructor also starts the ad load, and its
 * callback refreshes the list so a footer slot can appear once bottomAd reports an ad.
 */
package com.peltaren.calendar.UI.huangli.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiExplainInfo;
import com.peltaren.calendar.UI.ad.HuangliBottomAd;
import com.peltaren.calendar.UI.theme.ExplainActivityTheme;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.theme.IThemeChangeAble;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;

import java.util.List;
import java.util.Vector;

public class ExplainAdapter extends RecyclerView.Adapter implements IThemeChangeAble {
    /**
     * View types: 0 is the yi/ji header, 1 a normal section, 2 the ad footer, and 3 a blank spacer
     * sized from the screen height.
     */
    public static final int TYPE_TITLE_VIEW = 0;
    public static final int TYPE_ITEM_VIEW = 1;
    public static final int TYPE_FOOTER_VIEW = 2;
    public static final int TYPE_TOTAL_VIEW = 3;

    /**
     * Each entry is ((title, subtitle), body). When hasHeader is true, entry 0 is the header, and
     * its body must be a Pair of two vectors for anything to render.
     */
    public List<Pair<Pair<String, String>, Object>> items;
    /**
     * Snapshot of items.size() taken in the constructor; getItemCount and getItemViewType use it,
     * so later changes to the list are not counted.
     */
    public int itemCount;
    /**
     * Set from isMulti; it adds the header slot and turns on the wider detail margins in
     * applyDetailMargins.
     */
    public boolean hasHeader;
    public HuangliBottomAd bottomAd = new HuangliBottomAd();

    public Context context;

    /**
     * Filled by loadTheme before any holder exists; holders read these values in their
     * constructors and while building rows.
     */
    public ColorElement mainColor;
    public ColorElement yiTitleColor;
    public ColorElement jiTitleColor;
    public ResElement yiIcon;
    public ResElement jiIcon;

    /**
     * Holds the blank spacer view built for TYPE_TOTAL_VIEW; nothing is ever bound to it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a normal section: a title, an optional subtitle with its line, and a container
     * that receives one row per body entry.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView detailView;
        public View detailLine;
        public LinearLayout container;
        public LayoutInflater inflater;

        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleView = itemView.findViewById(R.id.title);
            detailView = itemView.findViewById(R.id.detail);
            detailLine = itemView.findViewById(R.id.detail_line);

            inflater = (LayoutInflater) getContext(ExplainAdapter.this).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ThemeUtil.applyTextColor((TextView) itemView.findViewById(R.id.title), getMainColor(ExplainAdapter.this));
        }

        public final void addCommonItem(HuangLiExplainInfo curInfo) {
            // The row is inflated without a parent, so the layout attributes on its root are not
            // applied; the MATCH_PARENT by WRAP_CONTENT params passed to addView set its size.
            View listItem = inflater.inflate(R.layout.cui_explain_common_item, null);
            SystemAppearance appearance = ThemeSafeUtil.getAppearance(getContext(ExplainAdapter.this));

            applyDetailMargins((TextView) listItem.findViewById(R.id.detail));
            ThemeUtil.applyGradientColor(listItem.findViewById(R.id.dividing_line), appearance.getDividingLineColor());

            // A null noun or description becomes an empty string, so a null noun still shows as a
            // lone full-width colon.
            String nounStr = curInfo.getNoun() != null ? curInfo.getNoun().trim() : "";
            TextView nounView = listItem.findViewById(R.id.name);
            nounView.setText(nounStr + "：");

            String describe = curInfo.getDescribe() != null ? curInfo.getDescribe().trim() : "";
            TextView describeView = listItem.findViewById(R.id.detail);
            describeView.setText(describe);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            container.addView(listItem, lp);

            ThemeUtil.applyTextColor(nounView, appearance.getTextColor75());
            ThemeUtil.applyTextColor(describeView, appearance.getTextColor56());
        }

        public void bind(int position, Pair<Pair<String, String>, Object> curPair) {
            // Any failure, such as a null entry or a body that is not a Vector, is caught and
            // printed, and the holder is left partly bound.
            try {
                Pair<String, String> titlePair = curPair.first;
                String title = titlePair.first;
                String subTitle = titlePair.second;

                titleView.setText(title);
                // An empty or null subtitle hides both the detail text and its separator line; the
                // other branch makes them visible again when a recycled holder gets a subtitle.
                if (TextUtils.isEmpty(subTitle)) {
                    detailView.setVisibility(View.GONE);
                    detailLine.setVisibility(View.GONE);
                } else {
                    detailView.setVisibility(View.VISIBLE);
                    detailLine.setVisibility(View.VISIBLE);
                    detailView.setText(subTitle);
                    ThemeUtil.applyTextColor(detailView, ThemeSafeUtil.getAppearance(getContext(ExplainAdapter.this)).getTextColor56());
                }

                // Holders are recycled, so without this clear the rows from an earlier bind would
                // stack under the new ones.
                container.removeAllViews();
                Vector<HuangLiExplainInfo> bodyList = (Vector<HuangLiExplainInfo>) curPair.second;
                for (HuangLiExplainInfo info : bodyList) {
                    this.addCommonItem(info);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holder for the header section: its container receives the yi rows followed by the ji rows.
     */
    public class YijiItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public LayoutInflater inflater;

        public YijiItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            inflater = (LayoutInflater) getContext(ExplainAdapter.this).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ThemeUtil.applyTextColor((TextView) itemView.findViewById(R.id.tv_first_title), getMainColor(ExplainAdapter.this));
        }

        /**
         * addDivider only controls whether the icon shows, and isYi picks the yi or ji colour and
         * icon. bind passes true only for the first row of each group.
         */
        public final void addYijiItem(HuangLiExplainInfo curInfo, boolean addDivider, boolean isYi) {
            View listItem = inflater.inflate(R.layout.cui_explain_yiji_item, null);
            SystemAppearance appearance = ThemeSafeUtil.getAppearance(getContext(ExplainAdapter.this));

            applyDetailMargins((TextView) listItem.findViewById(R.id.detail));
            ThemeUtil.applyGradientColor(listItem.findViewById(R.id.dividing_line), appearance.getDividingLineColor());

            ImageView iconView = listItem.findViewById(R.id.icon);

            String nounStr = curInfo.getNoun() != null ? curInfo.getNoun().trim() : "";
            TextView nounView = listItem.findViewById(R.id.name);
            nounView.setText(nounStr + "：");

            if (isYi) {
                ThemeUtil.applyTextColor(nounView, getYiTitleColor(ExplainAdapter.this));
            } else {
                ThemeUtil.applyTextColor(nounView, getJiTitleColor(ExplainAdapter.this));
            }

            if (addDivider) {
                iconView.setVisibility(View.VISIBLE);
                if (isYi) {
                    ThemeUtil.applyImageRes(iconView, getYiIcon(ExplainAdapter.this));
                } else {
                    ThemeUtil.applyImageRes(iconView, getJiIcon(ExplainAdapter.this));
                }
            } else {
                iconView.setVisibility(View.GONE);
            }

            // Unlike addCommonItem, the description is shown as is, without trimming or an
            // empty-string fallback.
            String describe = curInfo.getDescribe();
            TextView describeView = listItem.findViewById(R.id.detail);
            describeView.setText(describe);

            ThemeUtil.applyTextColor(describeView, appearance.getTextColor56());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            container.addView(listItem, lp);
        }

        public void bind(int position, Pair<Pair<String, String>, Object> curPair) {
            try {
                // Only a Pair body is rendered; for any other body the container keeps its current
                // children.
                if (curPair.second instanceof Pair) {
                    Pair<Vector<HuangLiExplainInfo>, Vector<HuangLiExplainInfo>> bodyList = (Pair<Vector<HuangLiExplainInfo>, Vector<HuangLiExplainInfo>>) curPair.second;
                    container.removeAllViews(); //防止调用该方法后再次绑定,UI更新问题的同时还可以复用
                    // Each flag starts true and is cleared after the first row of its group; for
                    // example, 3 yi and 2 ji entries put icons on rows 1 and 4.
                    boolean addYiDivider = true;
                    boolean addJiDivider = true;

                    Vector<HuangLiExplainInfo> yiList = bodyList.first;
                    for (HuangLiExplainInfo info : yiList) {
                        addYijiItem(info, addYiDivider, true);
                        addYiDivider = false;
                    }

                    Vector<HuangLiExplainInfo> jiList = bodyList.second;
                    for (HuangLiExplainInfo info : jiList) {
                        addYijiItem(info, addJiDivider, false);
                        addJiDivider = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * isMulti becomes hasHeader. loadTheme must run before any holder is created, because holders
     * read the theme fields in their constructors.
     */
    public ExplainAdapter(UICommonBaseActivity parentActivity, List<Pair<Pair<String, String>, Object>> dataList,
                          boolean isMulti) {
        items = dataList;
        hasHeader = isMulti;
        itemCount = items.size();
        context = parentActivity;
        loadTheme(parentActivity);

        // When the ad load reports back, the whole dataset is refreshed, so getItemCount and
        // getItemViewType re-read bottomAd.hasAd() and the footer slot can appear.
        bottomAd.loadAd(parentActivity, new HuangliBottomAd.HuangliBottomAdLoadListener() {

            @Override
            public void onAdLoaded(boolean hasAd, HuangliBottomAd ad) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Static accessors the inner holder classes use to reach adapter state.
     */
    public static Context getContext(ExplainAdapter adapter) {
        return adapter.context;
    }

    public static ColorElement getMainColor(ExplainAdapter adapter) {
        return adapter.mainColor;
    }

    public static ColorElement getYiTitleColor(ExplainAdapter adapter) {
        return adapter.yiTitleColor;
    }

    public static ColorElement getJiTitleColor(ExplainAdapter adapter) {
        return adapter.jiTitleColor;
    }

    public static ResElement getYiIcon(ExplainAdapter adapter) {
        return adapter.yiIcon;
    }

    public static ResElement getJiIcon(ExplainAdapter adapter) {
        return adapter.jiIcon;
    }

    /**
     * Header mode only: sets left, top, right and bottom margins of 20, 8, 45 and 4 dp. The view's
     * parent must be a LinearLayout, because its layout params are cast to
     * LinearLayout.LayoutParams.
     */
    public void applyDetailMargins(TextView detailView) {
        if (hasHeader) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailView.getLayoutParams();
            params.setMargins(UiKit.dpToPx(context, 20), UiKit.dpToPx(context, 8), UiKit.dpToPx(context, 45), UiKit.dpToPx(context, 4));
            detailView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, a header and an ad, the positions map to header 0, sections 1–2, ad footer
        // 3 and spacer 4. With no header and no ad, all three positions are sections and no spacer
        // exists.
        if (hasHeader && position == 0) {
            return TYPE_TITLE_VIEW;
        } else if (position == this.itemCount) {
            // The slot at index itemCount is the ad when one is loaded and the spacer otherwise;
            // any slot beyond it is the spacer.
            return bottomAd.hasAd() ? TYPE_FOOTER_VIEW : TYPE_TOTAL_VIEW;
        } else if (position > this.itemCount) {
            return TYPE_TOTAL_VIEW;
        } else {
            return TYPE_ITEM_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one slot and a loaded ad adds one more; for example, 3 items with a
        // header and no ad give 4 slots, the last being the spacer at index 3.
        return itemCount + (hasHeader ? 1 : 0) + (bottomAd.hasAd() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SystemAppearance appearance = ThemeSafeUtil.getAppearance(context);
        // The header layout gets a YijiItemViewHolder rather than an ItemViewHolder, because its
        // body holds separate yi and ji lists.
        if (viewType == TYPE_TITLE_VIEW) {
            View holder = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cui_explain_yiji, parent, false);

            ThemeUtil.applyGradientColor(holder.findViewById(R.id.dividing_line), appearance.getDividingLineColor());

            return new YijiItemViewHolder(holder);
        } else if (viewType == TYPE_ITEM_VIEW) {
            View holder = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cui_explain_common, parent, false);

            applyDetailMargins((TextView) holder.findViewById(R.id.detail));

            ThemeUtil.applyGradientColor(holder.findViewById(R.id.dividing_line), appearance.getDividingLineColor());
            ThemeUtil.applyGradientColor(holder.findViewById(R.id.detail_line), appearance.getDividingLineColor());

            return new ItemViewHolder(holder);
        } else if (viewType == TYPE_FOOTER_VIEW) {
            // fillBottomSpace is called only when there is no header.
            if (!hasHeader) {
                bottomAd.fillBottomSpace(parent);
            }

            return bottomAd.createViewHolder(parent.getContext(), parent);
        } else {
            View footerView = new View(parent.getContext());
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // Three quarters of the screen height left after 55 dp; for example, a 1920 px screen
            // with dpToPx(55) = 165 gives (1755 / 4f) * 3 = 1316.25, truncated to 1316.
            int height = (int) (((dm.heightPixels - UiKit.dpToPx(context, 55)) / 4f) * 3);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);

            footerView.setLayoutParams(layoutParams);
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position. Header and section positions index items
        // directly, since the header's data is entry 0, and the spacer type has nothing to bind.
        int itemType = getItemViewType(position);
        if (itemType == TYPE_TITLE_VIEW) {
            Pair<Pair<String, String>, Object> curPair = items.get(position);
            ((YijiItemViewHolder) holder).bind(position, curPair);//不能写成(YijiItemViewHolder)(holder),因为holder中没有bind;
        } else if (itemType == TYPE_ITEM_VIEW) {
            Pair<Pair<String, String>, Object> curPair = items.get(position);
            ((ItemViewHolder) holder).bind(position, curPair);
        } else if (itemType == TYPE_FOOTER_VIEW) {
            bottomAd.bindViewHolder(context, holder);
        }
    }

    public void loadTheme(Context context) {
        // If there is no EXPLAIN_ACTIVITY theme item, the bundled drawables and colours are used.
        // Otherwise each theme value falls back on its own through ResourceUtil, and mainColor
        // comes from the system appearance instead of the theme.
        ExplainActivityTheme theme = (ExplainActivityTheme) CUIProxy.getTheme().getThemeItem("EXPLAIN_ACTIVITY");

        if (theme == null) {
            yiIcon = new ResElement(R.drawable.cui_icon_yi);
            jiIcon = new ResElement(R.drawable.cui_icon_ji);
            yiTitleColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_main_color));
            jiTitleColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_black));
            mainColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_main_color));
        } else {
            yiIcon = ResourceUtil.getDrawableElementOrDefault(context, theme.getYiIconDrawableId(), R.drawable.cui_icon_yi);
            jiIcon = ResourceUtil.getDrawableElementOrDefault(context, theme.getJiIconDrawableId(), R.drawable.cui_icon_ji);
            yiTitleColor = ResourceUtil.toColorElementOrDefault(theme.getYiTitleColor(),
                    ContextCompat.getColor(context, R.color.cui_main_color));
            jiTitleColor = ResourceUtil.toColorElementOrDefault(theme.getJiTitleColor(),
                    ContextCompat.getColor(context, R.color.cui_black));
            mainColor = ThemeSafeUtil.getAppearance(context).getMainColor();
        }
    }
}
