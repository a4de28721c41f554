// Stand-in for the account SDK's threads (outside SDK, not in the tree): one scheduler thread that orders
// requests and their answers, a worker pool, and the main thread.
package com.platform.usercenter.common.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AcThreadPoolUtils {
    private val scheduler = Executors.newSingleThreadExecutor(AcThreadFactory())
    private val schedulerCallback = Executors.newSingleThreadExecutor { Thread(it, "AcSchedulerCallback") }
    private val workers = Executors.newCachedThreadPool { Thread(it, "AcWorker") }
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (isMainThread()) runnable.run() else mainHandler.post(runnable)
    }

    @JvmStatic
    fun runOnSchedulerThread(runnable: Runnable) {
        scheduler.execute(runnable)
    }

    @JvmStatic
    fun runOnSchedulerCallBackThread(runnable: Runnable) {
        schedulerCallback.execute(runnable)
    }

    @JvmStatic
    fun runOnWorkerThread(runnable: Runnable) {
        workers.execute(runnable)
    }

    /**
     * Hands the task a submitter and waits up to timeout ms for it to submit; the submitted value, or
     * null when none came in time.
     */
    @JvmStatic
    fun <T> runInBlock(timeout: Long, task: (Submitter<T>) -> Unit): T? {
        val latch = CountDownLatch(1)
        var result: T? = null
        task(object : Submitter<T> {
            override fun submit(value: T?) {
                result = value
                latch.countDown()
            }
        })
        latch.await(timeout, TimeUnit.MILLISECONDS)
        return result
    }
}
