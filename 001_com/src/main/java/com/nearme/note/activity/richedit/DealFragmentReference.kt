package com.nearme.note.activity.richedit

/**
 * Lets dealFragment be passed as a plain () -> Unit holding a reference to the activity.
 */
internal class DealFragmentReference(
    private val receiver: NoteViewRichEditActivity
) : () -> Unit {
    override fun invoke() {
        receiver.dealFragment()
    }
}
