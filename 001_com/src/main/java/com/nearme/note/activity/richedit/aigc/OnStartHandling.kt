/*
 * Prepares helper state when an AIGC request starts. It marks insertion in progress, clears the
 * finished flag and the accumulated text, shows the loading snackbar and resets
 * callback.requestTag.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import android.widget.FrameLayout
import com.oplus.note.logger.NoteLoggers

internal fun handleAigcStart(helper: NoteViewEditAigcTextHelper, callback: NoteViewEditAigcTextHelper.AIGCRequestCallbackImpl) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "startRewriteInternal onStart")
    helper.isAigcInserting = true
    helper.resultFinish = false
    helper.aigcResultBuilder.setLength(0)
    val rootView: FrameLayout? = helper.fragment.mEditFrame
    // Without an edit frame, no loading snackbar is shown.
    rootView?.let {
        helper.showLoadingSnackBar(it, helper.isRetry, LoadingShowCallback(helper))
    }
    // The record is hidden here and shown again by handleAigcError when formSnackBar is set.
    if (helper.formSnackBar) {
        val picture = helper.fragment.mVoicePictureAttachment
        if (picture != null) {
            helper.fragment.setRecordVisible(picture.attachmentId, false)
        }
    }
    // With an empty tag, handleAigcResult renders the first chunk whole.
    callback.requestTag = ""
    helper.statisticRetryClickIfNeed()
}
