/*
 * Capture callback for sharing in which only the end of a capture acts. It hands the saved images
 * to ShareCaptureEndRunner on the fragment's lifecycle scope, so the share data is built in a
 * coroutine. Start, finish, cancel and error are ignored.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.lifecycleScope
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.touchshare.share.TouchShareManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShareCaptureCallback(
    private val fragment: WVNoteViewEditFragment,
    private val callback: TouchShareManager.ShareDataCallback<RichNoteWithAttachments>
) :
    WVCaptureScreenHelper.CaptureCallback {
    override fun onCaptureStart(callback: (coroutineScope: CoroutineScope) -> Unit) {
    }

    override fun onCaptureEnd(saveImgList: List<String>) {
        // An empty image list shares nothing.
        if (saveImgList.isNotEmpty()) {
            fragment.lifecycleScope.launch {
                ShareCaptureEndRunner(fragment, callback, saveImgList).run()
            }
        }
    }

    override fun onCaptureFinish() {
    }

    override fun onCaptureCancel() {
    }

    override fun onCaptureError(e: Exception) {
    }
}
