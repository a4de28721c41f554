package com.nearme.note.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A helper class to handle debounce logic by cancelling and restarting
 * the operation within a given CoroutineScope if new events arrive quickly.
 *
 * @param delayMillis The debounce interval in milliseconds.
 * @param scope The CoroutineScope in which to launch the debounce coroutine.
 */
class DebounceHelper(private val delayMillis: Long, private val scope: CoroutineScope) {

    // Holds the currently running debounce coroutine (if any).
    private var job: Job? = null

    /**
     * The core debounce function.
     *
     * Every call cancels any ongoing job, and starts a new one that runs
     * after [delayMillis] if it is not cancelled by another call.
     *
     * @param action The operation to be performed after the delay.
     */
    fun debounce(action: () -> Unit) {
        // Cancel any existing debounce job
        job?.cancel()
        // Launch a new debounce job in the given scope
        job = scope.launch {
            // Suspends cooperatively, so a cancel from a later debounce call during the wait stops
            // this coroutine before the action runs.
            delay(delayMillis)
            // Runs on the scope's dispatcher; if the scope is cancelled first, the action never
            // runs.
            action.invoke()
        }
    }
}
