/*
 * Launches the document scanner intent from OcrScannerManager and reacts to the result code it
 * sends back. Scanned image URIs are turned into media file records and handed to
 * ResultHandlerManager under the "doc_scan" source. A restart code makes the fragment start
 * another scan, and any other code is only logged. When no URIs come back, the view model's
 * isInsertAttachFromEditMode flag is cleared.
 */
package com.nearme.note.external.action.impl

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils

/**
 * 文档扫描器
 */
class DocScanAction(val fragment: WVNoteViewEditFragment) : AbstractActivityResultLauncherAction<Intent>(fragment) {
    companion object {
        private const val TAG = "DocScanAction"
    }

    override val tag: String = TAG

    override fun onCreateInput(bundle: Bundle?): Intent {
        return OcrScannerManager.createIntent(fragment.context)
    }

    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    override suspend fun onHandleResult(result: ActivityResult) {
        when (result.resultCode) {
            // 扫描完成，返回图片
            1002 -> {
                // A missing result intent or a missing "docImageUris" extra gives null here, and
                // null leads to the reset branch below.
                val uris = result.data?.getParcelableArrayListExtra<Uri>("docImageUris")
                if (!uris.isNullOrEmpty()) {
                    // URIs for which queryMediaFileInfo returns null are dropped. For example,
                    // three URIs with one unreadable give two records, and if every lookup fails
                    // the list handed on is empty.
                    val mediaFiles = uris.mapNotNull { uri ->
                        MediaFileUtils.queryMediaFileInfo(fragment.context, uri)
                    }
                    ResultHandlerManager.handleResult(fragment, ArrayList(mediaFiles), false, "doc_scan")
                } else {
                    resetInsertAttach()
                }
            }
            // 重新发起文档扫描
            1006 -> {
                // No data from this result is used; the fragment starts a fresh scan itself.
                fragment.doDocScanInternal()
            }
            else -> {
                // Any other code that reaches here is only logged, and the insert flag is not
                // reset on this path.
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "DocScanAction handle unsupported result${result.resultCode}")
            }
        }
    }

    override fun resetInsertAttach() {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }
}
