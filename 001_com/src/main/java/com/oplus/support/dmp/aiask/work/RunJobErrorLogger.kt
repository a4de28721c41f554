/*
 * Delivers a finished job's result: a non-null result goes to the work's listener, and unless the
 * work was cancelled its callback is told it finished. Any throwable from either call is logged
 * and swallowed.
 */
package com.oplus.support.dmp.aiask.work

import com.oplus.dmp.sdk.common.log.Logger

internal class RunJobErrorLogger constructor(private val workItem: Worker<Any?>): (Any?) -> Unit {
    override fun invoke(result: Any?) {
        try {
            //success call back
            if (result != null) {
                workItem.listener.onFinished(result)
            }
            //work finish callback
            if (!workItem.cancelled.get()) {
                workItem.callback.onWorkerFinished(workItem)
            }
        } catch (t: Throwable) {
            Logger.e("Worker", "run:$t")
        }
    }
}
