// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout): text tab; its first child is the title TextView.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class QTabView extends TabView {
    private final TextView title;
    private ITabView.TabTitle tabTitle = new ITabView.TabTitle.Builder().build();

    public QTabView(Context context) {
        super(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        setClickable(true);
    }

    @Override
    public QTabView setTitle(ITabView.TabTitle title) {
        tabTitle = title;
        this.title.setText(title.content);
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
        refreshColor();
        return this;
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        refreshColor();
    }

    private void refreshColor() {
        title.setTextColor(isSelected() ? tabTitle.colorSelected : tabTitle.colorNormal);
    }
}
