/*
 * Keeps one thread pool and three ArrayDeque runnable queues, reached through a lazily built
 * shared instance.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import java.util.ArrayDeque
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

public class LogicDispatcher {
    /**
     * With core size 0 and a SynchronousQueue, each submission goes to an idle or new thread, and
     * idle threads exit after 60 seconds.
     */
    private val executor = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), LogicThreadFactory)
    private val activeTask = ArrayDeque<Runnable>()
    private val normalTask = ArrayDeque<Runnable>()
    private val waitTask = ArrayDeque<Runnable>()

    companion object {
        @JvmField
        val instance: Lazy<LogicDispatcher> = lazy { LogicDispatcher() }
    }
}
