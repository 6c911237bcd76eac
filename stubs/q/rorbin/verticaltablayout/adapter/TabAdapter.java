// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout): supplies the tabs of a VerticalTabLayout.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    int getCount();

    /** Background resource of the tab. */
    int getBackground(int position);

    ITabView.TabTitle getTitle(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabBadge getBadge(int position);
}
