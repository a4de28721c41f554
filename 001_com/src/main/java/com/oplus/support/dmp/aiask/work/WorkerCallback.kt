package com.oplus.support.dmp.aiask.work

/**
 * Tells a [WorkSession] that one of its works has finished.
 */
interface WorkerCallback<R> {
    fun onWorkerFinished(worker: Worker<R>)
}
