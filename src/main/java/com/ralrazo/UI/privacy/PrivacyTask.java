/*
 * Named unit of privacy-gated work. Equality and hash use only the name, so PrivacyHelper's queue
 * treats any two tasks with the same name as one task, whatever their classes.
 */
package com.ralrazo.UI.privacy;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public abstract class PrivacyTask {
    public String name;

    public PrivacyTask(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof PrivacyTask)) {
            return false;
        }
        // Two tasks with null names compare equal, since TextUtils.equals(null, null) is true.
        return TextUtils.equals(((PrivacyTask) obj).name, name);
    }

    @Override
    public int hashCode() {
        // Null and empty names both hash to 0, which agrees with equals.
        return TextUtils.isEmpty(name) ? 0 : name.hashCode();
    }

    public abstract void runTask();

    public abstract void runFallback();
}
