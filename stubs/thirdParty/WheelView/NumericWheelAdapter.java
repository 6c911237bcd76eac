// Stand-in for the wheel picker library (thirdParty.WheelView): wheel adapter over a range of whole numbers.
package thirdParty.WheelView;

import android.content.Context;
import android.text.TextUtils;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    /** Items run from minValue to maxValue inclusive, shown with the format, or plainly when it is empty. */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        return TextUtils.isEmpty(format) ? Integer.toString(value) : String.format(format, value);
    }
}
