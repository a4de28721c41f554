package com.nearme.note.activity.richedit

/**
 * Invokes the stored callback once per call; StartTimerCoroutine runs it on the main dispatcher.
 */
class TimerCallbackCoroutine(
    private val callback: () -> Unit
) {
    operator fun invoke() {
        callback()
    }
}
