/*
 * Deletes the note's voice attachment item through the fragment if the rich data holds one.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.activity.richedit.entity.findVoiceItemIndex

class DeleteVoiceAttachmentCoroutine(
    private val fragment: NoteViewEditFragment,
) {
    suspend fun run() {
        // A null mRichData is treated the same as a missing voice item.
        val itemIndex = fragment.mViewModel.mRichData?.findVoiceItemIndex() ?: -1
        if (itemIndex != -1) {
            fragment.deleteAttachmentItem(itemIndex, 2)
        }
    }
}
