/*
 * Turns a web-editor node deletion into an attachment removal by mapping the node name to a type
 * code and calling deleteAttachmentItem with -1 and true.
 */
package com.nearme.note.activity.richedit.coverpaint

internal fun WVNoteViewEditFragmentCoverPaint.nodeDeleted(
    name: String,
    attachId: String,
) {
    // Some names share a code: "record" and "external_audio" both pass 9, while "image", "paint"
    // and "videoCard" pass 3; unlisted names delete nothing.
    when (name) {
        "record" -> deleteAttachmentItem(-1, 9, attachId, true)
        "filecard" -> deleteAttachmentItem(-1, 15, attachId, true)
        "external_audio" -> deleteAttachmentItem(-1, 9, attachId, true)
        "card" -> deleteAttachmentItem(-1, 6, attachId, true)
        "contactCard" -> deleteAttachmentItem(-1, 12, attachId, true)
        "image" -> deleteAttachmentItem(-1, 3, attachId, true)
        "paint" -> deleteAttachmentItem(-1, 3, attachId, true)
        "scheduleCard" -> deleteAttachmentItem(-1, 13, attachId, true)
        "videoCard" -> deleteAttachmentItem(-1, 3, attachId, true)
    }
    // Runs for every name, including unmatched ones.
    updateAddQuickBtnEnable()
    updateToolBarMenuEnable()
}
