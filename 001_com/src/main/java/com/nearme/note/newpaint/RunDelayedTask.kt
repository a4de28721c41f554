/*
 * Suspends for delayMillis, then runs the task; cancelling the coroutine during the delay skips
 * the task.
 */
package com.nearme.note.newpaint

import kotlinx.coroutines.delay

/**
 * 延迟执行代码块
 */
suspend fun runDelayedTask(delayMillis: Long, task: () -> Unit) {
    delay(delayMillis)
    task.invoke()
}
