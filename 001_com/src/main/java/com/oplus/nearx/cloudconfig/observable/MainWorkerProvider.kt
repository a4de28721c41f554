/*
 * A singleton provider that creates a new SchedulerWorker on every call.
 */
package com.oplus.nearx.cloudconfig.observable

object MainWorkerProvider : () -> SchedulerWorker {
    override fun invoke(): SchedulerWorker {
        return SchedulerWorker()
    }
}
