/*
 * Thin entry points onto the shared executors in LocalExecutors: the IO executor, the single
 * executor and the main-thread handler.
 */
package com.oplus.dmp.sdk.common.thread;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ThreadUtils {
    public static <T> void execute(@NonNull Callable<T> worker) {
        // Wrapping the Callable in a FutureTask lets it run on a Runnable executor. The future is
        // not returned, so its result and any exception it throws are never seen by the caller.
        LocalExecutors.getIOExecutor().execute(new FutureTask<>(worker));
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }

    public static void singleExecute(@NonNull Runnable worker) {
        LocalExecutors.getSingleExecutor().execute(worker);
    }

    public static void postToMain(@NonNull Runnable worker) {
        LocalExecutors.getMainHandler().post(worker);
    }

    public static void execute(@NonNull Runnable worker) {
        LocalExecutors.getIOExecutor().execute(worker);
    }
}
