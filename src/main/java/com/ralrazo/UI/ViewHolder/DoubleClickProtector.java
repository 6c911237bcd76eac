/*
 * Throttles clicks per view id by passing the id and a 1000 ms interval to a lazily created
 * ActionController, but only after setEnabled(true). While disabled, every click is allowed.
 */
package com.ralrazo.UI.ViewHolder;

import com.ralrazo.ComFun.ActionController;

public class DoubleClickProtector implements DoubleClickProtect {

    public boolean enabled = false;
    public int intervalMillis = 1000;
    public ActionController actionController;

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public synchronized boolean isClickAllowed(int viewId) {
        if (!enabled) {
            return true;
        }
        if (actionController == null) {
            // Created on the first enabled check, so calling reset before then does nothing.
            actionController = new ActionController();
        }
        return actionController.allowActionById(viewId, intervalMillis);
    }

    @Override
    public void reset() {
        if (actionController != null) {
            actionController.clearActions();
        }
    }
}
