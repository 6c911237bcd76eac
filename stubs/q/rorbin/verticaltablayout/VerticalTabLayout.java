// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout): vertical column of selectable tabs.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class VerticalTabLayout extends ScrollView {
    public interface OnTabSelectedListener {
        /** A tab was selected. */
        void onTabSelected(TabView tab, int position);

        /** The selected tab was tapped again. */
        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only each tab's title and background are taken from the adapter. getIcon and getBadge are
     * never called, and no selection indicator is drawn, whereas the library shows icons, badges
     * and an indicator bar beside the selected tab.
     */
    public void setTabAdapter(TabAdapter adapter) {
        tabStrip.removeAllViews();
        selected = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            QTabView tab = new QTabView(getContext());
            tab.setTitle(adapter.getTitle(i));
            int background = adapter.getBackground(i);
            if (background != 0) {
                tab.setBackgroundResource(background);
            }
            final int position = i;
            tab.setOnClickListener(v -> setTabSelected(position, true));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (tabStrip.getChildCount() > 0) {
            setTabSelected(0, false);
        }
    }

    /** Adds a listener for tab selection. */
    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /** Tab at the position, or null. */
    public TabView getTabAt(int position) {
        return (TabView) tabStrip.getChildAt(position);
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    /** Selects the tab at the position; the listeners are told only when callListener is true. */
    public void setTabSelected(int position, boolean callListener) {
        TabView tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        boolean reselect = position == selected;
        if (!reselect) {
            TabView old = getTabAt(selected);
            if (old != null) {
                ((QTabView) old).setChecked(false);
            }
            ((QTabView) tab).setChecked(true);
            selected = position;
            post(() -> {
                int y = tab.getTop() - (getHeight() - tab.getHeight()) / 2;
                smoothScrollTo(0, Math.max(0, y));
            });
        }
        if (callListener) {
            for (OnTabSelectedListener listener : listeners) {
                if (reselect) {
                    listener.onTabReselected(tab, position);
                } else {
                    listener.onTabSelected(tab, position);
                }
            }
        }
    }
}
