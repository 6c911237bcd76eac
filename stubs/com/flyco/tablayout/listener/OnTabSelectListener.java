// Stand-in for the FlycoTabLayout library (com.flyco.tablayout): tab selection callbacks.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** The already selected tab was tapped again. */
    void onTabReselect(int position);

    /** Another tab was selected. */
    void onTabSelect(int position);
}
