/*
 * A predicate chosen by kind: 0 compares two attachments' attachmentId, while 1 and any other kind
 * hand the target and the string input to static helpers.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.repo.note.entity.Attachment

class AttachmentMatchFunction(
    private val target: Any,
    private val kind: Int,
) : (Any) -> Boolean {
    override fun invoke(input: Any): Boolean = when (kind) {
        0 -> (input as Attachment).attachmentId == (target as Attachment).attachmentId
        1 -> WVAdapter.requestFocusedAction(target as WVAdapter, input as String)
        else -> WVNoteViewEditFragment.matchesId(target as WVNoteViewEditFragment, input as String)
    }
}
