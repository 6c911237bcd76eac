/*
 * Lists food search results below a count row: position 0 always holds the count (type 0), and
 * each later position holds the food at position minus 1 (type 2). Tapping a food opens
 * FoodDetailActivity with that food's id and name. setItems swaps the list, and the count row
 * reads its number from getItemCount.
 */
package com.dalneno.health.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalneno.health.R;
import com.dalneno.health.request.SearchFoodRequest.SearchFoodResult;
import com.dalneno.health.ui.FoodDetailActivity;

import java.util.ArrayList;

/**
 * 搜索食品adapter
 */

public class FoodSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * May be null, which is shown as zero results.
     */
    public ArrayList<SearchFoodResult.Response.Result.Items> items;


    public void setItems(ArrayList<SearchFoodResult.Response.Result.Items> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The count row is present even with no items, so the total is never below 1.
        if (items == null){
            return 1;
        }
        return items.size() + 1;
    }

    public class ViewHolder0 extends RecyclerView.ViewHolder{
        public TextView countView;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);
            countView = (TextView)itemView.findViewById(R.id.search_food_count);
        }
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView foodNameView;
        public ImageView foodImageView;
        public View itemView;


        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            foodImageView = (ImageView) itemView.findViewById(R.id.food_img);
            foodNameView = (TextView) itemView.findViewById(R.id.food_name);
        }

        @Override
        public void onClick(View v) {
            // Subtracts the count row to get the food index; the adapter position is read at tap
            // time, not at bind time.
            int index = getAdapterPosition() - 1;
            Intent intent = FoodDetailActivity.createIntent(v.getContext(),items.get(index).id,items.get(index).name);
            v.getContext().startActivity(intent);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType){
            case 0:
                ViewHolder0 v0 = (ViewHolder0)holder;
                // Shows the number of foods: the item count minus the count row, 0 when items is
                // null.
                v0.countView.setText(String.valueOf(getItemCount() - 1));
                break;
            case 2:
                ViewHolder2 v2 = (ViewHolder2)holder;
                v2.foodNameView.setText(items.get(position - 1).name);
                // The holder itself is the click listener, attached again on every bind.
                v2.itemView.setOnClickListener(v2);
                // Clearing Glide's request before setting the placeholder keeps an earlier load
                // for a recycled view from replacing the default icon.
                if (!TextUtils.isEmpty(items.get(position - 1).imageUrl)){
                    Glide.with(v2.itemView).load(items.get(position - 1).imageUrl).into(v2.foodImageView);
                }else {
                    Glide.with(v2.itemView).clear(v2.foodImageView);
                    v2.foodImageView.setImageResource(R.drawable.food_icon_default);
                }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Types 0 and 2 each get their own layout; any other type returns null.
        switch (viewType){
            case 0:
                return new ViewHolder0(inflater.inflate(R.layout.food_search_title_item,parent,false));
            case 2:
                return new ViewHolder2(inflater.inflate(R.layout.food_searche_item,parent,false));
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the count row; every other position is a food row of type 2.
        return position == 0 ? 0:2;
    }
}
