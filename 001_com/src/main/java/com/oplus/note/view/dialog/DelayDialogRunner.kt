/*
 * Shows a rotating loading dialog only after a delay and, once it is shown, keeps it up for a
 * minimum time before dismissing it. show launches a coroutine in the owner's lifecycle scope that
 * waits delayMillis, then records lastShowTime and creates or reuses the dialog on the main
 * thread; showNodeLay does the same without waiting. dismiss cancels a pending show and then
 * either dismisses at once or waits out the rest of atLeastMillis, with dismissing guarding
 * against a second dismissal. dismissInternal clears the dialog so the next show builds a new one.
 */
package com.oplus.note.view.dialog

import android.app.Dialog
import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.dialog.COUIRotatingDialogBuilder
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.startRotatingAnimation
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DelayDialogRunner(
    private val context: Context,
    private val owner: LifecycleOwner,
    private val delayMillis: Long,
    private val atLeastMillis: Long,
) {
    private var dialog: Dialog? = null
    private var showJob: Job? = null
    /**
     * Wall-clock time of the last show; it stays 0 until the first show, so a dismiss before any
     * show finds the minimum time already elapsed.
     */
    private var lastShowTime = 0L

    /**
     * Set by dismissInternal and cleared by each show call; while it is true, pending dismisses
     * skip dismissInternal.
     */
    private var dismissing = false

    @JvmField var onDismissed: (() -> Unit)? = null

    var showCancelButton = true

    /**
     * Builds the dialog only when none exists, and showCancelButton is read only at that moment,
     * so changing it takes effect for the next dialog built after a dismissal.
     */
    private fun getOrCreateDialog(loadingText: String): Dialog? {
        if (dialog == null) {
            dialog = if (showCancelButton) {
                COUIRotatingDialogBuilder(context).apply {
                    setDialogTitle(loadingText)
                    setCancelButton(
                        R.string.cancel,
                        DelayDialogClickListener(this@DelayDialogRunner)
                    )
                }.show()
            } else {
                COUIRotatingDialogBuilder(
                    context,
                    loadingText,
                ).show()
            }
            // Blocks closing the dialog with the back key.
            dialog?.setCancelable(false)
        }
        return dialog
    }

    fun show(loadingText: String?) {
        if (loadingText.isNullOrEmpty())
            return
        dismissing = false
        // The job is kept so that dismiss can cancel a show still waiting out its delay, and a
        // quick operation never shows the dialog.
        showJob = owner.lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "show: delay = $delayMillis, atLeast = $atLeastMillis")
            delay(delayMillis)
            withContext(Dispatchers.Main) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "show")
                lastShowTime = System.currentTimeMillis()
                dialog = getOrCreateDialog(loadingText)
                dialog?.startRotatingAnimation(loadingText)
            }
        }
    }

    fun showNodeLay(loadingText: String?) {
        if (loadingText.isNullOrEmpty())
            return
        dismissing = false
        showJob = owner.lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "show: delay = $delayMillis, atLeast = $atLeastMillis")
            withContext(Dispatchers.Main) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "show")
                lastShowTime = System.currentTimeMillis()
                dialog = getOrCreateDialog(loadingText)
                dialog?.startRotatingAnimation(loadingText)
            }
        }
    }

    fun isDialogShowing(): Boolean {
        return dialog?.isShowing == true
    }

    fun dismiss(immediately: Boolean = false, block: (() -> Unit)? = null) {
        owner.lifecycleScope.launch {
            if (immediately) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dismiss immediately.")
                showJob?.cancel()
                if (!dismissing) {
                    dismissInternal(block)
                }
                return@launch
            }

            // Keep the dialog visible for at least atLeastMillis after it was shown
            val deltaTime = atLeastMillis - (System.currentTimeMillis() - lastShowTime)
            // Example: atLeastMillis 1000 and a show 300 ms ago give deltaTime 700, so the dismiss
            // waits 700 ms; a show 1500 ms ago gives -500, and it dismisses now.
            if (deltaTime <= 0) {
                showJob?.cancel()
                if (!dismissing) {
                    dismissInternal(block)
                }
            } else {
                delay(deltaTime)
                if (!dismissing) {
                    dismissInternal(block)
                }
            }
        }
    }

    private suspend fun dismissInternal(block: (() -> Unit)?) {
        dismissing = true
        withContext(Dispatchers.Main) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dismiss")
            DialogUtils.safeDismissDialog(dialog)
            block?.invoke()
        }
        // Cleared after the main-thread block, so a later show creates a fresh dialog instead of
        // reusing the dismissed one.
        dialog = null
    }

    companion object {
        private const val TAG = "DelayDialogRunner"
    }
}
