/*
 * Deferred privacy task that makes sure the download service is running, using the application
 * context. Its fallback does nothing, so while deferred it only waits in the pending queue.
 */
package com.ralrazo.UI.privacy;

import com.ralrazo.UI.CalendarApp;
import com.belnevio.mobomarket.download.helper.DownloadHelper;

public class DownloadServiceLaunchTask extends PrivacyTask {

    public DownloadServiceLaunchTask() {
        super("DownloadServiceLaunchTask");
    }

    @Override
    public void runTask() {
        DownloadHelper.ensureServiceRunning(CalendarApp.appContext);
    }

    @Override
    public void runFallback() {
    }
}
