/*
 * Shows a single-choice list in a RecyclerView where each row is one RadioButton inflated from
 * layoutResId and labelled with an Item's name. setItems converts any list whose elements carry id
 * and name into Items. Binding checks only the row at selectedPosition. A click moves the
 * selection, rebinds every row and reports the chosen Item's id to the listener. The layout and
 * the items must be set before the list is shown.
 */
package com.dalneno.health.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RadioButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static class Item {
        public int id;
        public String name;
    }

    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    /**
     * Index into items of the checked row; the first row is checked until a click moves it.
     */
    public int selectedPosition = 0;
    public int layoutResId = 0;
    /**
     * Stays null until setItems runs, so getItemCount needs setItems called first.
     */
    public ArrayList<Item> items;
    public OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RadioButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutResId, parent, false);
        // The holder is only built when the root of the inflated layout is itself a RadioButton.
        if (v instanceof RadioButton) {
            return new RadioButtonViewHolder((RadioButton)v);
        }

        Log.e("xxx", "item layout error !");
        return null;
    }

    // Converts a list of compatible objects into Items through a JSON round trip.
    public void setItems(ArrayList<?> list) {
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic element type so Gson builds Item objects;
        // fields missing from the source elements keep their defaults, 0 for id and null for name.
        Type type = new TypeToken<ArrayList<Item>>(){}.getType();
        items = gson.fromJson(gson.toJson(list), type);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RadioButtonViewHolder viewHolder = (RadioButtonViewHolder)holder;
        viewHolder.radioButton.setText(items.get(position).name);
        viewHolder.radioButton.setChecked(position == selectedPosition);
        // The tag records this row's position so the click handler knows which row was tapped.
        viewHolder.radioButton.setTag(position);
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition((int)v.getTag());
                // Rebinding every row clears the old check: after tapping row 2 while row 0 was
                // selected, only position 2 equals selectedPosition.
                notifyItemRangeChanged(0, items.size());
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(items.get(selectedPosition).id);
                }
            }
        });
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public class RadioButtonViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;

        public RadioButtonViewHolder(RadioButton rb) {
            super(rb);
            radioButton = rb;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
