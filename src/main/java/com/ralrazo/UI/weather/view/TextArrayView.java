/*
 * Shows a row of text items in a LinearLayout, inflating one item layout per text. setTexts
 * resizes the row through setItemCount only when the text count changes, then sets each item's
 * tv_content text. Item views taken out of the row are kept in recycledViews and reused before any
 * new one is inflated. The item layout and the gap between items can come from XML attributes.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于填装一组文字。
 */
public class TextArrayView extends LinearLayout {
    public LayoutInflater inflater;
    /**
     * Children currently in the row, in display order, matching the texts given to setTexts.
     */
    public final List<View> activeViews = new ArrayList<>();
    public final LinkedList<View> recycledViews = new LinkedList<>();

    @LayoutRes
    public int itemLayoutId = R.layout.cell_today_car_restricted_travel;
    public int spacing;

    public TextArrayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public TextArrayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Only attributes present in the XML are read; others keep the field defaults.
     */
    public final void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        inflater = LayoutInflater.from(context);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextArrayView);
            for (int i = 0, count = array.getIndexCount(); i < count; i++) {
                int attr = array.getIndex(i);
                switch (attr) {
                    case R.styleable.TextArrayView_spacing:
                        spacing = (int) array.getDimension(attr, spacing);
                        break;
                    case R.styleable.TextArrayView_itemLayoutId:
                        itemLayoutId = array.getResourceId(attr, itemLayoutId);
                        break;
                }
            }
            array.recycle();
        }
    }

    public final View createItemView() {
        return inflater.inflate(itemLayoutId, this, false);
    }

    /**
     * All children are detached and moved to the recycled list, then count views are added back,
     * oldest recycled first. A count of zero or less leaves the row empty.
     */
    public final void setItemCount(int count) {
        removeAllViews();
        recycledViews.addAll(activeViews);
        activeViews.clear();
        for (; count > 0; count--) {
            View child = recycledViews.isEmpty() ? createItemView() : recycledViews.removeFirst();

            addView(child);
            // Margins are set after addView, once the child's index is known.
            applyMargin(child, indexOfChild(child));

            activeViews.add(child);
        }
    }

    public final void applyMargin(View view, int position) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
        // Only the left margin is set: with spacing 8 and three items the margins are 0, 8, 8.
        params.setMargins(position == 0 ? 0 : spacing, 0, 0, 0);
    }

    /**
     * A null list leaves the row unchanged. Every item layout needs a TextView with id tv_content.
     */
    public void setTexts(List<String> texts) {
        if (texts == null) {
            return;
        }
        if (texts.size() != activeViews.size()) {
            setItemCount(texts.size());
        }
        for (int i = 0; i < texts.size(); i += 1) {
            ((TextView) activeViews.get(i).findViewById(R.id.tv_content)).setText(texts.get(i));
        }
    }
}
