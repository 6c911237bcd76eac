// Stand-in for the MobSDK: keeps the privacy grant locally; no share service is reached.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context c) {
        context = c;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        // The callback runs at once on the calling thread and onFailure is never called, while the
        // real SDK first reports the grant to its service.
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
