// Stand-in for the wheel picker library (thirdParty.WheelView): adapter that shows wheel items as text views.
package thirdParty.WheelView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    private int textColor = 0xFF585858;
    private int textSizeSp = 18;
    private ViewGroup.LayoutParams itemLayoutParams;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean customPadding;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** Number of items. */
    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setItemLayoutParams(ViewGroup.LayoutParams params) {
        itemLayoutParams = params;
    }

    public void setItemPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        customPadding = true;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItemText(index));
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        if (customPadding) {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, pad, 0, pad);
        }
        view.setLayoutParams(itemLayoutParams != null ? itemLayoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
