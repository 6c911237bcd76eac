/*
 * Receives failure messages from FullScreenVideoAd's load and show calls.
 */
package com.dalneno.adSdk.adListener;

public interface FlFullScreenVideoAdListener {
    void onAdFailed(String msg);
}
