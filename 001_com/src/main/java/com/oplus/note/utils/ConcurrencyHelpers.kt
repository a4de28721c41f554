package com.oplus.note.utils

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope

/**
 * Runs suspend functions so that only one task is active at a time.
 */
class ControlledRunnerExampleImplementation<T> {

    /**
     * Null when idle; set right after the new task is launched.
     */
    private var activeTask: Deferred<T>? = null

    /**
     * If a task is already running, cancel it and wait for it, then run [block] and return its
     * return value.
     */
    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        // Waits until the old task has finished cancelling, so its block never overlaps the new
        // one.
        activeTask?.cancelAndJoin()
        return coroutineScope {
            val newTask = async { block() }
            // Runs on success, failure or cancellation, so the slot is cleared in every case.
            newTask.invokeOnCompletion { activeTask = null }
            activeTask = newTask
            newTask.await()
        }
    }

    /**
     * If a task is already running, wait until it finishes, and return its
     * return value. Otherwise run [block].
     */
    suspend fun joinPreviousOrRun(block: suspend () -> T): T {
        // A caller arriving while a task runs gets that task's result or exception, and block is
        // not run.
        activeTask?.let { return it.await() }
        return coroutineScope {
            val newTask = async { block() }
            newTask.invokeOnCompletion { activeTask = null }
            activeTask = newTask
            newTask.await()
        }
    }
}
