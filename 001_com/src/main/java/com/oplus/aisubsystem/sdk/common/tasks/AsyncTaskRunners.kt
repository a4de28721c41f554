package com.oplus.aisubsystem.sdk.common.tasks

import kotlinx.coroutines.withTimeout

/**
 * 忽略任务结果，执行`Runnable #run`。
 */
internal suspend fun runTask(task: Runnable) { task.run() }

/**
 * 在超时限制内执行可运行任务。
 *
 * @param timeoutMinMs 任务超时时间（毫秒）
 * @param task         要执行的可运行任务
 */
internal suspend fun runWithTimeout(timeoutMinMs: Long, task: Runnable) {
    // withTimeout throws TimeoutCancellationException if timeoutMinMs elapses before the task
    // finishes.
    withTimeout(timeoutMinMs) { task.run() }
}
