// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.common.thread.LocalExecutors: the SDK's shared threads.
package com.oplus.dmp.sdk.common.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalExecutors {
    private static final ExecutorService IO = Executors.newCachedThreadPool(new DefaultThreadFactory("dmp-io"));
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(new DefaultThreadFactory("dmp-single"));
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LocalExecutors() {
    }

    public static ExecutorService getIOExecutor() {
        return IO;
    }

    public static ExecutorService getSingleExecutor() {
        return SINGLE;
    }

    public static Handler getMainHandler() {
        return MAIN;
    }
}
