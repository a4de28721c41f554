package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers

/**
 * Logs cancellation of the block-sharing coroutine for diagnostic purposes.
 */
object ShareBlocksCancelListener : Function1<Throwable?, Unit> {
    /**
     * th is null when the coroutine finished normally rather than being cancelled.
     */
    override fun invoke(th: Throwable?) {
        NoteLoggers.logger.debugWithThrowable("WVNoteViewEditFragment", "shareBlocks invokeOnCancellation", th)
    }
}
