/*
 * Defines the contract for a download engine: start, which may throw, stop, a running check and
 * CDN provider access.
 */
package com.belnevio.mobomarket.download.engine;

public interface IDownloadEngine {

	public abstract void start() throws Exception;

	public abstract void stop();

	public abstract boolean isRunning();

	public abstract ICdnProvider getCdnProvider();

}
