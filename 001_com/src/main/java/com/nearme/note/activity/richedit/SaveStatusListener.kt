/*
 * Reacts to a saved summary by resolving the note's guid in a post to the recycler view, passing
 * EnterViewModeAction as the callback.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.thirdlog.ThirdLogNoteManager

class SaveStatusListener(private val fragment: NoteViewEditFragment) : ThirdLogNoteManager.SaveStatusChangeListener {
    override fun onSummarySaved(noteId: String) {
        // If the recycler view is null, nothing is posted and a saved summary triggers no UI work.
        fragment.mRichRecyclerView?.post { handleSummarySaved(fragment) }
        super.onSummarySaved(noteId)
    }

    override fun onLrcSaved(path: String?) {
        super.onLrcSaved(path)
    }

    private fun handleSummarySaved(fragment: NoteViewEditFragment) {
        if (fragment.mViewModel.mRichData?.noteGuid != null && fragment.activity != null) {
            fragment.mViewModel.resolveGuidIfNeeded(fragment.requireActivity(), fragment.mViewModel.mRichData?.noteGuid!!, EnterViewModeAction(fragment))
        }
    }
}
