/*
 * Shows a list of categories as an expandable list. Each group row shows the category name, a
 * divider and an optional ad banner. Its one child is a grid of the category's item names. The
 * constructor calls initTheme once to resolve the cell background and colors, and styleTextView
 * reuses them for every grid cell. The isYi flag chooses between that themed style and fixed
 * resource colors. Tapping a grid cell reports an event and opens YijiActivity with the item's
 * name, the isYi flag and the date when one is set.
 */
package com.peltaren.calendar.UI.huangli.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.peltaren.calendar.UI.huangli.YijiActivity;
import com.peltaren.calendar.UI.huangli.bean.YijiCategoryItem;
import com.peltaren.calendar.UI.huangli.bean.YijiItem;
import com.peltaren.calendar.UI.theme.LuckyDayActivityTheme;
import com.jalveDex.CUIProxy;
import com.jalveDex.bean.AdWapper;
import com.jalveDex.theme.IThemeChangeAble;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;

import java.util.List;

public class LuckyDayAdapter extends BaseExpandableListAdapter implements IThemeChangeAble {
    public List<YijiCategoryItem> categories;
    public LayoutInflater inflater;
    public ResElement backgroundElement;
    public ColorElement yiTextColor;
    public ColorElement titleTextColor;
    public Context context;
    /**
     * Chooses the cell styling in styleTextView and is passed on unchanged as INTENT_KEY_IS_YI
     * when a cell is tapped.
     */
    public boolean isYi;
    /**
     * May be null, in which case the click handler leaves INTENT_KEY_DATE out of the bundle.
     */
    public DateInfo date;

    public LuckyDayAdapter(Context context, List<YijiCategoryItem> categories, boolean isYi, DateInfo date) {
        this.context = context;
        this.categories = categories;
        this.isYi = isYi;
        this.date = date;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must come after this.context is assigned, because the themed branch of initTheme reads
        // this.context rather than its parameter.
        initTheme(context);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // Each group holds a single grid that shows all of its items
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // There is one child per group, so childPosition is 0 here and every child id is 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, and the layout's root must be a GridView because of the
            // cast below.
            convertView = inflater.inflate(R.layout.cui_item_lucky_date_gridview, null);
        }

        GridView gridView = (GridView)convertView;
        // A fresh inner adapter is built on every bind and captures groupPosition, so a recycled
        // grid shows the items of the group it is bound to now. For example, a category with 6
        // items gives 6 cells.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return categories.get(groupPosition).getItems().size();
            }

            @Override
            public Object getItem(int position) {
                return categories.get(groupPosition).getItems().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Cell views are reused by the grid, so the name is set and styled on every bind,
                // not only when the view is inflated.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cui_item_lucky_date_gridview_item, null);
                }
                TextView name = (TextView) convertView.findViewById(R.id.name);
                // Every element of getItems() must be a YijiItem, or this line throws.
                name.setText(categories.get(groupPosition).getItems().get(position).getName());
                styleTextView(name);
                return convertView;
            }
        };

        gridView.setAdapter(adapter);
        // The listener is replaced on each bind so that the captured groupPosition matches the
        // grid's current group; the clicked position indexes that group's item list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Reports event 10002 through CUIProxy before the activity starts.
                CUIProxy.onEvent(context, 10002);
                YijiItem item = categories.get(groupPosition).getItems().get(position);
                Intent intent = new Intent(context, YijiActivity.class);
                Bundle bundle = new Bundle();
                if (date != null) {
                    bundle.putSerializable("INTENT_KEY_DATE", date);
                }
                bundle.putBoolean("INTENT_KEY_IS_YI", isYi);
                bundle.putString("INTENT_KEY_TITLE", item.getName());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // A color of 0 is fully transparent, so pressing a cell draws no selector highlight.
        gridView.setSelector(new ColorDrawable(0));
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cui_item_lucky_date_title, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ThemeUtil.applyBackgroundColor(convertView.findViewById(R.id.line), ThemeSafeUtil.getAppearance(context).getSectionDividingColor());
        ThemeUtil.applyTextColor(title, titleTextColor);

        View line = convertView.findViewById(R.id.line);
        // The divider is hidden above the first group, so lines appear only between groups; both
        // branches set the visibility because the row may be recycled.
        if(groupPosition == 0){
            line.setVisibility(View.GONE);
        }
        else {
            line.setVisibility(View.VISIBLE);
        }

        title.setText(categories.get(groupPosition).getName());
        AdWapper adWapper = categories.get(groupPosition).getAd();
        // The stub may never have been inflated in this row, in which case findViewById returns
        // null and there is nothing to hide.
        if (adWapper == null) {
            View bannerView = convertView.findViewById(R.id.fl_banner_containter);
            if( bannerView != null ) {
                bannerView.setVisibility(View.GONE);
            }
        } else {
            // The ViewStub exists only until its first inflate, which swaps it for the container.
            // Later binds of the same recycled row take the else branch instead: they find the
            // container by id and make it visible again, since an earlier bind with no ad may have
            // hidden it.
            ViewStub bannerContainer = (ViewStub) convertView.findViewById(R.id.stub_banner);
            FrameLayout convertViewHolder;
            ImageView bannerView = null;
            if (bannerContainer != null) {
                convertViewHolder = (FrameLayout) bannerContainer.inflate();
                bannerView = (ImageView) convertViewHolder.findViewById(R.id.iv_banner);
            } else {
                convertViewHolder = (FrameLayout) convertView.findViewById(R.id.fl_banner_containter);
                convertViewHolder.setVisibility(View.VISIBLE);
                bannerView = (ImageView) convertViewHolder.findViewById(R.id.iv_banner);
            }

            // The loader gets both the container and the image view inside it, with null as the
            // last argument.
            CUIProxy.getAdLoader().loadAd(context, adWapper, convertViewHolder, bannerView, null);
        }
        return convertView;
    }

    @Override
    public YijiCategoryItem getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public YijiItem getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getItems().get(childPosition);
    }

    /**
     * With no "LUCK_DAY_ACTIVITY" theme item, the built-in drawable and yi color are used.
     * Otherwise the theme's drawable id is used, falling back to the same built-in drawable, and
     * the yi and title colors come from the system appearance.
     */
    public void initTheme(Context context) {
        LuckyDayActivityTheme theme = (LuckyDayActivityTheme) CUIProxy.getTheme().getThemeItem("LUCK_DAY_ACTIVITY");
        if (theme == null) {
            backgroundElement = new ResElement(R.drawable.cui_shape_yi_backgroud);
            yiTextColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_lucky_day_yi));
        } else {
            SystemAppearance sysAppearance = ThemeSafeUtil.getAppearance(this.context);
            backgroundElement = ResourceUtil.getDrawableElementOrDefault(context, theme.getItemBackgroundDrawableId(), R.drawable.cui_shape_yi_backgroud);
            yiTextColor = sysAppearance.getMainColor();

            titleTextColor = sysAppearance.getTextColor100();

        }
    }

    /**
     * Yi cells use the background and color resolved in initTheme. Other cells get the fixed ji
     * color and drawable from resources, whatever the theme.
     */
    public final void styleTextView(TextView textView) {
        if (isYi) {
            ThemeUtil.applyBackgroundRes(textView, backgroundElement);
            ThemeUtil.applyTextColor(textView, yiTextColor);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.cui_cell_lucky_day_ji));
            textView.setBackground(context.getResources().getDrawable(R.drawable.cui_shape_ji_backgroud));
        }
    }
}
