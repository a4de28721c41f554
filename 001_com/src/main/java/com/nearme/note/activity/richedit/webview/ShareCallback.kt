/*
 * Receives the outcome of an H5 link-share job for one note and turns it into UI on the hosting
 * WVNoteViewEditFragment. The success, error and retry callbacks run their work in a new MainScope
 * coroutine, so fragment, dialog and notification calls happen on the main thread; onShareErrorStr
 * instead runs on the caller's thread. Depending on the outcome, a callback removes itself from
 * NoteH5ShareManager, stops the share or leaves it running. The share title is built by
 * createShareData and kept in fragment.h5ShareUrlData before the system share sheet is opened.
 */
package com.nearme.note.activity.richedit.webview

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.h5Share.IShareResultCallback
import com.nearme.note.activity.richedit.h5Share.NoteH5ShareManager
import com.nearme.note.activity.richedit.h5Share.UploadNotificationHelper
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareAttachment
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareData
import com.nearme.note.activity.richedit.h5Share.bean.ShareUrlData
import com.nearme.note.activity.richedit.h5Share.utils.ProgressDialogUtil
import com.nearme.note.util.BrandWordHelper
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ShareUtil
import com.oplus.note.utils.ToastUtils2
import java.util.Objects
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ShareCallback(private val fragment: WVNoteViewEditFragment) : IShareResultCallback {

    /**
     * Forwards the note id so the fragment can show its waiting dialog for this share.
     */
    override fun onShowShareWaitingDialog(noteId: String) {
        fragment.showWaitingDialog(noteId)
    }

    override fun onShareSuccess(noteId: String,
            url: String,
            note: H5ShareData) {
        // Stores the share data first, then dismisses the dialog, reports 100 on the upload
        // notification and removes this note's callback, so the early returns below leave no
        // dialog or notification open.
        MainScope().launch {
            fragment.h5ShareUrlData = createShareData(url, note)
            fragment.mTxtLoadingDialog
            Objects.toString(fragment.h5ShareUrlData)
            fragment.dismissDialog()
            fragment.context?.let {
                UploadNotificationHelper.updateProgress(
                    it,
                    100,
                    true,
                    false,
                    it.getString(R.string.share_link_has_been_generated)
            ) }
            NoteH5ShareManager.instance.removeShareResultCallback(noteId)
            // When offline, the link exists but the share is recorded as failed and no share panel
            // is opened.
            if (!NetworkUtils.isNetworkConnected(MyApplication.getAppContext())) {
                StatisticsUtils.setEventNoteShareByH5Result(MyApplication.getAppContext(), false)
                ToastUtils2.showFragmentToastWithDuration(fragment, R.string.share_link_no_have_network, Toast.LENGTH_SHORT)
                return@launch
            }
            // 标记是否开始分享或者分享状态还在。
            if (!fragment.isAdded || !fragment.isVisible || MyApplication.isBackground) {
                // When the fragment is detached or hidden, or the app is in the background, the
                // share panel is not opened and isShowH5share is reset to false.
                fragment.isShowH5share = false
                return@launch
            }
            // 打开分享面板
            fragment.h5ShareUrlData?.let {
                // Opens the system share sheet only when a URL is present; a null title is passed
                // as an empty string.
                it.url?.let { url -> ShareUtil.shareUrl(fragment.activity, url, it.title.orEmpty()) }
            }
            // Success statistics are recorded only once the share sheet step is reached.
            StatisticsUtils.setEventNoteShareByH5(fragment.context, note.durationMs)
            StatisticsUtils.setEventNoteShareByH5Result(fragment.context, true)
        }
    }

    override fun onShareError(noteId: String, errorCode: Int, errorString: String) {
        MainScope().launch {
            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "share as h5 onShareError:$errorCode--errorString:$errorString"
            )

            fragment.context?.let {
                UploadNotificationHelper.updateProgress(it, 0, false, true,
                    it.getString(R.string.share_link_generation_failed_try_again)
                )
            }

            fragment.dismissDialog()
            StatisticsUtils.setEventNoteShareByH5Result(MyApplication.getAppContext(), false)
            // Every code records a failed result; -700, -500 and unknown codes show a toast and
            // then reach stopShare, while -600 returns before stopShare.
            when (errorCode) {
                -700 ->
                    ToastUtils2.showFragmentToastWithDuration(fragment, R.string.share_link_generate_failed,
                        Toast.LENGTH_SHORT)
                -500 ->
                    ToastUtils2.showFragmentToastWithDuration(fragment, R.string.share_link_no_have_network,
                        Toast.LENGTH_SHORT)
                -600 -> {
                    ToastUtils2.showFragmentToastWithDuration(fragment, R.string.share_link_generating_and_wait,
                        Toast.LENGTH_SHORT)
                    // sharing is still in progress, so it is not stopped
                    return@launch
                }
                else ->
                    ToastUtils2.showFragmentToastWithDuration(fragment, R.string.unknown, Toast.LENGTH_SHORT)
            }
            NoteH5ShareManager.instance.stopShare(noteId)
        }
    }

    /**
     * Only logs and closes the dialog; unlike the other callbacks it neither updates the
     * notification nor stops the share.
     */
    override fun onShareErrorStr(error: String) {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "share as h5 onShareErrorStr:$error"
        )
        fragment.dismissDialog()
    }

    override fun uploadRetry(noteId: String, attachment: H5ShareAttachment) {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "share as h5 uploadRetry:$noteId"
        )
        MainScope().launch {
            fragment.context?.let {
                UploadNotificationHelper.updateProgress(it, 0, false, true,
                    it.getString(R.string.share_link_generation_failed_try_again)
                )
            }
            // The current upload is stopped before the retry dialog appears, so confirming calls
            // doH5Share anew in the fragment's lifecycleScope.
            NoteH5ShareManager.instance.stopShare(noteId)
            fragment.context?.let {
                // The confirm and cancel handlers are registered only when the dialog is first
                // created; after that, the stored retryDialog is reused and shown again if hidden.
                if (fragment.retryDialog == null) {
                    ProgressDialogUtil.setOnConfirmClick {
                        fragment.lifecycleScope.launch {
                            fragment.doH5Share()
                        }
                    }
                    ProgressDialogUtil.setOnCancelClick {
                        // This lambda captures the noteId from the retry call that created the
                        // dialog.
                        NoteH5ShareManager.instance.stopShare(noteId)
                    }
                    fragment.retryDialog = ProgressDialogUtil.showRetryDialog(it)
                } else {
                    fragment.retryDialog?.apply {
                        if (!isShowing) {
                            show()
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds the share title from the note title, else the trimmed HTML title from the fragment,
     * else the first line of the note text; each is prefixed with the brand word and a space.
     */
    private fun createShareData(url: String, note: H5ShareData): ShareUrlData {
        val title = note.title.let {
            it.ifBlank {
                fragment.getNoteHtmlTitle(note).trim()
            }
        }

        return if (title.isEmpty()) {
            // Example: text Milk, a newline, then Eggs yields Milk; text without a newline is used
            // whole, and null or empty text gives an empty string.
            val shareText = note.text?.takeIf { it.isNotEmpty() }?.let {
                val endIndex = it.indexOf("\n")
                if (endIndex != -1) it.substring(0, endIndex) else it
            } ?: ""

            // Lines over 50 characters are trimmed and then cut to their first 50, so a
            // 60-character line becomes 50 characters; shorter lines are only trimmed.
            val str = if (shareText.length > 50) shareText.trim()
                .take(50) else shareText.trim()
            ShareUrlData(url,
                fragment.context?.let { BrandWordHelper.getBrandWord(it, true) } + " " + str
            )
        } else {
            ShareUrlData(url, fragment.context?.let { BrandWordHelper.getBrandWord(it, true) } + " " + title)
        }
    }
}
