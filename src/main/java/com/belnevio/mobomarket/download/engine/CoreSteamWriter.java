/*
 * Copies an InputStream in 8 KB chunks, passing each chunk and the running total to a callback and
 * polling a control object before every read so the copy can be cancelled. SpeedHelper turns a
 * byte count into a smoothed bytes-per-second rate.
 */
package com.belnevio.mobomarket.download.engine;

import java.io.IOException;
import java.io.InputStream;

public class CoreSteamWriter {

	public CoreSteamWriter() {
	}

	public static class StreamBean {
	}

	public static interface ITransmitCallback {
		public void onData(byte[] buffer, int length, int read);
	}

	public static interface IStreamWriterObserver {
	}

	public static interface ITransmitControl {
		public boolean cancel();
	}

	/**
	 * reset must be called before calcSpeed; otherwise startTime is 0 and elapsed covers the whole
	 * epoch.
	 */
	public static class SpeedHelper {
		public long startTime = 0;
		public long lastTime = 0;
		public long elapsed = 0;
		public double speed = 0;

		/**
		 * Rates are recomputed at most once per second and averaged with the previous value.
		 * Example: 2000 ms after reset with 4000 bytes read, the instant rate is 2000 and a prior
		 * speed of 0 yields 1000.
		 */
		public double calcSpeed(long bytesRead) {
			if((System.currentTimeMillis() - lastTime) < 1000){
				return speed;
			}
			
			lastTime = System.currentTimeMillis();
			elapsed = System.currentTimeMillis() - startTime;
			double ispeed = 0;
			if (elapsed > 0) {
				ispeed = 1000L * bytesRead / elapsed;
			}
			speed = (speed + ispeed) / 2.0;
			
			return speed;
		}

		public void reset() {
			startTime = System.currentTimeMillis();
			lastTime = startTime;
		}
	}

	public int copyStream(InputStream is, ITransmitCallback callback,
			ITransmitControl control) throws IOException {

		// The buffer is reused, so a callback must consume the bytes before returning, because the
		// next read overwrites them.
		byte[] buf = new byte[8192];
		int updateDataSize = 0;

		while (true) {
			if (control.cancel()) {
				break;
			}

			int readSize = -1;
			try {
				readSize = is.read(buf);
			} catch (IOException e) {
				// When cancellation was requested, a read error ends the copy and returns the
				// bytes counted so far instead of throwing.
				if (control.cancel()) {
					return updateDataSize;
				} else {
					throw e;
				}
			}
			if (readSize == -1) {
				// 读完时通知一次，本次读取长度为0
				callback.onData(buf, updateDataSize, 0);
				break;
			}
			updateDataSize += readSize;
			callback.onData(buf, updateDataSize, readSize);
		}
		return updateDataSize;
	}
}
