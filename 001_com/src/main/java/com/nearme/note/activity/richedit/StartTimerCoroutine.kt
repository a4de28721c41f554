/*
 * Repeatedly waits delayMillis while the given scope is active. After each wait it logs, runs the
 * callback on Dispatchers.Main through TimerCallbackCoroutine, and then asks the model to cancel
 * the timer. Cancellation is logged rather than rethrown.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class StartTimerCoroutine(
    private val delayMillis: Long,
    private val model: ShareActivityViewModel,
    private val callback: () -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            while (scope.isActive) {
                delay(delayMillis)
                NoteLoggers.logger.log(Log.DEBUG, "ShareEditViewModel", "startTimer")
                withContext(Dispatchers.Main) {
                    TimerCallbackCoroutine(callback).invoke()
                }
                // cancelTimer runs after every callback, and the loop repeats only while the scope
                // is still active.
                model.cancelTimer()
            }
        } catch (e: CancellationException) {
            NoteLoggers.logger.log(Log.DEBUG, "ShareEditViewModel", "cancelTimer")
        }
    }
}
