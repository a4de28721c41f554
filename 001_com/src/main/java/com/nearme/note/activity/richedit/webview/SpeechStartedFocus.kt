/*
 * Runs when speech starts. If the speech began from view mode, it waits and focuses the web view
 * at its end. It then runs SpeechStartedEdit on the main thread and, after another pause, asks for
 * the cursor position.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class SpeechStartedFocus(
    private val fragment: WVNoteViewEditFragment
) {

    suspend fun execute() {
        val newPaintPresenter = fragment.newPaintPresenter
        if (newPaintPresenter != null && newPaintPresenter.isSpeechFromViewMode) {
            delay(200L)
            NoteLoggers.instance.log(Log.DEBUG, "WVSpeechResultCallback", "SpeechDialog from view mode, focus to end.")
            fragment.webViewContainer?.let { container ->
                container.focus(1, "end")
            }
        }
        // The UI-mode changes in SpeechStartedEdit run on Dispatchers.Main, whatever dispatcher
        // this coroutine uses.
        withContext(Dispatchers.Main) {
            SpeechStartedEdit(fragment).execute()
        }
        delay(200L)
        fragment.webViewContainer?.getCursorPosition { position -> WVFragmentSwitchFunction1(fragment, 0).invoke(position) }
    }
}
