/*
 * Places a picture attachment into the rich-text list after some fragment bookkeeping. A null
 * attachment clears the fragment's inserting and screenshot-intercept states and stops there.
 * Otherwise the canvas is extended when the picture would not fit. A position is then chosen from
 * the focus, the end of the list, or the start. addAttachmentItem receives the attachment wrapped
 * as type-2 Data, and the callback runs last.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.repo.note.entity.Attachment

class InsertPictureAndSubAttachmentCoroutine(
    private val decrementInsert: Boolean,
    private val fragment: NoteViewEditFragment,
    private val attachment: Attachment?,
    private val resetPosition: Boolean,
    private val replacedAttachment: Attachment?,
    private val attachmentIndex: Int,
    private val insertFlag: Boolean,
    private val updateFlag: Boolean,
    private val onInserted: (() -> Unit)?,
) {

    fun run() {
        if (decrementInsert) {
            fragment.insertAtomicInteger.decrementAndGet()
        }
        if (attachment == null) {
            fragment.mCoverDoodlePresenter?.inserting = false
            fragment.shotIntercept = false
            return
        }
        // Example: note height 800 plus picture height 500 exceeds canvas height 1200, so the
        // canvas is extended by 500.
        if (fragment.mCoverDoodlePresenter!!.noteHeight +
            attachment.picture!!.height >
            fragment.mPaintView!!.canvasHeight
        ) {
            fragment.mPaintView?.extendCanvas(
                attachment.picture?.height?.toFloat() ?: 0.0f,
            )
        }

        val focusInfo = fragment.mViewModel.focusInfo
        var insertIndex: Int = focusInfo.index - 1
        var insertOffset: Int = focusInfo.offset
        // Pictures added from view mode go to the end of the content
        if (fragment.mCoverDoodlePresenter?.isAddPicFromViewMode == true ||
            fragment.mViewModel.isScreenShotFromViewMode
        ) {
            // Item count minus two, so 5 items give index 3; when that index is valid, the offset
            // becomes that item's text length so the picture follows its text.
            insertIndex = (
                fragment.mRichRecyclerView?.adapter?.itemCount
                    ?: 0
                ) - 2
            val mRichData: RichData? = fragment.mViewModel.mRichData
            if (mRichData != null &&
                fragment.mViewModel.dataController.indexIsInclude(mRichData, insertIndex)
            ) {
                insertOffset = mRichData.items.get(insertIndex).text?.length ?: 0
            }
        }
        // Takes precedence over both the focus and view-mode positions.
        if (resetPosition) {
            insertIndex = 0
            insertOffset = 0
        }
        fragment.addAttachmentItem(
            insertIndex,
            insertOffset,
            Data(2, null, attachment),
            replacedAttachment,
            attachmentIndex,
            insertFlag,
            updateFlag,
        )
        onInserted?.invoke()
    }
}
