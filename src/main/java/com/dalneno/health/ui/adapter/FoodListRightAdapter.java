/*
 * Feeds a RecyclerView with one food ranking result, laid out as a fixed run of rows: an optional
 * tip, an optional title, one row per explanation, an optional filter-category card, a column
 * header in detailed mode, and then the food entries. setRankResult stores the result, picks
 * simple grid mode when no food carries gi, gl or nutrient text, and in that mode splices
 * category-name entries into the food list. getItemViewType and countHeaderItems turn a position
 * into a row type and a food index, onCreateViewHolder maps each type to a holder, and the inner
 * holders read the shared rankResult when they bind.
 */
package com.dalneno.health.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalneno.health.R;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoResult;
import com.dalneno.health.ui.FoodDetailActivity;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;

/**
 * 右侧列表的adapter
 */

public class FoodListRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The ranking data every holder reads; null means an empty list. Set it through setRankResult,
     * which also derives simpleList and edits the items list inside it.
     */
    public FoodRankInfoResult.Response.Result rankResult;
    /**
     * True when no food has gi, gl or nutrient text: foods then show as grid cells (type 6) with
     * category-name rows, otherwise as ranked rows (type 7) under a column header row.
     */
    public boolean simpleList = false;
    /**
     * Chooses 3 or 4 columns for the filter-category grid; it is read when a ViewHolder3 is
     * created, so it must be set before that row is first laid out.
     */
    public boolean useThreeColumns = true;
    /**
     * Passed back unchanged as the first argument of OnFilterCategoryItemClickListener when a
     * filter category is tapped.
     */
    public int selectedCategory;
    public OnFilterCategoryItemClickListener filterClickListener;


    public void setSelectedCategory(int selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public void setUseThreeColumns(boolean useThreeColumns) {
        this.useThreeColumns = useThreeColumns;
    }

    public void setFilterClickListener(OnFilterCategoryItemClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }



    /**
     * Grid cell for one food with name and image; tapping it opens FoodDetailActivity for the food
     * bound last. It is static, so it reads no adapter state, and ViewHolder7 extends it for the
     * ranked rows.
     */
    public static class ViewHolder6 extends RecyclerView.ViewHolder{

        public View itemView;
        public ImageView imageView;
        public TextView nameView;
        public long foodId;

        /**
         * Reads foodId and the shown name at click time, so a recycled view always opens the food
         * from its latest bindData call. Field initializers run right after super(itemView), so
         * this listener exists before the constructor registers it.
         */
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = FoodDetailActivity.createIntent(v.getContext(), foodId,nameView.getText().toString());
                v.getContext().startActivity(intent);
            }
        };
        public ViewHolder6(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView)itemView.findViewById(R.id.food_name);
            imageView = (ImageView)itemView.findViewById(R.id.food_img);
            itemView.setOnClickListener(itemClickListener);
        }

        public void bindItem(FoodRankInfoResult.Response.Result.Items item,int index){
            bindData(item.name,item.imageUrl,item.id,index);
        }

        public void bindData(String name,String imageUrl,long id,int index){
            nameView.setText(name);
            // Clearing Glide's request before setting the placeholder stops an earlier load for a
            // recycled view from later replacing the default icon.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(imageView).load(imageUrl).into(imageView);
            } else {
                // 占位图
                Glide.with(imageView).clear(imageView);
                imageView.setImageResource(R.drawable.food_icon_default);
            }
            // The tag is the food's index in rankResult.items, not the adapter position.
            itemView.setTag(index);
            foodId = id;
        }

    }

    /**
     * Ranked row that adds rank number, nutrient, gi and gl columns to the grid cell. Column
     * visibility is fixed when the holder is created, from whether any food in rankResult has that
     * value, so the columns line up with the ViewHolder4 header on every row.
     */
    public class ViewHolder7 extends ViewHolder6{
        public TextView giView;
        public TextView contentView;
        public TextView glView;
        public TextView rankIndexView;


        public ViewHolder7(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            rankIndexView = (TextView)itemView.findViewById(R.id.rank_index);
            glView = (TextView)itemView.findViewById(R.id.column_gl);
            giView = (TextView)itemView.findViewById(R.id.column_gi);
            contentView = (TextView)itemView.findViewById(R.id.column_content);
            contentView.setVisibility(checkNutrientValue() ? View.VISIBLE : View.GONE);
            giView.setVisibility(checkGi() ? View.VISIBLE:View.GONE);
            glView.setVisibility(checkGl() ? View.VISIBLE:View.GONE);

        }

        /**
         * index counts from the first entry of rankResult.items, so the first food shows rank 1;
         * the rank style is reapplied on each bind because a recycled row may still carry the
         * style of another rank.
         */
        @Override
        public void bindItem(FoodRankInfoResult.Response.Result.Items item,int index) {
            super.bindItem(item,index);
            rankIndexView.setText(String.valueOf(index+1));
            contentView.setText(item.nutrientValue);
            giView.setText(String.valueOf(item.gi));
            glView.setText(String.valueOf(item.gl));
            setRankIndexStyle(index);
        }

        /**
         * Scales by SystemVal.density and rounds half up: 22dp at a density of 2.75 gives 60.5 +
         * 0.5, cast to 61 pixels.
         */
        public int dpToPx(float dp){
            return (int)(dp * SystemVal.density + 0.5f);
        }

        //设置排名图标
        public final void setRankIndexStyle(int index){
            // The width is reset to 22dp on each call because the default branch widens recycled
            // views to WRAP_CONTENT. Indices 0, 1 and 2 get their own badge background with white
            // text; any later index drops the background and shows the number in text_black.
            ViewGroup.LayoutParams params = rankIndexView.getLayoutParams();
            params.width = dpToPx(22f);
            rankIndexView.setLayoutParams(params);
            switch (index){
                case 0:
                    rankIndexView.setBackgroundResource(R.drawable.food_rank_index_bg_1);
                    rankIndexView.setTextColor(rankIndexView.getContext().getResources().getColor(R.color.white));
                    break;
                case 1:
                    rankIndexView.setBackgroundResource(R.drawable.food_rank_index_bg_2);
                    rankIndexView.setTextColor(rankIndexView.getContext().getResources().getColor(R.color.white));
                    break;
                case 2:
                    rankIndexView.setBackgroundResource(R.drawable.food_rank_index_bg_3);
                    rankIndexView.setTextColor(rankIndexView.getContext().getResources().getColor(R.color.white));
                    break;
                default:
                    rankIndexView.setBackgroundResource(0);
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    rankIndexView.setLayoutParams(params);
                    rankIndexView.setTextColor(rankIndexView.getContext().getResources().getColor(R.color.text_black));
            }
        }
    }



    /**
     * Column header row shown above the ranked foods in detailed mode; bindVisibility hides each
     * column that no food fills, using the same checks as ViewHolder7.
     */
    public class ViewHolder4 extends RecyclerView.ViewHolder{
        public TextView giView;
        public TextView contentView;
        public TextView glView;

        public ViewHolder4(@NonNull View itemView) {
            super(itemView);
            glView = (TextView)itemView.findViewById(R.id.column_gl);
            giView = (TextView)itemView.findViewById(R.id.column_gi);
            contentView = (TextView)itemView.findViewById(R.id.column_content);
        }

        public void bindVisibility(){
            contentView.setVisibility(checkNutrientValue() ? View.VISIBLE : View.GONE);
            giView.setVisibility(checkGi() ? View.VISIBLE:View.GONE);
            glView.setVisibility(checkGl() ? View.VISIBLE:View.GONE);
        }
    }

    /**
     * Row showing only a category name; its inflated root view is itself the TextView.
     */
    public class ViewHolder5 extends RecyclerView.ViewHolder{

        public TextView categoryView;

        public ViewHolder5(@NonNull View itemView) {
            super(itemView);
            categoryView = (TextView)itemView;
        }
    }


    /**
     * Card holding the filter categories in a nested grid; the inflated root must be a RadioGroup
     * that contains a RecyclerView with id category_radio_group.
     */
    public class ViewHolder3 extends RecyclerView.ViewHolder{

        public RecyclerView categoryList;
        public RadioGroup radioGroup;
        public RadioButtonAdapter categoryAdapter;

        public ViewHolder3(@NonNull View itemView) {
            super(itemView);

            radioGroup = (RadioGroup)itemView;
            categoryList = (RecyclerView)radioGroup.findViewById(R.id.category_radio_group);
            categoryAdapter = new RadioButtonAdapter();
            categoryAdapter.setLayoutResId(R.layout.filter_category_item);
            categoryAdapter.setOnItemClickListener(new RadioButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // filterClickListener must be set before the first tap, or this call throws a
                    // NullPointerException.
                    filterClickListener.onCategoryItemClick(selectedCategory,position);
                }
            });
            // The span count is fixed here at creation time: 3 when useThreeColumns is true,
            // otherwise 4.
            int spanCount = useThreeColumns ? 3:4;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(),spanCount);
            categoryList.setLayoutManager(gridLayoutManager);
            categoryList.setAdapter(categoryAdapter);
            TextView itemTitle = (TextView)itemView.findViewById(R.id.item_title);
            TextView titleDescription = (TextView)itemView.findViewById(R.id.title_description);
        }

        /**
         * Reloads the nested adapter from rankResult.filterCategorys on every bind.
         */
        public void bindCategories(){
            categoryAdapter.setItems(rankResult.filterCategorys);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder{

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.special_item_title);
            contentView = (TextView)itemView.findViewById(R.id.special_item_content);
        }

        public TextView titleView;
        public TextView contentView;

        /**
         * index is the explanation's position in rankResult.explain, and index % 3 cycles the
         * title style through green, red and blue; index 4, for example, gives 1 and the red
         * style.
         */
        public void bindExplain(FoodRankInfoResult.Response.Result.Explain explain,int index){
            titleView.setText(explain.name);
            contentView.setText(explain.summary);
            switch (index % 3){
                case 0:// 浅绿色
                    titleView.setBackgroundResource(R.drawable.food_function_bg);
                    titleView.setTextColor(Color.parseColor("#64A748"));
                    break;
                case 1:// 红色，禁忌等
                    titleView.setBackgroundResource(R.drawable.food_ban_bg);
                    titleView.setTextColor(Color.parseColor("#D9283D"));
                    break;
                case 2:// 蓝色，搭配等
                    titleView.setBackgroundResource(R.drawable.food_match_bg);
                    titleView.setTextColor(Color.parseColor("#4994D6"));
                    break;
            }
        }

    }

    /**
     * Title row; the title and the summary are each hidden when rankResult has no text for them.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder{

        public TextView titleView;
        public TextView summaryView;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.item_title);
            summaryView = (TextView)itemView.findViewById(R.id.title_description);
        }

        public void bindTitle(){
            if (TextUtils.isEmpty(rankResult.title)){
                titleView.setVisibility(View.GONE);
            }else {
                titleView.setText(rankResult.title);
            }
            if (TextUtils.isEmpty(rankResult.summary)){
                summaryView.setVisibility(View.GONE);
            }else {
                summaryView.setText(rankResult.summary);
            }
        }
    }

    /**
     * Tip row; tipView is only assigned when the inflated root is a TextView.
     */
    public class ViewHolder0 extends RecyclerView.ViewHolder{
        public TextView tipView;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);

            if (itemView instanceof TextView){
                tipView = (TextView)itemView;
            }
        }

        public void bindTip(){
            tipView.setText(rankResult.tip);
        }
    }

    /**
     * In detailed mode every row takes 3 spans; in simple mode food cells (type 6) take 1 span and
     * every other row takes 3, so on a 3-span grid three foods share a line.
     */
    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup(){
        return new GridLayoutManager.SpanSizeLookup(){

            @Override
            public int getSpanSize(int position) {
                if (!simpleList){
                    return 3;
                }
                int viewType = getItemViewType(position);
                if (viewType == 6){
                   return 1;
                }else {
                    return 3;
                }
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each type from getItemViewType maps to one holder and layout; an unknown type returns
        // null.
        switch (viewType){
            case 0:
                return new ViewHolder0(inflater.inflate(R.layout.food_list_item_warning,parent,false));
            case 1:
                return new ViewHolder1(inflater.inflate(R.layout.food_list_item_title,parent,false));
            case 2:
                return new ViewHolder2(inflater.inflate(R.layout.food_layout_item_special,parent,false));
            case 3:
                return new ViewHolder3(inflater.inflate(R.layout.category_card,parent,false));
            case 4:
                return new ViewHolder4(inflater.inflate(R.layout.food_list_item_column,parent,false));
            case 5:
                return new ViewHolder5(inflater.inflate(R.layout.food_list_item_category_name,parent,false));
            case 6:
                return new ViewHolder6(inflater.inflate(R.layout.food_list_item_grid,parent,false));
            case 7:
                return new ViewHolder7(inflater.inflate(R.layout.food_list_item_column_food,parent,false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's type, which getItemViewType gave for this position.
        switch (holder.getItemViewType()){
            case 0:
                ((ViewHolder0)holder).bindTip();
                break;
            case 1:
                ((ViewHolder1)holder).bindTitle();
                break;
            case 2:{
                ViewHolder2 vh2 = (ViewHolder2)holder;
                // Explanation rows follow the tip and title rows, so those are subtracted: with
                // both present, position 3 maps to explanation 1.
                int explainIndex = position -(TextUtils.isEmpty(rankResult.tip) ? 0:1) - (TextUtils.isEmpty(rankResult.title) ? 0:1);
                vh2.bindExplain(rankResult.explain.get(explainIndex),explainIndex);
                break;
            }
            case 3:{
                ((ViewHolder3) holder).bindCategories();
                break;
            }
            case 4:
                ((ViewHolder4)holder).bindVisibility();
                break;
            case 5:
                ViewHolder5 vh5 = (ViewHolder5)holder;
                // Category-name rows and food rows share one index into rankResult.items, found by
                // subtracting every header row; with 5 header rows, position 7 reads entry 2.
                int categoryIndex = position - countHeaderItems();
                vh5.categoryView.setText(rankResult.items.get(categoryIndex).category);
                break;
            case 6:
            {
                ViewHolder6 vh6 = (ViewHolder6)holder;
                int index = position - countHeaderItems();
                vh6.bindItem(rankResult.items.get(index),index);
                break;
            }
            case 7:
            {
                final ViewHolder7 vh7 = (ViewHolder7)holder;
                int index = position - countHeaderItems();
                vh7.bindItem(rankResult.items.get(index),index);
                break;
            }
            default:
        }
    }

    /**
     * Each branch compares position with a running total of tip (0 or 1), title (0 or 1),
     * explanation count and filter card (0 or 1). With a tip, no title, 2 explanations, filters
     * and detailed mode: 0 is the tip, 1 and 2 are explanations, 3 the filter card, 4 the column
     * header, and foods start at 5.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < (TextUtils.isEmpty(rankResult.tip) ? 0:1)){
            return 0;
        }else if (position < (TextUtils.isEmpty(rankResult.tip) ? 0:1) + (TextUtils.isEmpty(rankResult.title) ? 0:1)){
            return 1;
        }else if (position < (TextUtils.isEmpty(rankResult.tip) ? 0:1) + (TextUtils.isEmpty(rankResult.title) ? 0:1) + ((rankResult.explain != null && rankResult.explain.size() > 0) ? rankResult.explain.size():0)){
            return 2;
        }else if (position < (TextUtils.isEmpty(rankResult.tip) ? 0:1) + (TextUtils.isEmpty(rankResult.title) ? 0:1) + ((rankResult.explain != null && rankResult.explain.size() > 0) ? rankResult.explain.size():0) + ((rankResult.filterCategorys != null && rankResult.filterCategorys.size() > 0 ) ? 1:0)){
            return 3;
        }else {
            // Past the filter card only the column header can still be a header row, and only in
            // detailed mode, where countHeaderItems counts it.
            int countItems = countHeaderItems();
            if (position < countItems){
                return 4;
            }else if (!TextUtils.isEmpty(rankResult.items.get(position - countItems).name)){
                return simpleList ? 6:7;
            }else {
                return 5;
            }
        }
    }

    /**
     * -1 means not yet computed; once computed from a non-null rankResult the count is kept and
     * returned on later calls.
     */
    public int cachedHeaderCount = -1;
    public final int countHeaderItems(){
        if (rankResult == null){
            return 0;
        }
        if (cachedHeaderCount == -1){
            // Sums the tip, title, explanation rows and filter card, plus the column header row
            // that only detailed mode adds.
            cachedHeaderCount = (TextUtils.isEmpty(rankResult.tip) ? 0:1) + (TextUtils.isEmpty(rankResult.title) ? 0:1) + ((rankResult.explain != null && rankResult.explain.size() > 0) ? rankResult.explain.size():0) + ((rankResult.filterCategorys != null && rankResult.filterCategorys.size() > 0 ) ? 1:0) + (!simpleList ? 1 : 0);
        }
        return cachedHeaderCount;
    }

    @Override
    public int getItemCount() {
        if (rankResult == null){
            return 0;
        }
        // Header rows plus every entry in rankResult.items, inserted category entries included; a
        // null or empty list adds nothing.
        return countHeaderItems() + ((rankResult.items != null && rankResult.items.size() > 0 ) ? rankResult.items.size():0);
    }

    /**
     * Order matters: rankResult must be set before hasOnlyPlainItems reads it, and simpleList
     * before insertCategoryHeaders, which acts only in simple mode.
     */
    public void setRankResult(FoodRankInfoResult.Response.Result rankResult) {
        this.rankResult = rankResult;
        this.simpleList = hasOnlyPlainItems();
        insertCategoryHeaders();
    }

    /**
     * True only when there is at least one food and none has gi, gl or nutrientValue text; a null
     * or empty list gives false and so detailed mode.
     */
    public final boolean hasOnlyPlainItems(){
        if (rankResult.items != null && rankResult.items.size() > 0){
            for (FoodRankInfoResult.Response.Result.Items item: rankResult.items){
                if (!TextUtils.isEmpty(item.gi) || !TextUtils.isEmpty(item.gl) || !TextUtils.isEmpty(item.nutrientValue)){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * checkNutrientValue, checkGl and checkGi each return true at the first food with that field
     * non-empty, and false for a null or empty list.
     */
    public final boolean checkNutrientValue() {
        if (rankResult.items != null && rankResult.items.size() > 0){
            for (FoodRankInfoResult.Response.Result.Items item:rankResult.items){
                if (!TextUtils.isEmpty(item.nutrientValue)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final boolean checkGl() {
        if (rankResult.items != null && rankResult.items.size() > 0){
            for (FoodRankInfoResult.Response.Result.Items item:rankResult.items){
                if (!TextUtils.isEmpty(item.gl)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final boolean checkGi() {
        if (rankResult.items != null && rankResult.items.size() > 0){
            for (FoodRankInfoResult.Response.Result.Items item:rankResult.items){
                if (!TextUtils.isEmpty(item.gi)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    // 在每个分类的第一个条目前插入只带分类名的条目
    public final void insertCategoryHeaders(){
        // Detailed mode leaves rankResult.items unchanged.
        if (!simpleList){
            return;
        }
        ArrayList<Integer> categoryPositions = new ArrayList<>();
        // Collects the index of each food whose non-empty category differs from the last non-empty
        // one seen; foods with an empty category leave lastCategory alone, so categories A, empty,
        // A give a single header.
        String lastCategory = "";
        if (rankResult.items != null && rankResult.items.size() > 0){
            for (int i = 0;i < rankResult.items.size();i++){
                FoodRankInfoResult.Response.Result.Items item = rankResult.items.get(i);
                if (!TextUtils.isEmpty(item.category) && !lastCategory.equals(item.category)){
                    lastCategory = item.category;
                    categoryPositions.add(i);
                }
            }
        }
        // Inserts from the back so that each insertion leaves the smaller stored indices valid:
        // categories A, A, B, B give positions 0 and 2, and inserting at 2 then at 0 yields H(A),
        // A, A, H(B), B, B.
        for (int i = categoryPositions.size()-1;i>= 0;i--){
            // Only the category is set here; getItemViewType shows an entry with an empty name as
            // a category row.
            FoodRankInfoResult.Response.Result.Items categoryHeaderItem = new FoodRankInfoResult.Response.Result.Items();
            categoryHeaderItem.category = rankResult.items.get(categoryPositions.get(i)).category;
            // This edits the list held by the result passed to setRankResult.
            rankResult.items.add(categoryPositions.get(i),categoryHeaderItem);
        }
    }



    /**
     * categoryPosition is the adapter's selectedCategory; typePosition is the tapped position in
     * the filter grid.
     */
    public interface OnFilterCategoryItemClickListener{
        void onCategoryItemClick(int categoryPosition,int typePosition);
    }
}
