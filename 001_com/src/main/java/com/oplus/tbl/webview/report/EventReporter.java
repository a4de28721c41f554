/*
 * Forwards SDK events to the report callback registered in TBLSdkConfig, off the calling thread.
 * reportEvent first checks that a callback exists. It then queues a task on the shared
 * TaskExecutor, which looks the callback up again and passes it the event id and message.
 */
package com.oplus.tbl.webview.report;

import android.util.Log;

import com.heytap.tbl.webkit.TBLSdkConfig;
import com.oplus.tbl.webview.sdk.TaskExecutor;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

public final class EventReporter {
    private static HashMap<Integer, String> map = new HashMap<>();

    /**
     * @param eventId event id
     * @param message content
     */
    public static void reportEvent(final int eventId, final String message) {
        TBLSdkConfig.TBLReportCallback callback = TBLSdkConfig.getReportCallback();
        // With no callback nothing is queued, so events raised before one is set are dropped.
        if (callback == null) {
            Log.d("TBLSdk.Reporter", "No report callback, eventId: " + eventId);
            return;
        }
        int status = TaskExecutor.corePoolSize;
        TaskExecutor taskExecutor = TaskExecutor.LazyHolder.instance;
        try {
            taskExecutor.executor.execute(new Runnable() {
                @Override
                public void run() {
                    TBLSdkConfig.TBLReportCallback callback = TBLSdkConfig.getReportCallback();
                    // The callback is looked up again on the worker because it may be changed or
                    // cleared between queuing and running.
                    if (callback == null) {
                        Log.w("TBLSdk.Reporter", "Report callback is null");
                        return;
                    }
                    try {
                        callback.reportInfo(eventId, message);
                    } catch (Exception e) {
                        // Callback failures are logged here and never reach the caller of
                        // reportEvent.
                        Log.e("TBLSdk.Reporter", "reportInfoImpl exception: " + e);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // A rejected task is only logged, and the event is lost.
            Log.e("TBLSdk.ThreadPoolExecutor", "TBLThreadPoolExecutor execute exception: " + e);
        }
    }
}
