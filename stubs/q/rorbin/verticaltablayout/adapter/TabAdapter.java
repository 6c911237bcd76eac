// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout): supplies the tabs of a VerticalTabLayout.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    int getCount();

    /** Background resource of the tab. */
    int a(int position);

    ITabView.TabTitle b(int position);

    ITabView.TabIcon c(int position);

    ITabView.TabBadge d(int position);
}
