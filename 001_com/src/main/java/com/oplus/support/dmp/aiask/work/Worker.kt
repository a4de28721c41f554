package com.oplus.support.dmp.aiask.work

import com.oplus.dmp.sdk.common.log.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One submitted work of a [WorkSession]: runs its job unless cancelled, hands the result to the
 * listener and tells the session that it finished.
 */
class Worker<R>(
    val workName: String,
    val job: WorkJob<R>,
    val listener: WorkFinishListener<R>,
    val callback: WorkerCallback<R>
) : Runnable {
    val cancelled = AtomicBoolean(false)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        if (cancelled.get()) {
            Logger.d("Worker", DeadWorkLogger(this as Worker<Any?>))
            return
        }
        job.call(RunJobErrorLogger(this as Worker<Any?>))
    }

    fun cancel() {
        cancelled.set(true)
        job.cancel()
    }

    override fun toString(): String {
        return "Worker(workName=$workName, cancelled=${cancelled.get()})"
    }
}
