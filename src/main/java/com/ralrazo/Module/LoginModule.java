/*
 * A lazily created singleton that snapshots the current user from the login platform, using the
 * application context, and derives a logged-in flag from that user.
 */
package com.ralrazo.Module;

import android.content.Context;

import com.nd.calendar.util.ComfunHelp;
import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.entity.UserInfo;

public class LoginModule {
    public static LoginModule instance;
    public UserInfo userInfo;
    public boolean loggedIn;
    public Context context;

    public LoginModule(Context context) {
        this.context = ComfunHelp.getAppContext(context);
        this.userInfo = NdLoginplatform.getInstance().getCurrentUser(this.context);
        // loggedIn is true only for a user whose id is above 0, and the snapshot it checks is read
        // once, at construction.
        refreshLoginState();
    }

    public static LoginModule getInstance(Context context) {
        if (instance == null) {
            instance = new LoginModule(context);
        }
        return instance;
    }

    public void refreshLoginState() {
        if (userInfo != null && userInfo.getUserId() > 0) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
    }

    /**
     * Fetches a fresh user on each call without replacing the stored snapshot.
     */
    public UserInfo loadUserInfo() {
        return NdLoginplatform.getInstance().getCurrentUser(context);
    }

    public long getUserId() {
        if (userInfo != null) {
            return userInfo.getUserId();
        }
        // -1 means no user is held.
        return -1;
    }

    public boolean isUserLoggedIn() {
        return userInfo != null && userInfo.getUserId() > 0;
    }

    public boolean isSessionActive() {
        return userInfo != null && loggedIn;
    }

    /**
     * Does nothing unless a session is active; otherwise it clears the local state and asks the
     * platform to refresh its own.
     */
    public void logout(Context context) {
        if (isSessionActive()) {
            loggedIn = false;
            userInfo = null;
            NdLoginplatform.getInstance().refreshLoginState(context);
        }
    }
}
