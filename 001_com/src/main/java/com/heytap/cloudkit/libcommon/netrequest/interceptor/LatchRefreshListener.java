/*
 * Wraps the one-shot latch a request thread waits on while another thread runs init in
 * CheckSchrArgsInterceptor.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.log.CloudLog;

import java.util.concurrent.CountDownLatch;

public final class LatchRefreshListener implements CheckSchrArgsInterceptor.RefreshListener {
    public final CountDownLatch latch;

    public LatchRefreshListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onRefresh(boolean isSuccess) {
        CloudLog.info("Interceptor.CheckSchrArgs",
                Thread.currentThread() + "other request, in callback to countdown: " + isSuccess);
        // The listener removes itself before releasing the latch, so a later notification will not
        // call it again and finished waiters do not pile up in the shared list.
        CheckSchrArgsInterceptor.listeners.remove(this);
        latch.countDown();
    }
}
