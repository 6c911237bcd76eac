// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout): one tab of a VerticalTabLayout.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class TabView extends FrameLayout {
    public TabView(Context context) {
        super(context);
    }

    public abstract TabView setTitle(ITabView.TabTitle title);
}
