/*
 * Supplies an HttpRequestRetryHandler that allows up to ten retries, and a static helper that
 * reruns an IRetryEvent after IOExceptions. Only errors that TaskUtil maps to -12 or to a code
 * from -500 to -400 are retried, with a 500 ms pause between attempts; other failures are rethrown
 * at once.
 */
package com.belnevio.mobomarket.download.engine;

import com.belnevio.mobomarket.download.mgr.TaskUtil;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;

import java.io.IOException;
import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class RetryHandler implements HttpRequestRetryHandler {

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		// Counts 1 through 10 allow a retry and 11 onward refuse it.
		if (executionCount > 10) {
			return false;
		}else{
			if(DebugConfig.DEBUG){
				DebugLog.debug("RetryHandler", MessageFormat.format("第{0}次重连中...", executionCount));
			}
		}
		return true;
	}

	/**
	 * Example: with ten failures of code -12 in a row the helper retries each time, and the
	 * eleventh failure carries count 11, is refused and rethrown. Exceptions other than
	 * IOException from execute are not caught and propagate on the first attempt.
	 */
	public static HttpResponse executeWithRetry(IRetryEvent event)
			throws Exception {

		RetryHandler retryHandler = new RetryHandler();
		HttpResponse response = null;

		boolean retry = true;
		int count = 1;

		while (retry) {
			// Cleared before each attempt so a successful execute leaves the loop.
			retry = false;
            try{
                response = event.execute();
                count = 1;
            }catch(IOException e){
                e.printStackTrace();
                int errorCode = TaskUtil.getErrorCode(e);
                if(errorCode == -12 || (errorCode <= -400 && errorCode >= -500)){//只对特定错误码重试
                    retry = retryHandler.retryRequest(e, count, null);
                    if(retry){
                        try {
                            // An interrupt during the pause is printed and the retry goes ahead.
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }else{
                    retry = false;
                }
                if(count > 100){
                    retry = false;
                }
                count++;
                if(!retry){
                    throw e;
                }
            }
		}
		return response;
	}

	public static interface IRetryEvent {
		public HttpResponse execute() throws Exception;
	}

}
