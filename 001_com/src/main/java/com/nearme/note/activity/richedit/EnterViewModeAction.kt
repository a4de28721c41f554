/*
 * Puts the fragment into view mode, then reapplies the view model's entities to the summary text
 * view.
 */
package com.nearme.note.activity.richedit

class EnterViewModeAction (private val fragment: NoteViewEditFragment): () -> Unit{
    override fun invoke() {
        fragment.enterViewMode()
        fragment.mAdapter?.summaryTextView?.applyEntities (fragment.entityOwner(), fragment.mViewModel.entities)
    }
}
