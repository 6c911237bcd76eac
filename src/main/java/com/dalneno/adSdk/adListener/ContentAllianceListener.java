/*
 * Receives the failure message when content alliance has nothing to show.
 */
package com.dalneno.adSdk.adListener;

public interface ContentAllianceListener {
    void onAdFailed(String msg);
}
