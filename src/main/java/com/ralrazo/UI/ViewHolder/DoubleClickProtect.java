/*
 * Contract for deciding, per view id, whether a click may go ahead.
 */
package com.ralrazo.UI.ViewHolder;

public interface DoubleClickProtect {

    void setEnabled(boolean enabled);

    boolean isClickAllowed(int viewId);

    /**
     * 重置已记录的点击操作
     */
    void reset();
}
