/*
 * Renders SearchInfo search suggestions into R.layout.seachlist_item rows, reusing recycled views.
 * The title goes through Html.fromHtml, and displayFlags bits decide whether the note and recent
 * labels are bound.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.SearchInfo;
import com.ralrazo.UI.R;

import java.util.List;

//搜索框相关
public class ListViewAdapter extends ArrayAdapter<SearchInfo> {

    /**
     * 0 keeps the layout's own text color; any other ARGB value is applied to every title.
     */
    public int textColor = 0xff333333;

    /**
     * Bits combine: DISPLAY_FLAG_RECENT | DISPLAY_FLAG_NOTE = 3 turns on both labels.
     */
    public static final int DISPLAY_FLAG_RECENT = (1 << 0);
    public static final int DISPLAY_FLAG_NOTE = (1 << 1);
    public int displayFlags = 0;

    public LayoutInflater inflater;

    public ListViewAdapter(Context context, List<SearchInfo> items) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    public void setDisplayFlags(int flags) {
        displayFlags = flags;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.seachlist_item, parent, false);
        } else {
            view = convertView;
        }
        SearchInfo entry = getItem(position);
        TextView tvTitle = (TextView) view.findViewById(R.id.list_item_text);
        if (textColor != 0) {
            tvTitle.setTextColor(textColor);
        }
        tvTitle.setText(Html.fromHtml(entry.getText()));
        if ((displayFlags & DISPLAY_FLAG_NOTE) != 0) {
            TextView tvNote = (TextView) view.findViewById(R.id.list_item_note_text);
            // An empty note uses INVISIBLE, so the row keeps its space, while the recent label
            // below uses GONE and collapses.
            if (TextUtils.isEmpty(entry.getNote())) {
                tvNote.setVisibility(View.INVISIBLE);
            } else {
                tvNote.setText("(" + entry.getNote() + ")");
                tvNote.setVisibility(View.VISIBLE);
            }
        }

        // When a flag is off, that label is not touched at all, so a recycled row keeps it as
        // inflated or as last bound.
        if ((displayFlags & DISPLAY_FLAG_RECENT) != 0) {
            TextView recentTv = (TextView) view.findViewById(R.id.list_item_near_text);
            if (entry.isRecent()) {
                recentTv.setVisibility(View.VISIBLE);
                recentTv.setText("最近查询");
            } else {
                recentTv.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
