/*
 * Defines the callbacks an engine uses to report start, stop, progress with sizes and speed,
 * errors with a step and message, and success.
 */
package com.belnevio.mobomarket.download.engine;

public interface IEngineObserver {

    public void onStart();

    public void onStop();

    public void onProgress(long downloadedSize, long fileSize, double speed);

    public void onError(int errorStep, String msg);

    public void onSuccess();

}
