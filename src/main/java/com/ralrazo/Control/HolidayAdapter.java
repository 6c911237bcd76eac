/*
 * Feeds a list view with rows of three text cells, a date, a week label and a lunar label, one row
 * per HolidayItem. The caller fixes viewType at construction and supplies the list with setItems.
 * getView inflates a row once, splits its width by fixed weights chosen from viewType, caches the
 * child views in a Holder tag, and refills the texts each time the row is reused.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;

import java.util.ArrayList;

public class HolidayAdapter extends MyBaseAdapter {
    /**
     * May stay null; getCount then reports zero rows and getItem returns null.
     */
    public ArrayList<HolidayItem> items;
    public int viewType;
    public Context context;
    public HolidayAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public int getViewType(){
        return this.viewType;
    }

    public void setItems(ArrayList<HolidayItem> items){
        this.items = items;
    }

    /**
     * The view must sit in a LinearLayout, because its layout params are cast to
     * LinearLayout.LayoutParams; any other parent makes the cast throw ClassCastException.
     */
    public final void setViewWeight(View view, int weight){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.weight = weight;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list, or any position at or past the end of the list, yields null rather than
        // throwing.
        if (items != null && position < items.size()) {
            return items.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolidayItem  item = (HolidayItem)getItem(position);
        Holder holder;
        if (convertView == null ) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.holiday_detail_item, parent, false);
            holder = new Holder();
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.weekView = (TextView) convertView.findViewById(R.id.tv_week);
            holder.lunarView = (TextView) convertView.findViewById(R.id.tv_lunar);
            holder.lunarLayout = convertView.findViewById(R.id.rl_lunar);
            // Weights are set only when a row is first inflated, since a recycled row keeps the
            // weights it got then. Each set totals 100: type 2 gives 20, 33 and 47, and any other
            // type gives 37, 18 and 45.
            if(viewType == 2){
                setViewWeight(holder.dateView,20);
                setViewWeight(holder.weekView,33);
                setViewWeight(holder.lunarLayout,47);
            }
            else {
                setViewWeight(holder.dateView,37);
                setViewWeight(holder.weekView,18);
                setViewWeight(holder.lunarLayout,45);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.dateView.setText(item.dayText);
        holder.weekView.setText(item.weekText);
        holder.lunarView.setText(item.lunarText);
        return convertView;
    }

    /**
     * Caches a row's child views in its tag so that reuse skips findViewById; the constructor is
     * private, so only the enclosing adapter creates one.
     */
    public static class Holder {
        public TextView dateView;
        public TextView weekView;
        public TextView lunarView;
        public View lunarLayout;

        private Holder() {}
    }

    public static class HolidayItem {
        public String date, dayText, weekText, lunarText;
    }
}
