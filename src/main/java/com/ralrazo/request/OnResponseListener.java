/*
 * Request callback: onStart does nothing unless overridden, and onComplete must be implemented.
 */
package com.ralrazo.request;

public abstract class OnResponseListener {
    public void onStart() {
    }

    public abstract <Result extends RequestResult> void onComplete(
            boolean isSuccess, Result result);
}
