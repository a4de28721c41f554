/*
 * Opens EnhancePicActivity for picture enhancement and logs each step of the action's lifecycle.
 * onCreateInput checks the fragment's context and activity and returns null if either is missing.
 * It then copies any caller bundle into the intent as extras. The result is read with
 * StartActivityForResult, but its data is not used: onHandleResult only logs the result code and
 * calls onEnd. The start, cancel and end overrides add log lines around the base class behaviour.
 */
package com.nearme.note.external.action.impl

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity
import com.oplus.note.logger.NoteLoggers

/**
 * AI增强功能 (Enhance)
 */
class ENHANCEAction(val fragment: WVNoteViewEditFragment) :
    AbstractActivityResultLauncherAction<Intent>(fragment) {

    companion object {
        private const val TAG = "ENHANCEAction"
    }

    /**
     * Logs once per instance at construction, using the fragment's string form.
     */
    init {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ENHANCEAction created for fragment: $fragment")
    }

    override val tag: String = TAG

    override fun onCreateInput(bundle: Bundle?): Intent? {
        val log = NoteLoggers.untitledLogger
        log.log(Log.DEBUG, TAG, "ENHANCEAction onCreateInput")
        
        // 获取当前上下文
        val context = fragment.context
        val activity = fragment.activity
        
        log.log(Log.DEBUG, TAG, "ENHANCEAction context: $context")
        log.log(Log.DEBUG, TAG, "ENHANCEAction activity: $activity")
        
        // Both checks come before the Intent is built, because the Intent constructor needs a
        // non-null context. The activity is only checked and is not passed on.
        if (context == null) {
            log.error(TAG, "ENHANCEAction context is null")
            return null
        }
        
        if (activity == null) {
            log.error(TAG, "ENHANCEAction activity is null")
            return null
        }
        
        // 创建Intent跳转到EnhancePicActivity
        val intent = Intent(context, EnhancePicActivity::class.java)
        log.log(Log.DEBUG, TAG, "ENHANCEAction created intent: $intent")
        
        // 如果bundle不为空，添加其中的数据
        bundle?.let {
            log.log(Log.DEBUG, TAG, "ENHANCEAction adding bundle extras: $it")
            intent.putExtras(it)
        }
        
        log.log(Log.DEBUG, TAG, "ENHANCEAction returning intent: $intent")
        return intent
    }

    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    /**
     * The base start logic runs first, then the log line.
     */
    override fun onStart() {
        super.onStart()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ENHANCEAction onStart")
    }

    override suspend fun onHandleResult(result: ActivityResult) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ENHANCEAction onHandleResult resultCode=${result.resultCode}")
        // onEnd is called directly, so the end log follows every handled result, whatever its
        // code.
        onEnd()
    }

    /**
     * Both log lines are written before the base cancel handling runs.
     */
    override fun onHandleResultCancel(data: Intent?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ENHANCEAction onHandleResultCancel")
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AI增强被取消")
        super.onHandleResultCancel(data)
    }

    /**
     * The base end handling runs before this log line.
     */
    override fun onEnd() {
        super.onEnd()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ENHANCEAction onEnd")
    }

    /**
     * Sets the flag back to null, as the other actions in this package do.
     */
    override fun resetInsertAttach() {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }
}
