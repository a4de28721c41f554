/*
 * Applies any pending note list to the fragment and clears it so it is applied only once. It then
 * releases the pressed view's seamless animation callback and the fragment's reference to that
 * view.
 */
package com.nearme.note.main.note

import com.oplus.note.logger.NoteLoggers

internal class NoteListUpdateRunnable(
    private val noteListFragment: NoteListFragment
) : Runnable {
    override fun run() {
        NoteLoggers.untitledLogger.log(
            3,
            "NoteListFragment",
            "updateNoteListCallback, data=" + (noteListFragment.pendingRichNoteItemList != null)
        )
        if (noteListFragment.pendingRichNoteItemList != null) {
            val data = noteListFragment.pendingRichNoteItemList!!
            noteListFragment.updateNoteList(data, "updateNoteListCallback")
            noteListFragment.pendingRichNoteItemList = null
        }
        // This cleanup runs whether or not a list was pending.
        noteListFragment.clickPressView?.setViewSeamlessAnimationCallback(null)
        noteListFragment.clickPressView = null
    }
}
