// Stand-in for the AI subsystem SDK's com.oplus.aisubsystem.sdk.common.tasks.TaskCompletionSource: completes its task from outside, here with a failure.
package com.oplus.aisubsystem.sdk.common.tasks

import com.oplus.aisubsystem.sdk.common.tasks.impl.TaskImpl

class TaskCompletionSource<T> {
    val task = TaskImpl()

    fun setException(e: Exception) {
        task.setException(e)
    }
}
