/*
 * Wraps a single int resource id; resId is public and can be reassigned.
 */
package com.jalveDex.theme.element;

public class ResElement {

    public ResElement(int resId) {
        this.resId = resId;
    }

    public int resId;

    public int getResId() {
        return resId;
    }
}
