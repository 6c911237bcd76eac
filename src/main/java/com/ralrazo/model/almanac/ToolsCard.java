/*
 * Builds and fills an almanac card that can show a header row with a "more" link, a styled content
 * block of up to three images with text and corner labels, and a grid of tool entries.
 * attachContext inflates the layout and caches its views, and it must run before setData or
 * onApplyTheme. setData casts the item to Almanacitems_Type_1130 and then binds the header, the
 * styled block, the tool grid, the split line and the background, in that order. Clickable views
 * carry their target string as a view tag and share this card's onClick, which turns the string
 * into an Intent through JumpUrlControl and starts it. onApplyTheme stores toolTextColor, and the
 * inner ToolAdapter reads that value whenever it binds a grid cell.
 */
package com.ralrazo.model.almanac;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Tools;
import com.ralrazo.scenelib.activity.web.FavoriteHelper;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.util.MarginUtil;
import com.nd.calendar.util.ComfunHelp;

import java.util.List;

/**
 * 工具卡片
 */
public class ToolsCard extends AlmanacBaseCard implements View.OnClickListener {
    /**
     * Header row holding titleView, subTitleView and moreView; bindTitle hides the whole row when
     * none of the three is visible.
     */
    public ViewGroup titleLayout;
    public TextView titleView, subTitleView;
    public View itemsLayout;
    public GridView itemsGrid;
    /**
     * Created on the first bind that has tools and reused afterwards; later binds only hand it the
     * new list.
     */
    public ToolAdapter toolAdapter;
    public TextView moreView;
    /**
     * Starts as white and is replaced by the theme's normal text colour in onApplyTheme; the
     * adapter reads it through getToolTextColor.
     */
    public int toolTextColor = Color.parseColor("#FFFFFF");

    public ViewGroup styleContainer;
    public View splitLine;
    public TextView articleTitleView;
    public ImageView leftImageView;
    /**
     * Exactly three slots, so style 12 uses only the first and style 13 uses at most all three.
     */
    public ImageView[] imageViews;
    public TextView bottomLeftView,bottomRightView;

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        view = View.inflate(context, R.layout.almanac_card_tools, null);

        titleLayout = view.findViewById(R.id.titleLayout);
        titleView = view.findViewById(R.id.tvTitle);
        subTitleView = view.findViewById(R.id.tvSubTitle);
        itemsLayout = view.findViewById(R.id.layoutItems);
        itemsGrid = view.findViewById(R.id.gvItems);
        moreView = view.findViewById(R.id.tvMore);

