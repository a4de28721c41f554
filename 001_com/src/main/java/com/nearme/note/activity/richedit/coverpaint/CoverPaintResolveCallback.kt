package com.nearme.note.activity.richedit.coverpaint

/**
 * The end of the note's resolve that [CoverPaintSummaryRunnable] starts (kind 0): the page takes the
 * note as it was read back, and its summary entities with it.
 */
class CoverPaintResolveCallback(
    private val fragment: WVNoteViewEditFragmentCoverPaint,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (!fragment.markNeedUpdateContent) return
        fragment.markNeedUpdateContent = false
        fragment.mAdapter?.mRichData = fragment.mViewModel.mRichData
        WVNoteViewEditFragmentCoverPaint.refreshView(fragment)
        fragment.setSummaryEntity()
    }
}
