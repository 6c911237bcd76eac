/*
 * Receives the failure message when a draw feed video ad fails to load.
 */
package com.dalneno.adSdk.adListener;

public interface DrawFeedVideoAdLoadListener {
    void onAdLoadFail(String msg);
}
