/*
 * Handles the rewrite panel's insert, replace, copy, delete, retry and adjust actions for the
 * web-view note editor by passing each one to the fragment's aigcTextHelper. Insert and replace
 * also write the text into the fragment's webViewContainer. Both first check the result against
 * the length limit. The helper then hands back a continuation, which runs once the container
 * reports the written length. After insert, replace or delete, if the rewrite came from the
 * snackbar, the voice picture attachment's record is shown again. The companion gives Java callers
 * static forms of these steps.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.widget.EditActionListener

class WVNoteViewEditAigcListener(private val fragment: WVNoteViewEditFragment) : EditActionListener {

    /**
     * The receiver is the pair from checkResultExceedLimit(true), and its second value becomes the
     * insert position. The continuation is invoked with that position through onAigcInsertResult
     * once the length arrives.
     */
    private fun Pair<Boolean, Int>.insertAigcText(then: (Int) -> Unit) {
        val startIndex = this.second
        // A null last result inserts an empty string.
        fragment.webViewContainer?.insertAigcText(fragment.aigcTextHelper.lastHtmlTextResult.orEmpty(), startIndex) { length ->
            onAigcInsertResult(fragment, then, startIndex, length)
        }
        // The in-process flag is cleared right away, not inside the insert callback, so it may
        // be cleared before the length result arrives.
        fragment.mViewModel.aigcInProcess = false
        // record visible
        if (fragment.aigcTextHelper.formSnackBar) {
            fragment.mVoicePictureAttachment?.let { pair ->
                fragment.setRecordVisible(pair.attachmentId, true)
            }
        }
    }

    /**
     * The callback logs the length and shows it with the replace flag (false). It then runs the
     * continuation, restores the record and re-enables the editor menu. Only this path re-enables
     * the menu.
     */
    internal fun replaceAigcText(then: () -> Unit) {
        fragment.webViewContainer?.replaceAigcText(fragment.aigcTextHelper.lastHtmlTextResult.orEmpty()) { length ->
            NoteLoggers.DEFAULT.log(
                3,
                TAG,
                "aigcTextReWriteListener_replace $length"
            )
            fragment.aigcTextHelper.showInsertOrReplaceResultLen(length, false)
            then()
            // record visible
            if (fragment.aigcTextHelper.formSnackBar) {
                fragment.mVoicePictureAttachment?.let { attachment ->
                    fragment.setRecordVisible(attachment.attachmentId, true)
                }
            }
            // reset editor menu status
            fragment.setRichEditMenuEnableWhenAIGC(true)
        }
        // As with insert, the flag is cleared outside the async replace callback.
        fragment.mViewModel.aigcInProcess = false
    }

    override fun insert() {
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "aigcTextReWriteListener_insert")
        // If the pair says the limit is exceeded, a toast is shown. A second value of 0 or less
        // stops here. Otherwise insertion still goes ahead at that index. For example, (true, 0)
        // only toasts, while (true, 12) toasts and inserts at 12.
        val exceedPair = fragment.aigcTextHelper.checkResultExceedLimit(true)
        if (exceedPair.first) {
            NoteLoggers.DEFAULT.log(
                3,
                TAG,
                "aigcTextReWriteListener_insert limit exceeded ${exceedPair.second}"
            )
            fragment.onShowReachTextLimitToast()
            if (exceedPair.second <= 0) {
                return
            }
        }
        fragment.aigcTextHelper.insert { then ->
            exceedPair.insertAigcText(then)
        }
    }

    override fun replace() {
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "aigcTextReWriteListener_replace")
        // Unlike insert, any exceeded result aborts the replace entirely. A null pair counts as
        // within the limit.
        val exceedPair = fragment.aigcTextHelper?.checkResultExceedLimit(false)
        if (exceedPair?.first == true) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "aigcTextReWriteListener_replace limit exceeded")
            fragment.onShowReachTextLimitToast()
            return
        }
        fragment.aigcTextHelper.replace { then ->
            replaceAigcText(then)
        }
    }

    /**
     * This action is not part of the overridden interface. It copies with a null argument.
     */
    fun copy() {
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "aigcTextReWriteListener_copy")
        fragment.aigcTextHelper.copy(null)
    }

    override fun delete() {
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "aigcTextReWriteListener_delete")
        // The helper delete waits until the fragment's beforeAigcDelete calls back.
        fragment.beforeAigcDelete {
            deleteAigcText()
        }
    }

    private fun deleteAigcText() {
        fragment.aigcTextHelper.delete {
            deleteAigcTextAndRestoreRecord()
        }
    }

    private fun deleteAigcTextAndRestoreRecord() {
        // The fragment handles the delete before the record is made visible again.
        fragment.handleAigcRewriteDelete()
        // record visible
        if (fragment.aigcTextHelper.formSnackBar) {
            fragment.mVoicePictureAttachment?.let { attachment ->
                fragment.setRecordVisible(attachment.attachmentId, true)
            }
        }
    }

    override fun retry() {
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "aigcTextReWriteListener_retry")
        fragment.aigcTextHelper.retry()
    }

    override fun adjust(action: String?) {
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "aigcTextReWriteListener_adjust$action")
        // An empty action logs an error but is still passed to adjust. A null action logs the
        // error and is dropped.
        if (action.isNullOrEmpty()) {
            NoteLoggers.DEFAULT.e(TAG, "adjust parameter error")
        }
        action?.apply {
            fragment.aigcTextHelper.adjust(this)
        }
    }

    companion object {
        const val TAG = "WVNoteViewEditFragment"

        /*
         * The fragment's AI rewrite listener (made in its onCreate) in the form the Java
         * dispatchers call it: the insert result, the replace and delete steps.
         */
        @JvmStatic
        fun onAigcInsertResult(fragment: WVNoteViewEditFragment, then: (Int) -> Unit, startIndex: Int, length: String): Any {
            NoteLoggers.DEFAULT.log(
                3,
                TAG,
                "aigcTextReWriteListener_insert $length"
            )
            fragment.aigcTextHelper.showInsertOrReplaceResultLen(length, true)
            // This returns whatever the continuation returns for startIndex, typed as Any for Java
            // callers.
            return then(startIndex)
        }

        /**
         * Each call builds a new listener around the fragment. That works because the only state
         * the listener holds is its fragment reference.
         */
        @JvmStatic
        fun replaceAigcText(fragment: WVNoteViewEditFragment, then: () -> Unit): Any = WVNoteViewEditAigcListener(fragment).replaceAigcText(then)

        @JvmStatic
        fun deleteAigcTextAndRestoreRecord(fragment: WVNoteViewEditFragment): Any =
            WVNoteViewEditAigcListener(fragment).deleteAigcTextAndRestoreRecord()

        /**
         * Delegates to deleteAigcTextAndRestoreRecord with the same fragment.
         */
        @JvmStatic
        fun `deleteAigcText$lambda$17`(fragment: WVNoteViewEditFragment): Any = deleteAigcTextAndRestoreRecord(fragment)
    }
}
