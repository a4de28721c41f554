/*
 * Refreshes the editor after a streamed summary update. The summary entity is set at once, and the
 * note's pictures are re-sent to the web view in a step posted to the view. The posted step is
 * skipped if by then the fragment is being removed or has lost its activity or view.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.activity.richedit.entity.getPictureAttachments
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.ImageInfo

private const val TAG = "WVNoteViewEditFragment"

class StreamingUiUpdate(
    private val fragment: WVNoteViewEditFragment,
) : Function0<Unit> {
    override fun invoke() {
        fragment.setSummaryEntity()
        val view = fragment.mRichRecyclerView
        // With no view, nothing is posted and the images are not reloaded.
        if (view != null) {
            view.post {
                // 加载附件
                if (fragment.isRemoving || fragment.activity == null || fragment.activity?.isFinishing == true ||
                    fragment.activity?.isDestroyed == true || fragment.mRichRecyclerView == null) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "invoke: fragment is removing or detached, return")
                    return@post
                }
                fragment.loadAllImageAttachment()
            }
        }
    }
}

/**
 * Hands every picture of the note to the editor by its attachment id, as the note's pictures are
 * reloaded once a streamed summary has been written into it.
 */
internal fun WVNoteViewEditFragment.loadAllImageAttachment() {
    // Without a container nothing is sent, and pictures without size data are sent as 0 by 0.
    val container = webViewContainer ?: return
    mViewModel.mRichData?.getPictureAttachments()?.forEach { attachment ->
        val info = ImageInfo(
            attachment.relativePath(),
            attachment.attachmentId,
            attachment.picture?.width ?: 0,
            attachment.picture?.height ?: 0
        )
        // Each image is keyed by its own attachment id, and the last argument is always null.
        container.updateImage(attachment.attachmentId, info, null)
    }
}
