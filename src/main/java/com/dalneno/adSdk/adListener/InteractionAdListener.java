/*
 * Receives the no-fill message that InteractionAd posts after construction.
 */
package com.dalneno.adSdk.adListener;

public interface InteractionAdListener {
    void onAdFailed(String msg);
}