        //样式容器布局
        styleContainer = view.findViewById(R.id.layoutStyleContainer);
        //分隔线
        splitLine = view.findViewById(R.id.vLine);
        //样式标题
        articleTitleView = view.findViewById(R.id.tvArticleTitle);
        //左侧图片
        leftImageView = view.findViewById(R.id.leftImage);
        //图片列表
        imageViews = new ImageView[]{view.findViewById(R.id.ivImage_1), view.findViewById(R.id.ivImage_2), view.findViewById(R.id.ivImage_3)};
        //左下标
        bottomLeftView = view.findViewById(R.id.bottom_subscript_left);
        //右下标
        bottomRightView = view.findViewById(R.id.bottom_subscript_right);
    }
    @Override
    public void setData(Almanacitems model) {
        super.setData(model);
        // The cast runs before the null check: a null model passes the cast and returns here,
        // while an item of any other type throws ClassCastException.
        Almanacitems_Type_1130 data = (Almanacitems_Type_1130) model;
        if (data == null) return;
        // Order matters, because the deferred applySplitLine reads the visibility that bindTitle,
        // bindStyleContainer and bindTools have just set.
        bindTitle(data);
        bindStyleContainer(data.info);
        bindTools(data);
        updateSplitLine(data);
        updateBgImage(data);
    }

    /**
     * Example: an empty title with a non-empty more.act leaves titleView INVISIBLE so its space
     * stays reserved, hides the subtitle, shows moreView and keeps titleLayout visible. An empty
     * title with no act hides all three views and titleLayout.
     */
    public void bindTitle(Almanacitems_Type_1130 data) {
        boolean visibilityTitle = true;
        if (TextUtils.isEmpty(data.title)) {
            titleView.setVisibility(View.GONE);
            visibilityTitle = false;
        } else {
            titleView.setText(data.title);
            titleView.setVisibility(View.VISIBLE);
        }

        // A subtitle is only shown beneath a title that has text.
        if (visibilityTitle && !TextUtils.isEmpty(data.subtitle)) {
            subTitleView.setText(data.subtitle);
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        // Only a non-empty act decides whether the link shows; its label text may still be empty.
        if (data.more == null || TextUtils.isEmpty(data.more.act)) {
            moreView.setVisibility(View.GONE);
        } else {
            if (!visibilityTitle) {
                //保留标题占位
                titleView.setVisibility(View.INVISIBLE);
            }
            moreView.setText(data.more.title);
            moreView.setTag(data.more.act);
            moreView.setOnClickListener(this);
            moreView.setVisibility(View.VISIBLE);
        }
        // The row stays visible if either the title or the more link is showing.
        visibilityTitle = visibilityTitle || moreView.getVisibility() == View.VISIBLE;
        titleLayout.setVisibility(visibilityTitle ? View.VISIBLE : View.GONE);
    }

    public void bindStyleContainer(Almanacitems_Type_1130.Info info) {
        // Hiding the block first means every early return below (null info, unsupported style,
        // missing image) leaves it GONE.
        styleContainer.setVisibility(View.GONE);
        if (info == null) return;
        resetStyleViews();
        if (!bindStyleImages(info)) return;
        bindStyleText(info);
        bindClick(styleContainer, info.act);
        styleContainer.setOnClickListener(this);
        styleContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The same views are reused across setData calls, so everything a previous bind may have shown
     * or filled is cleared first. Max lines go back to 1 so that the value of 2 set in
     * bindStyleText applies only to styles 11 and 13.
     */
    public final void resetStyleViews() {
        leftImageView.setVisibility(View.GONE);
        for (ImageView imageView : imageViews) {
            imageView.setVisibility(View.GONE);
        }
        articleTitleView.setVisibility(View.GONE);
        articleTitleView.setMaxLines(1);
        bottomLeftView.setVisibility(View.GONE);
        bottomRightView.setVisibility(View.GONE);
        bottomLeftView.setText("");
        bottomRightView.setText("");
    }

    /**
     * Returns false to keep the whole block hidden. Style 11 needs text or an image, style 12
     * needs an image, style 13 needs a non-null imageItems list, and any other style fails. A
     * style 13 list that is empty still returns true, so the block shows with no images.
     */
    public boolean bindStyleImages(Almanacitems_Type_1130.Info info) {
        switch (info.style) {
            case 11:
                // Style 11 passes with text alone, and the left image is then loaded with an empty
                // URL.
                if (TextUtils.isEmpty(info.text)&&TextUtils.isEmpty(info.image)) return false;
                leftImageView.setVisibility(View.VISIBLE);
                ImageUtil.withView(leftImageView).overrideOriginalSize().setUrl(info.image).into(leftImageView);
                break;
            case 12:
                if (TextUtils.isEmpty(info.image)) return false;
                imageViews[0].setVisibility(View.VISIBLE);
                ImageUtil.withView(imageViews[0]).overrideOriginalSize().setUrl(info.image).into(imageViews[0]);
                break;
            case 13:
                if(info.imageItems==null)return false;
                // imageViews holds three views, so only the first three imageItems are shown.
                // Each image opens its own act, separate from the container's act.
                for (int i = 0; i < Math.min(info.imageItems.size(), imageViews.length) ; i++) {
                    imageViews[i].setVisibility(View.VISIBLE);
                    ImageUtil.withView(imageViews[i]).overrideOriginalSize().setUrl(info.imageItems.get(i).image).into(imageViews[i]);
                    bindClick(imageViews[i],info.imageItems.get(i).act);
                    // Every image after the first gets a left margin taken from
                    // ScreenUtil.statusBarHeight(10), which separates it from its neighbour.
                    if (i>0){
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageViews[i].getLayoutParams();
                        layoutParams.leftMargin = ScreenUtil.statusBarHeight(10);
                        imageViews[i].setLayoutParams(layoutParams);
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * With empty text the title keeps the GONE state set by resetStyleViews.
     */
    public void bindStyleText(Almanacitems_Type_1130.Info info) {
        if (!TextUtils.isEmpty(info.text)) {
            articleTitleView.setVisibility(View.VISIBLE);
            articleTitleView.setText(info.text);
            if (info.style==11||info.style==13){
                articleTitleView.setMaxLines(2);
            }
        }
        // Both corner labels become visible when either one has text; the other keeps the empty
        // text from resetStyleViews, so its slot stays in the layout.
        if (info.bottom != null &&(!TextUtils.isEmpty(info.bottom.left)||!TextUtils.isEmpty(info.bottom.right))) {
            bottomLeftView.setVisibility(View.VISIBLE);
            bottomRightView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.bottom.left)) {
                bottomLeftView.setText(info.bottom.left);
            }
            if (!TextUtils.isEmpty(info.bottom.right)) {
                bottomRightView.setText(info.bottom.right);
            }
        }
    }

    /**
     * An empty act leaves the view's existing tag and listener untouched.
     */
    public void bindClick(View view, String act) {
        if (view != null && !TextUtils.isEmpty(act)) {
            view.setTag(act);
            view.setOnClickListener(this);
        }
    }

    /**
     * Filters data.tools in place, so the model's own list loses entries, walking backwards so
     * that removals don't shift indexes still to be visited. Example: [A with icon, B without
     * icon, C without title] keeps only A when toolStyle is 100, and keeps A and B when toolStyle
     * is 101.
     */
    public void bindTools(Almanacitems_Type_1130 data) {
        List<Tools> tools = data.tools;
        int count = tools == null ? 0 : tools.size();
        for (int i = count - 1; i >= 0; i--) {
            Tools tool = tools.get(i);
            if (TextUtils.isEmpty(tool.title) || TextUtils.isEmpty(tool.act)) {
                tools.remove(i);
            } else if (TextUtils.isEmpty(tool.icon) && data.toolStyle != 101) {
                tools.remove(i);
            }
        }
        if (tools == null || tools.size() == 0) {
            itemsLayout.setVisibility(View.GONE);
        } else {
            itemsLayout.setVisibility(View.VISIBLE);
            // Adapter, column count and text colour are set only on the first bind; later binds
            // update just toolStyle and the list, so a different toolColumnCount is not applied
            // again.
            if (itemsGrid.getAdapter() == null) {
                if (toolAdapter == null) {
                    toolAdapter = new ToolAdapter(tools);
                }
                // A zero or negative count keeps the column count that the layout defines.
                if (data.toolColumnCount > 0) {
                    itemsGrid.setNumColumns(data.toolColumnCount);
                }
                toolAdapter.textColor = toolTextColor;
                toolAdapter.toolStyle = data.toolStyle;
                itemsGrid.setAdapter(toolAdapter);
            } else {
                toolAdapter.toolStyle = data.toolStyle;
                toolAdapter.setData(tools);
            }
        }
    }

    /**
     * The check looks at titleView rather than titleLayout, so a title kept INVISIBLE for the more
     * link counts as content.
     */
    public boolean isAllContentHidden() {
        return titleView.getVisibility() == View.GONE &&
                subTitleView.getVisibility() == View.GONE &&
                itemsLayout.getVisibility() == View.GONE&&
                styleContainer.getVisibility()==View.GONE;
    }
    public boolean hasOnlyStyleContainer() {
        return titleView.getVisibility() == View.GONE &&
                subTitleView.getVisibility() == View.GONE &&
                itemsLayout.getVisibility() == View.GONE&&
                styleContainer.getVisibility()==View.VISIBLE;
    }

    /**
     * upperSplitLine in dp, converted to px, gives both the line height and the default top
     * margin. Example: with 8 dp and only the styled block visible, the line shows at that height
     * and the margin is 0; with all content hidden the margin is 0 and the line stays GONE;
     * otherwise the margin equals the height.
     */
    private void applySplitLine(Almanacitems_Type_1130 data) {
        int height = ComfunHelp.dipToPx(data.upperSplitLine);
        int margin = height;
        if (isAllContentHidden()) {
            margin = 0;
        } else if (hasOnlyStyleContainer()) {
            splitLine.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = splitLine.getLayoutParams();
            lp.height = margin;
            splitLine.setLayoutParams(lp);
            margin = 0;
        }
        MarginUtil.setTopMargin(view, margin);
    }


    public void updateBgImage(Almanacitems_Type_1130 data) {
        // Falls back to 4 columns. Example: 5 tools in 4 columns span more than one row, so the
        // background shows, while 4 tools hide it; toolStyle 101 always hides it. The count is
        // taken after bindTools has filtered the list.
        int mColumnCount=data.toolColumnCount>0?data.toolColumnCount:4;
        List<Tools> tools = data.tools;
        if (data.toolStyle!=101&&tools != null && tools.size() > mColumnCount) {
            view.findViewById(R.id.card_bg_img).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.card_bg_img).setVisibility(View.GONE);
        }

    }


    public void updateSplitLine(Almanacitems_Type_1130 data) {
        // The line is hidden first; a negative upperSplitLine skips applySplitLine, so the card's
        // top margin keeps whatever value an earlier bind set.
        splitLine.setVisibility(View.GONE);
        if (data.upperSplitLine >= 0) {
            // Posted to the view's queue, so the margin and line height are applied after this
            // bind has returned rather than during it.
            view.post(() -> applySplitLine(data));
        }
    }

    @Override
    public void onClick(View view) {
        // Views without a tag do nothing; any other tag is turned into a string and used as the
        // jump target.
        if (view.getTag() == null) return;
        String url = view.getTag().toString();
        if (!TextUtils.isEmpty(url)) {
            openUrl(view.getContext(), url);
        }
    }

    public final void openUrl(Context context, String url) {
        openUrlWithExtras(context, url, null, null);
    }

    /**
     * Nothing starts when createIntentFromUrl returns null; title and icon are handed to
     * FavoriteHelper, and openUrl passes null for both.
     */
    public final void openUrlWithExtras(Context context, String url,
                                     String title, String icon) {
        Intent intent = JumpUrlControl.createIntentFromUrl(context, url);
        if (intent != null) {
            FavoriteHelper.putFavoriteInfo(intent, title, icon);
            context.startActivity(intent);
        }
    }

    /**
     * 工具列表适配器
     */
    public class ToolAdapter extends EasyBaseAdapter<Tools> {
        public int textColor;
        /**
         * A value of 101 makes text-only cells; any other value shows an icon and a name.
         */
        public int toolStyle = 100;

        public ToolAdapter(List<Tools> tools) {
            super(tools, R.layout.almanac_layout_tools_item);
        }

        @Override
        public void bindView(EasyViewHolder vh, int position, Tools tool) {
            if (toolStyle != 101) {
                bindNormalTool(vh, tool);
            } else {
                bindTextOnlyTool(vh, tool);
            }
            // The act goes into holder slot 0 and is read back on click through the item view's
            // tag cast to EasyViewHolder. Any exception from that cast or from a null act is
            // caught and printed, so the click just does nothing; title and icon come from the
            // captured tool.
            vh.setObject(0, tool.act);
            vh.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        EasyViewHolder vh = (EasyViewHolder) view.getTag();
                        String act = vh.getObject(0).toString();
                        openTool(ToolsCard.this, view.getContext(), act, tool.title, tool.icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public final void bindNormalTool(EasyViewHolder vh, Tools tool) {
            // Grid cells are recycled, so padding, text size and text padding are set on every
            // bind to undo what the text-only path may have left on the cell.
            vh.getItemView().setPadding(0, ScreenUtil.statusBarHeight(8), 0, ScreenUtil.statusBarHeight(8));
            ImageView imageView = (ImageView) vh.findView(R.id.ivIcon);
            TextView textView = (TextView) vh.findView(R.id.tvName);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setPadding(0, 0, 0, 0);

            ImageUtil.withView(imageView)
                    .placeholder2(R.drawable.more_service_default_icon)
                    .setUrl(tool.icon)
                    .into(imageView);

            textView.setText(tool.title);
            textView.setTextColor(textColor);
            textView.setTextColor(getToolTextColor(ToolsCard.this));
        }

        /**
         * Hiding the icon also marks the cell as text-only for applyToolStyles, which checks the
         * icon's visibility.
         */
        public final void bindTextOnlyTool(EasyViewHolder vh, Tools tool) {
            vh.getItemView().setPadding(0, 0, 0, 0);
            ImageView imageView = (ImageView) vh.findView(R.id.ivIcon);
            TextView textView = (TextView) vh.findView(R.id.tvName);
            imageView.setVisibility(View.GONE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setText(tool.title);
            textView.setTextColor(getToolTextColor(ToolsCard.this));
            textView.setPadding(0, ScreenUtil.statusBarHeight(10), 0, ScreenUtil.statusBarHeight(10));
            // Cast assumes the tvName parent in almanac_layout_tools_item is a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.leftMargin = ScreenUtil.statusBarHeight(5);
            lp.rightMargin = ScreenUtil.statusBarHeight(5);
            lp.topMargin = 0;
            lp.bottomMargin = ScreenUtil.statusBarHeight(8);
            textView.setLayoutParams(lp);
        }
    }

    /**
     * Only the grid's current child views are styled, so cells created afterwards stay unstyled
     * until onApplyTheme runs again. Color.parseColor throws IllegalArgumentException for any
     * theme colour string it cannot parse.
     */
    public void applyToolStyles(final ThemeConfig info) {
        int count = itemsGrid.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = itemsGrid.getChildAt(i);
            EasyViewHolder vh = (EasyViewHolder) view.getTag();
            TextView textView = (TextView) vh.findView(R.id.tvName);
            if (((ImageView) vh.findView(R.id.ivIcon)).getVisibility() != View.VISIBLE) {
                textView.setTextColor(Color.parseColor(info.almanacPage.toolCard.toolStyle_101TextColor));
                textView.setBackground(CommonUI.createDrawable(
                        Color.parseColor(info.almanacPage.toolCard.toolStyle_101solidColor),
                        Color.parseColor(info.almanacPage.toolCard.toolStyle_101strokeColor),
                        ScreenUtil.statusBarHeight(1), ScreenUtil.statusBarHeight(5)));
            }
        }
    }

    @Override
    public void onApplyTheme(final ThemeConfig info) {
        super.onApplyTheme(info);
        // notifyDataSetChanged below rebinds the cells with this colour, and applyToolStyles is
        // posted so that it runs after the grid has rebuilt its children.
        toolTextColor = Color.parseColor(info.almanacPage.normalTextColor);
        int textColor2 = Color.parseColor(info.almanacPage.normalTextColor2);
        titleView.setTextColor(toolTextColor);
        articleTitleView.setTextColor(toolTextColor);
        bottomLeftView.setTextColor(textColor2);
        bottomRightView.setTextColor(textColor2);
        subTitleView.setTextColor(textColor2);
        moreView.setTextColor(textColor2);
        if (toolAdapter != null) {
            toolAdapter.textColor = toolTextColor;
            toolAdapter.notifyDataSetChanged();
        }
        splitLine.setBackgroundColor(Color.parseColor(info.almanacPage.splitLineColor));
        itemsGrid.post(new Runnable() {
            @Override
            public void run() {
                applyToolStyles(info);
            }
        });
    }

    /**
     * Static bridges that let the inner adapter reach the enclosing card's jump method and its
     * current text colour.
     */
    public static void openTool(ToolsCard card, Context context, String act,
                                   String title, String icon) {
        card.openUrlWithExtras(context, act, title, icon);
    }

    public static int getToolTextColor(ToolsCard card) {
        return card.toolTextColor;
    }
}
