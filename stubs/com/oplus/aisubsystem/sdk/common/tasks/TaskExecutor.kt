// Stand-in for the AI subsystem SDK's com.oplus.aisubsystem.sdk.common.tasks.TaskExecutor: runs suppliers on one background thread, each giving its value to the task it returns.
package com.oplus.aisubsystem.sdk.common.tasks

import com.oplus.aisubsystem.sdk.common.tasks.impl.TaskImpl
import java.util.concurrent.Executors
import java.util.function.Supplier

object TaskExecutor {
    private val executor = Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "ai-subsystem-task") }

    /** Runs [supplier] in the background; the returned task succeeds with its value or fails with what it threw. */
    @JvmStatic
    fun submit(supplier: Supplier<*>): TaskImpl {
        val task = TaskImpl()
        executor.execute {
            try {
                task.setResult(supplier.get())
            } catch (e: Exception) {
                task.setException(e)
            }
        }
        return task
    }
}
