/*
 * Queues named jobs and starts them through a dispatcher, either on the main thread or on a fixed
 * background pool, capping how many run at once. submit appends a work under the write lock and
 * then polls. Each work's finish callback lowers the running count and polls again, so pending
 * works drain as running ones end.
 */
package com.oplus.support.dmp.aiask.work

import android.os.Handler
import android.os.Looper
import android.os.Process
import com.oplus.dmp.sdk.common.log.Logger
import java.util.LinkedList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write

/**
 * Runs submitted works with at most limitSize running at once; the rest wait in a pending list
 * guarded by lock.
 */
class WorkSession(
        val sessionName: String,
        var limitSize: Int = -1,
        pollType: Int = LINK_POLL_FIRST,
        val pollMode: Int = RUN_WORK_IMMEDIATE) {

    val lock = ReentrantReadWriteLock()
    val pendingWorks: LinkedList<Worker<*>>
    private val dispatcher: WorkDispatcher
    /**
     * Works handed to the dispatcher and not yet reported finished through their callback.
     */
    private val runningCount = AtomicInteger(0)

    companion object {
        const val RUN_WORK_IMMEDIATE = 0
        const val RUN_WORK_DELAY = 1
        const val LINK_POLL_FIRST = 0
        const val LINK_POLL_LAST = 1
        const val SINGLE_THREAD = 1
        private const val MIN_WORK_SIZE = 5
        private const val MAX_WORK_SIZE = 8
        private const val TAG = "WorkSession"
    }

    init {
        // Example: 8 processors give 6; 4 give 2, which is raised to 5; 12 give 10, which is
        // capped at 8.
        if (limitSize == -1) {
            val cpus = Runtime.getRuntime().availableProcessors()
            limitSize = cpus - 2
            limitSize = if (limitSize < MIN_WORK_SIZE) {
                MIN_WORK_SIZE
            } else if (limitSize > MAX_WORK_SIZE) {
                MAX_WORK_SIZE
            } else {
                limitSize
            }
        }
        pendingWorks = LinkedList()
        // pollType 1 selects the main-thread dispatcher, and both SINGLE_THREAD and LINK_POLL_LAST
        // equal 1. Any other value uses the pool.
        dispatcher = when (pollType) {
            SINGLE_THREAD -> MainThreadDispatcher(limitSize)
            else -> ThreadPoolDispatcher(limitSize)
        }
    }

    fun <R> submit(workName: String, job: WorkJob<R>, jobFinishListener: WorkFinishListener<R>) {
        lock.write {
            val workItem = Worker<R>(workName, job, jobFinishListener, object : WorkerCallback<R> {
                override fun onWorkerFinished(worker: Worker<R>) {
                    runningCount.decrementAndGet()
                    tryPollWork()
                }
            })
            pendingWorks.offer(workItem)
            Logger.d(TAG) {
                "submit:" +
                        "remaining size=${pendingWorks.size}," +
                        "runningSize=$runningCount," +
                        "limitSize=$limitSize, " +
                        "offerWork=$workItem"
            }
        }
        // Polling happens after leaving the lock, so a work run inline by the main-thread
        // dispatcher does not execute while the write lock is held.
        tryPollWork()
    }

    private fun tryPollWork() {
        Logger.d(TAG) { "tryPollWork:runningSize = ${runningCount.get()},limitSize=$limitSize" }
        // up to two pending works are started per call
        repeat(2) {
            // The count is checked once without the lock to skip locking when full, then again
            // inside it.
            if (runningCount.get() >= limitSize) return@repeat
            val workItem = lock.write {
                if (runningCount.get() < limitSize) {
                    val pollWork = when (pollMode) {
                        // Taking from the head starts works in submission order.
                        RUN_WORK_IMMEDIATE -> pendingWorks.poll()
                        // Taking from the tail starts the most recently submitted work next.
                        RUN_WORK_DELAY -> pendingWorks.pollLast()
                        else -> pendingWorks.poll()
                    }
                    if (pollWork != null) {
                        Logger.d(TAG) {
                            "poll:" +
                                    "remaining size=${pendingWorks.size}," +
                                    "runningSize=$runningCount,limitSize=$limitSize, pollWork=$pollWork"
                        }
                        pollWork
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            if (workItem != null) {
                // Counted before dispatch so the next limit check sees it; the work's finish
                // callback lowers it again.
                runningCount.incrementAndGet()
                dispatcher.execute(workItem)
            }
        }
    }

    /**
     * Only pending works are cancelled and dropped; works already dispatched are not touched here.
     */
    fun cancelAll() {
        lock.write {
            for (work in pendingWorks) {
                work.cancel()
            }
            pendingWorks.clear()
        }
    }

    override fun toString(): String {
        return "size${pendingWorks.size},name=$sessionName"
    }

    private abstract class WorkDispatcher {
        abstract fun execute(runnable: Worker<*>)
    }

    private class MainThreadDispatcher(threadCount: Int) : WorkDispatcher() {

        private val handler = Handler(Looper.getMainLooper())

        override fun execute(runnable: Worker<*>) {
            // On the main thread the work runs synchronously inside execute; otherwise it is
            // posted to run later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                handler.post(runnable)
            }
        }
    }

    private class ThreadPoolDispatcher(threadCount: Int) : WorkDispatcher() {
        override fun execute(runnable: Worker<*>) {
            executor.submit(runnable)
        }

        /**
         * Core and maximum sizes are both threadCount and the queue is unbounded, so at most
         * threadCount works run at once and the rest wait in the queue.
         */
        private val executor = ThreadPoolExecutor(threadCount, threadCount,
                10L, TimeUnit.SECONDS,
                LinkedBlockingQueue(), PriorityThreadFactory())

        /**
         * 自定义线程工厂，设置线程优先级为后台线程
         */
        private class PriorityThreadFactory : ThreadFactory {
            private val threadCounter = AtomicInteger()

            override fun newThread(r: Runnable): Thread {
                // Threads are named priority-0, priority-1 and so on, counted per factory.
                val name = "priority-" + threadCounter.getAndIncrement()
                return PriorityThread(r, this, name)
            }

            private class PriorityThread(runnable: Runnable?, private val threadFactory: PriorityThreadFactory, name: String?) : Thread(runnable, name) {
                override fun run() {
                    // Set inside run so the background priority applies to the pool thread itself
                    // before it executes any task.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                    super.run()
                }
            }
        }
    }

}
