// Stand-in for the FlycoTabLayout library (com.flyco.tablayout): one tab of a CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    /** Selected icon resource, 0 for none. */
    int getTabSelectedIcon();

    /** Tab title. */
    String getTabTitle();

    /** Unselected icon resource, 0 for none. */
    int getTabUnselectedIcon();
}
