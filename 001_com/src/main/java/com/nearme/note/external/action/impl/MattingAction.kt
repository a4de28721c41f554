/*
 * Opens CutoutActivity through the base launcher action, forwarding an optional bundle as extras,
 * and logs each lifecycle step at debug level around the base behaviour. A returned result is not
 * inspected beyond logging its result code, after which the action ends at once. Building the
 * Intent needs both the fragment's context and its activity. If either one is missing, it logs an
 * error and returns null instead of an Intent.
 */
package com.nearme.note.external.action.impl

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.logger.NoteLoggers

/**
 * 抠图操作
 */
class MattingAction(val fragment: WVNoteViewEditFragment) : AbstractActivityResultLauncherAction<Intent>(fragment) {

    companion object {
        private const val TAG = "MattingAction"
    }

    init {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction created for fragment: $fragment")
    }

    override val tag: String = TAG

    /**
     * StartActivityForResult launches the Intent as given and wraps the result code and data into
     * an ActivityResult.
     */
    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    override fun onStart() {
        super.onStart()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction onStart")
    }

    override suspend fun onHandleResult(result: ActivityResult) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction onHandleResult resultCode=${result.resultCode}")
        // Every result code, including a successful one, goes straight to onEnd, and result.data
        // is never read.
        onEnd()
    }

    override fun onHandleResultCancel(data: Intent?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction onHandleResultCancel")
        // The base cancel handling runs after the log line.
        super.onHandleResultCancel(data)
    }

    override fun onEnd() {
        // The base end handling runs first, so the log line marks that it has completed.
        super.onEnd()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction onEnd")
    }

    override fun resetInsertAttach() {
        // The flag is cleared to null, not set to false.
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }

    override fun onCreateInput(bundle: Bundle?): Intent? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction onCreateInput")
        val context = fragment.context
        val activity = fragment.activity
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction context: $context")
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction activity: $activity")
        if (context == null) {
            NoteLoggers.untitledLogger.error(TAG, "MattingAction context is null")
            return null 
        }
        // The activity is not used when building the Intent, yet a missing activity still stops
        // the launch.
        if (activity == null) {
            NoteLoggers.untitledLogger.error(TAG, "MattingAction activity is null")
            return null
        }
        val pendingIntent = Intent(context, CutoutActivity::class.java)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction created intent: $pendingIntent")
        // The caller's extras are copied only when a bundle is given, and no other extras are
        // added.
        bundle?.let {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction adding bundle extras: $it")
            pendingIntent.putExtras(it)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "MattingAction returning intent: $pendingIntent")
        return pendingIntent
    }
}
