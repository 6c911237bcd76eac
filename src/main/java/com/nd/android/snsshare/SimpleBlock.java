/*
 * Declares a no-argument callback that the share popup runs once the share content is ready.
 */
package com.nd.android.snsshare;

public interface SimpleBlock {
    public void run();
}
