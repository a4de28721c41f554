/*
 * Listener that releases one waiting request: when notified it removes itself from
 * HostConfigInterceptor's static listener list and counts down that request's latch, using the
 * success flag only in its log.
 */
package com.oplus.account.netrequest.intercepter;

import android.util.Log;

import java.util.concurrent.CountDownLatch;

public final class LatchRefreshCallback implements HostConfigInterceptor.RefreshListener {
    public final CountDownLatch latch;

    public LatchRefreshCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onRefreshed(boolean isSuccess) {
        Thread thread = Thread.currentThread();
        Log.i("AcIntercept.Init", thread + " other request, in callback to countdown:" + isSuccess);
        HostConfigInterceptor.listeners.remove(this);
        this.latch.countDown();
    }
}
