package com.nearme.note.activity.richedit.h5Share

import android.content.Context
import android.graphics.Bitmap
import com.nearme.note.activity.richedit.h5Share.bean.UploadFileParams
import com.nearme.note.activity.richedit.h5Share.bean.UploadPartParams
import com.nearme.note.activity.richedit.webview.WebViewDispatchFunction
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity
import com.oplus.note.privacypolicy.api.PrivacyPolicyConstants
import com.oplus.note.privacypolicy.api.PrivacyPolicyProvider
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment

/** Runs one of several callbacks, selected by [caseIndex]. */
class ActionDispatcher(val arg1: Any?, val caseIndex: Int, val arg2: Any?, val arg3: Any?) : (Any?) -> Any? {
    /**
     * The when expression is the return value: cases 0 to 2 return whatever the called method
     * returns, and the last case returns Unit.
     */
    override fun invoke(value: Any?): Any? = when (caseIndex) {
        0 -> {
            val params = arg1 as UploadFileParams
            val attachmentUrls = arg2 as IntArray
            val uploadManager = arg3 as FileUploader
            val attachmentUrl = value as String
            // Only the URL, the part numbers and isRemainingSegment come from this call; the other
            // fields are copied from params, so the same uploadedBytes counter and uploadManager
            // keep tracking the whole file.
            uploadManager.getPartUrl(
                UploadPartParams(
                    url = attachmentUrl, partNumbers = attachmentUrls, isRemainingSegment = true,
                    file = params.file, fileId = params.fileId, attachment = params.attachment,
                    noteId = params.noteId, shareId = params.shareId,
                    uploadManager = params.uploadManager, uploadedBytes = params.uploadedBytes
                )
            )
        }
        1 -> {
            val policyHelper = arg1 as PrivacyPolicyHelper
            val dialogType = arg2 as PrivacyPolicyConstants.DialogType
            val policyProvider = arg3 as PrivacyPolicyProvider
            val result = value as Boolean
            policyHelper.handleUserNoticeDialog(policyProvider, dialogType, result)
        }
        2 -> {
            val bitmap = arg1 as Bitmap
            val name = arg2 as String
            val activity = arg3 as EnhancePicActivity
            EnhancePicActivity.checkRensaLiaAndEnhance(bitmap, name, activity)
        }
        else -> {
            val fragment = arg1 as TodoCreateFragment
            val item = arg2 as TodoItem
            val context = arg3 as Context
            fragment.isAlarmDialogShowing = false
            // false and a WebViewDispatchFunction with index 6, bound to the same fragment and
            // context, are passed as the remaining arguments.
            fragment.createTodo(item, false, WebViewDispatchFunction(fragment, context, 6))
            Unit
        }
    }
}
