package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers

private const val TAG = "WVNoteViewEditFragment"

class StreamingUiUpdate(
    private val fragment: WVNoteViewEditFragment,
) : Function0<Unit> {
    override fun invoke() {
        fragment.setSummaryEntity()
        val view = fragment.mRichRecyclerView
        if (view != null) {
            // The load is posted to the view's queue, so by the time it runs the fragment may be
            // gone. The guard checks again on execution.
            view.post {
                // 加载附件
                if (fragment.isRemoving || fragment.activity == null || fragment.activity?.isFinishing == true ||
                    fragment.activity?.isDestroyed == true || fragment.mRichRecyclerView == null) {
                    NoteLoggers.untitledLogger.log(3, TAG, "invoke: fragment is removing or detached, return")
                    return@post
                }
                fragment.loadAllImageAttachment()
            }
        }
    }
}
