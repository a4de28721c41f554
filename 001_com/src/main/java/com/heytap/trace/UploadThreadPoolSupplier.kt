package com.heytap.trace

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.functions.Function0

/**
 * Each invoke builds a new executor rather than reusing one.
 */
internal object UploadThreadPoolSupplier : Function0<ThreadPoolExecutor> {

    override fun invoke(): ThreadPoolExecutor {

        // One core and one maximum thread with a queue capacity of 10: a task submitted while one
        // runs and 10 wait is rejected by the default AbortPolicy with RejectedExecutionException.
        return ThreadPoolExecutor(
            1,
            1,
            0,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(10),
            UploadThreadFactory()
        )
    }
}

class UploadThreadFactory : ThreadFactory {
    private val threadCounter = AtomicInteger()
    override fun newThread(r: Runnable): Thread {
        val thread = Thread(r)
        // The name uses the counter before it is incremented, so the first thread is suffixed _0.
        thread.name = "TraceUploadThreadPool_${threadCounter.get()}"
        threadCounter.incrementAndGet()
        // Daemon threads do not keep the JVM alive while uploads are pending.
        thread.isDaemon = true
        return thread
    }
}
