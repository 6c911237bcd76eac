/*
 * Lays out foods as a grid grouped under letter headers. setData keeps the given list and inserts
 * into it a header entry before the first item of each run of equal initials. A header is an item
 * with no name and only initials, so getItemViewType tells the two apart by the name alone: type 0
 * for headers, type 1 for foods. The span lookup lets a header take three spans and a food one, so
 * in a three-span grid each header fills its own row. Headers bind their initials to a text view,
 * and food cells are bound by a view holder type from FoodListRightAdapter.
 */
package com.dalneno.health.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.health.R;
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryResult;

import java.util.ArrayList;

public class FoodCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<FoodListByCategoryResult.Response.Result.Items> items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry with an empty name is treated as a header, including a food that came without
        // a name.
        if (TextUtils.isEmpty(items.get(position).name)) {
            return 0;
        } else {
            return 1;
        }
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For a GridLayoutManager with three spans, foods sit three to a row and a header
                // takes a whole row.
                if (getItemViewType(position) == 1) {
                    return 1;
                }
                return 3;
            }
        };
    }

    /**
     * initials相同(这里使用首字母，可以根据你的需要而修改)，判定为同一个分组
     */
    public final void insertInitialHeaders() {
        ArrayList<Integer> dataSet = new ArrayList<>();
        // A null or empty list is left as it is.
        if (items != null && items.size() > 0) {
            String initial = "";
            for (int i = 0; i < items.size(); i++) {
                FoodListByCategoryResult.Response.Result.Items data = items.get(i);
                // Entries with empty initials neither start a group nor reset the current one, so
                // the initials A, "", A give a single header.
                if (!TextUtils.isEmpty(data.initials) &&
                        !initial.equals(data.initials)) {
                    initial = data.initials;
                    dataSet.add(i);
                }
            }
            // Inserting from the last index backwards keeps the earlier stored indexes valid. For
            // example, initials A, A, B record indexes 0 and 2; inserting at 2 and then at 0 gives
            // header A, A, A, header B, B. Each header copies its group's initials, so running
            // this again on the same list would add a second header to every group.
            for (int i = dataSet.size() - 1; i >= 0; i--) {
                FoodListByCategoryResult.Response.Result.Items data = new FoodListByCategoryResult.Response.Result.Items();
                data.initials = items.get(dataSet.get(i)).initials;
                items.add(dataSet.get(i), data);
            }
        }
    }

    /**
     * The given list itself is changed by the header insertion, so after this call it also holds
     * the header entries.
     */
    public void setData(ArrayList<FoodListByCategoryResult.Response.Result.Items> items) {
        this.items = items;
        insertInitialHeaders();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case 0: {
                ViewHolder0 initialHolder = (ViewHolder0) viewHolder;
                // The header's text view stays null unless the inflated root is itself a TextView.
                initialHolder.textView.setText(items.get(position).initials);
            }
            break;
            case 1:
                FoodListRightAdapter.ViewHolder6 gridHolder = (FoodListRightAdapter.ViewHolder6) viewHolder;
                gridHolder.bindData(items.get(position).name, items.get(position).imageUrl, items.get(position).id, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case 0:
                return new ViewHolder0(inflater.inflate(R.layout.food_list_item_initial, viewGroup, false));
            case 1:
                return new FoodListRightAdapter.ViewHolder6(inflater.inflate(R.layout.food_list_item_grid, viewGroup, false));
        }
        // getItemViewType only ever returns 0 or 1, so this return is only reached for some other
        // view type.
        return null;
    }

    public class ViewHolder0 extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof TextView) {
                textView = (TextView) itemView;
            }
        }
    }
}
