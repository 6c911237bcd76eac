/*
 * Rate-limits actions by id, keeping a short list that records when each action last ran. An
 * action is allowed again only after the given interval has passed.
 */
package com.ralrazo.ComFun;

import android.text.TextUtils;

import java.util.LinkedList;

public class ActionController {

    public LinkedList<UserAction> actions = new LinkedList<>();

    public static ActionController getInstance() {
        return ActionController.InstanceHolder.getInstance();
    }

    /**
     * An unseen id is always allowed and recorded at the front. A known id is allowed only when
     * more than interval ms have passed, and its timestamp resets only on success; e.g. interval
     * 1000 and last run at 5000 give false at 5800 and true at 6001.
     */
    public boolean allowActionById(int actionId, long interval) {
        long currentTime = System.currentTimeMillis();
        for (UserAction action : actions) {
            if (action.actionId == actionId) {
                boolean canAction = currentTime > action.timestamp + interval;
                if (canAction) {
                    action.timestamp = currentTime;
                }
                return canAction;
            }
        }
        // When more than ten entries exist, the entry added earliest is dropped, so the list holds
        // at most eleven.
        if(actions.size() > 10) {
            actions.removeLast();
        }
        UserAction action = new UserAction(actionId, interval);
        actions.addFirst(action);
        return true;
    }

    public boolean allowActionByName(String actionName, long interval) {
    	if(TextUtils.isEmpty(actionName)) {
    		return true;
    	}
    	// Names map through hashCode, so two names with equal hashes share one entry; a null or
    	// empty name is always allowed.
    	return allowActionById(actionName.hashCode(), interval);
    }

    public void clearActions() {
        actions.clear();
    }

    public static class InstanceHolder {

        public static ActionController instance = new ActionController();

        public static ActionController getInstance() {
            return ActionController.InstanceHolder.instance;
        }
    }

    public static class UserAction {
        public int actionId;
        public long timestamp;
        public UserAction(int actionId, long interval) {
            this.actionId = actionId;
            timestamp = System.currentTimeMillis();
        }
    }
}
