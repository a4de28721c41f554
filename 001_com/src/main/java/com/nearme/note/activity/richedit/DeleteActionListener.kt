/*
 * Handles delete callbacks from the rich text editor for a NoteViewEditFragment. Typed text is
 * spliced into the focused edit text at its cursor. A backspace at the start of a text item
 * removes the item before it, working on the fragment's view model data and adapter, and the
 * item's type picks the removal path.
 */
package com.nearme.note.activity.richedit

import android.view.View
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.OnDeleteActionListener
import com.oplus.statistics.OplusTrack

class DeleteActionListener(private val fragment: NoteViewEditFragment) : OnDeleteActionListener {

    override fun changeFocusEditTextData(inputString: String) {
        // Inserts inputString at selectionEnd and puts the cursor right after it. For example,
        // "abcd" with the cursor at 2 and input "X" becomes "abXcd" with the cursor at 3. Empty
        // input leaves the text untouched.
        if (inputString.isNotEmpty()) {
            fragment.mAdapter?.getFocusEditText { richEditText, richViewHolder ->
                val index = richEditText?.selectionEnd ?: 0
                val editString = richEditText?.text
                val strCursorBack = editString?.subSequence(0, index)?.toString()
                val strCursorFront = if (editString?.length == 0) {
                    ""
                } else {
                    editString?.subSequence(index, editString.length)?.toString()
                }
                richEditText?.setText(
                    "$strCursorBack$inputString$strCursorFront"
                )
                richEditText?.setSelection(
                    "$strCursorBack$inputString".length
                )
            }
        }
    }

    override fun onBackspaceOnStartPosition(view: View) {
        val holder = view.getTag(R.id.tag_view_holder)
        if (holder is RichAdapter.TextRichViewHolder) {
            // Adapter positions run one ahead of mRichData.items, so index is this text item's
            // list index and checkDeleteIndex is the item before it. For example, adapter position
            // 3 gives index 2 and checks item 1.
            val index = holder.bindingAdapterPosition - 1
            val checkDeleteIndex = index - 1
            // Nothing is removed when the data controller rejects that index.
            if (!fragment.mViewModel.dataController.canDelete(
                    fragment.mViewModel.mRichData,
                    checkDeleteIndex
                )
            ) {
                return
            }
            val item = fragment.mViewModel.mRichData?.items?.get(checkDeleteIndex)
            // Type 2 items take this path only when RichData.isVoiceItem does not match them
            // against the sub-attachments.
            if (item?.type == 2 && !RichData.isVoiceItem(
                    item,
                    fragment.mViewModel.mRichData!!.subAttachments
                )
            ) {
                if (RichData.isSummaryDocumentType(
                        item,
                        fragment.mViewModel.mRichData!!.subAttachments
                    )
                ) {
                    NoteLoggers.common.log(3, "NoteViewEditFragment", "delete file card by cursor")
                    StatisticsUtils.setEventFileCardAction(0)
                }
                fragment.deleteAttachmentItem(checkDeleteIndex, item.type)
            } else if (item?.type == 4) {
                fragment.deleteAttachmentItem(checkDeleteIndex, item.type)
                OplusTrack.onCommon(
                    MyApplication.getAppContext(),
                    "2001032",
                    "event_quick_note_remove_card",
                    null
                )
            } else if (item?.type == 5) {
                // Remove the item at the cursor line and the card before it.
                fragment.mViewModel.mRichData?.items?.removeAt(index)
                // The higher index is removed first, so checkDeleteIndex still points at the same
                // item after the first removal.
                fragment.mViewModel.mRichData?.items?.removeAt(checkDeleteIndex)
                fragment.mAdapter!!.notifyDataSetChanged()
            }
        }
    }
}
