/*
 * Receives retry-summary state callbacks from a remote summary service and forwards each state to
 * ThirdLogNoteManager for the note held in noteId. The owner is expected to set noteId and block
 * before handing this stub to the remote side. block runs when an error message arrives or the
 * state is one that ends the session. State values are the integer codes in the companion object.
 */
package com.nearme.note.thirdlog.service

import android.os.Bundle
import android.util.Log
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.getString
import com.oplus.note.logger.NoteLoggers
import com.oplus.summary.IRetrySummaryListener

class SummaryRetryListenerApiImpl : IRetrySummaryListener.Stub() {

    companion object {
        const val BINDER_CODE = "retry"
        const val SUMMARY_STATE_UNAVAILABLE = 0
        const val SUMMARY_STATE_START = 1
        const val SUMMARY_STATE_RUNNING = 2
        const val SUMMARY_STATE_COUNT = 3
        const val SUMMARY_STATE_COPY_FINISH = 4
        const val SUMMARY_STATE_RESULT = 5
        const val SUMMARY_STATE_STOP = 6
        const val SUMMARY_STATE_PREPARE = 7
        const val SUMMARY_STATE_NOTE_CREATE = 8
        const val SUMMARY_STATE_NO_SUPPORT_COMBINATION = 9
        const val SUMMARY_STATE_COPY_NOTE_SUCCESS = 10
        const val SUMMARY_STATE_BINDER_SUCCESS = 11
        const val SUMMARY_STATE_FILE_NOTE_EXIST = 12

        const val TAG = "NoteOffLineRetryService"
        private const val KEY_ERROR_MESSAGE = "error_message"
    }

    var noteId: String? = null
    var block: (() -> Unit)? = null

    /**
     * True for 0 (unavailable), 2 (running), 6 (stop), 9 (no support combination) and 11 (binder
     * success); any of these makes onRetrySummaryState run block.
     */
    private fun needStop(state: Int): Boolean {
        return state == SUMMARY_STATE_UNAVAILABLE || state == SUMMARY_STATE_RUNNING || state == SUMMARY_STATE_STOP
                || state == SUMMARY_STATE_NO_SUPPORT_COMBINATION
                || state == SUMMARY_STATE_BINDER_SUCCESS
    }

    override fun onRetrySummaryState(state: Int, type: Int, extra: Bundle?) {
        // A null extra is replaced by an empty Bundle so getString always gets a Bundle; null is
        // passed as the value used when the key is absent.
        val errMessage = getString(KEY_ERROR_MESSAGE, extra ?: Bundle(), null)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRetrySummaryState: state:$state, type:$type, errMessage:$errMessage")
        // Example: state 5 (result) with no error message skips block, while state 5 with a
        // non-empty message, or state 6 with none, runs it.
        if ((errMessage != null && errMessage.isNotEmpty()) || needStop(state)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "block unbind")
            block?.invoke()
        }
        // The state is forwarded even after block has run; when noteId was never set, the method
        // returns here and nothing is forwarded.
        ThirdLogNoteManager.getInstance().onOffLineStatusChanged(noteId ?: return, state)
    }

}
