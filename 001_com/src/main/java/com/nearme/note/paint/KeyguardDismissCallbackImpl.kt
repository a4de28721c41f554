/*
 * Turns the keyguard dismiss callbacks into one Boolean block. A cancelled dismiss passes false,
 * while both an error and a success pass true, so the caller goes on in either of those cases.
 */
package com.nearme.note.paint

import android.app.KeyguardManager
import com.oplus.note.logger.NoteLoggers

class KeyguardDismissCallbackImpl(private val block: (Boolean) -> Unit) : KeyguardManager.KeyguardDismissCallback() {

    override fun onDismissCancelled() {
        NoteLoggers.untitledLogger.debug(TAG, "keyguard dismiss cancelled.")
        block.invoke(false)
    }

    override fun onDismissError() {
        NoteLoggers.untitledLogger.debug(TAG, "keyguard dismiss error.")
        block.invoke(true)
    }

    override fun onDismissSucceeded() {
        NoteLoggers.untitledLogger.debug(TAG, "keyguard dismiss succeeded.")
        block.invoke(true)
    }

    companion object {
        const val TAG = "PaintFragment"
    }

}
