/*
 * Connects the note editor's text-recognition entry to an external OCR scanner app. The launch
 * intent is built only when that app is installed, after two statistics events are recorded, and
 * the outcome comes back through the plain StartActivityForResult contract. The result goes to a
 * DistinguishTextResultHandler tied to the same fragment, and resetInsertAttach clears the view
 * model's isInsertAttachFromEditMode flag.
 */
package com.nearme.note.external.action.impl

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.external.result.impl.DistinguishTextResultHandler
import com.nearme.note.util.StatisticsUtils
import com.oplus.statistics.OplusTrack

/**
 * 识别文本
 */
class DistinguishTextAction(val fragment: WVNoteViewEditFragment) : AbstractActivityResultLauncherAction<Intent>(fragment) {

    companion object {
        private const val TAG = "DistinguishTextAction"
    }

    /**
     * The handler is created on first access, and it is only accessed from onHandleResult, so it
     * is built only once a result arrives.
     */
    private val resultHandler: DistinguishTextResultHandler by lazy {
        DistinguishTextResultHandler(fragment)
    }

    override val tag: String = TAG

    /**
     * Returns null when isOcrAppExist finds no OCR app for the fragment's context, and statistics
     * are recorded only on the path that builds an intent.
     */
    override fun onCreateInput(bundle: Bundle?): Intent? {
        return if (OcrScannerManager.isOcrAppExist(fragment.context)) {
            StatisticsUtils.setEventImgToTxt(MyApplication.getAppContext())
            OplusTrack.onCommon(MyApplication.getAppContext(), "2001032", "event_quick_note_scanner_word", null)
            OcrScannerManager.createStartIntent(fragment.context)
        } else {
            null
        }
    }

    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    override suspend fun onHandleResult(result: ActivityResult) {
        resultHandler.handleResult(result, false, true, true)
    }

    override fun resetInsertAttach() {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }
}
