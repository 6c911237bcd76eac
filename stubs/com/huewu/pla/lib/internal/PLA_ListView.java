// Stand-in for the PinterestLikeAdapterView library (com.huewu.pla): the list, here a single-column ListView.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class PLA_ListView extends PLA_AdapterView<ListAdapter> {
    public PLA_ListView(Context context) {
        this(context, null);
    }

    public PLA_ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
