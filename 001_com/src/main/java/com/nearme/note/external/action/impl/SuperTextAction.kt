/*
 * Launches SuperTextActivity for text extraction through the result-launcher action base class and
 * logs each stage. onCreateOutput picks the plain start-for-result contract, onCreateInput builds
 * the intent from the caller's bundle, and onHandleResult ends the action whatever result comes
 * back. onStart and onEnd run the base behaviour before logging, while onHandleResultCancel logs
 * first and then defers to the base. resetInsertAttach clears the same insert-from-edit-mode
 * marker on the fragment's view model that the capture actions clear.
 */
package com.nearme.note.external.action.impl

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity
import com.oplus.note.logger.NoteLoggers

/**
 * 超级文字提取功能的 Action
 *
 * 该类负责处理超级文字提取功能的启动和结果回调。
 *
 * 功能特性：
 * - 启动 SuperTextActivity 进行文字提取
 */
class SuperTextAction(val fragment: WVNoteViewEditFragment) :
    AbstractActivityResultLauncherAction<Intent>(fragment) {

    companion object {
        private const val TAG = "SuperTextAction"
    }

    /**
     * Logs once per instance, naming the fragment it serves.
     */
    init {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction created for fragment: $fragment")
    }

    override val tag: String
        get() = TAG

    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    /**
     * Only the result code is logged; no data is read from the result, and onEnd runs for success
     * and failure alike.
     */
    override suspend fun onHandleResult(result: ActivityResult) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction onHandleResult resultCode=${result.resultCode}")
        onEnd()
    }

    /**
     * Adds nothing to the base cancel handling but a log line written before it runs.
     */
    override fun onHandleResultCancel(data: Intent?) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction onHandleResultCancel")
        super.onHandleResultCancel(data)
    }

    override fun onStart() {
        super.onStart()
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction onStart")
    }

    override fun onEnd() {
        super.onEnd()
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction onEnd")
    }

    /**
     * Sets the marker to null rather than false, leaving no recorded mode behind.
     */
    override fun resetInsertAttach(): Unit {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }

    /**
     * A null return means no intent could be built, which happens when the fragment has no context
     * or no activity.
     */
    override fun onCreateInput(arg: Bundle?): Intent? {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction onCreateInput")

        // Use fragment.getContext() instead of requireContext() to avoid throwing IllegalStateException
        val context = fragment.context
        val activity = fragment.activity

        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction context: $context")
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction activity: $activity")

        if (context == null) {
            NoteLoggers.defaultLogger.error(TAG, "SuperTextAction context is null")
            return null
        }

        // Both must be present, though only the context is used to build the intent.
        if (activity == null) {
            NoteLoggers.defaultLogger.error(TAG, "SuperTextAction activity is null")
            return null
        }

        return Intent(context, SuperTextActivity::class.java).apply {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction created intent: $this")
            // The caller's extras are copied into the intent unchanged; a null bundle adds none.
            arg?.let {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction adding bundle extras: $it")
                putExtras(it)
            }
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "SuperTextAction returning intent: $this")
        }
    }
}
