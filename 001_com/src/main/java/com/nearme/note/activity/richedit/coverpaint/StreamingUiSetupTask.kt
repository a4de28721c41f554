package com.nearme.note.activity.richedit.coverpaint

/**
 * Builds the summary entity and posts the follow-up work to the rich recycler view.
 */
internal class StreamingUiSetupTask(
    private val fragment: WVNoteViewEditFragmentCoverPaint
) {
    fun run() {
        // The summary entity is set before the runnable is posted, so the posted work sees it.
        fragment.setSummaryEntity()
        // Posting does nothing if the recycler view is null.
        fragment.mRichRecyclerView?.post(CoverPaintSummaryRunnable(fragment, 0))
    }
}
