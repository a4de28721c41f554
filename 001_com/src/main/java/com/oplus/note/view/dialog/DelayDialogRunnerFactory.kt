/*
 * Builds a DelayDialogRunner with a default one-second delay and minimum display time, applies the
 * cancel-button choice, and wraps the optional callback as onDismissed.
 */
package com.oplus.note.view.dialog

import android.content.Context
import androidx.lifecycle.LifecycleOwner

object DelayDialogRunnerFactory {

    @JvmField
    var initialized = false

    @JvmStatic
    fun create(
        context: Context,
        delayMillis: Long = 1000L,
        atLeastMillis: Long = 1000L,
        showCancelButton: Boolean = true,
        owner: LifecycleOwner,
        function: (() -> Unit)? = null
    ): DelayDialogRunner {

        // Each call resets the flag to false.
        initialized = false
        return DelayDialogRunner(context, owner, delayMillis, atLeastMillis).apply {
            this.showCancelButton = showCancelButton
            onDismissed = {
                function?.invoke()
            }
        }
    }
}
