/*
 * Handles a node deleted in the web editor by deleting the matching attachment item, with a type
 * code chosen by node name, then refreshing the quick-add button and toolbar menu.
 */
package com.nearme.note.activity.richedit.webview

fun WVNoteViewEditFragment.handleNodeDeleted(name: String, attachId: String) {
    // Names without a branch, such as an unknown node, delete nothing.
    when (name) {
        "image" -> {
            deleteAttachmentItem(-1, 3, attachId, true)
        }
        "videoCard", "paint" -> {
            deleteAttachmentItem(-1, 3, attachId, true)
        }
        "horizontalRule" -> {
            deleteAttachmentItem(-1, 18, attachId, true)
        }
        "record", "external_audio" -> {
            deleteAttachmentItem(-1, 9, attachId, true)
        }
        "card" -> {
            deleteAttachmentItem(-1, 6, attachId, true)
        }
        "contactCard" -> {
            deleteAttachmentItem(-1, 12, attachId, true)
        }
        "filecard" -> {
            deleteAttachmentItem(-1, 15, attachId, true)
        }
        "scheduleCard" -> {
            deleteAttachmentItem(-1, 13, attachId, true)
        }
    }
    // These refreshes run for every name, matched or not.
    updateAddQuickBtnEnable()
    updateToolBarMenuEnable()
}
