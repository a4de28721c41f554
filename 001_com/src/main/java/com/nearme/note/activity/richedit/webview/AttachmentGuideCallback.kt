package com.nearme.note.activity.richedit.webview

/**
 * Runs when the guide tip over a picture closes: the picture it pointed at is selected, so that
 * the picture's menu that the tip introduces shows.
 */
internal class AttachmentGuideCallback(
    private val fragment: WVNoteViewEditFragment,
    private val attachId: String
) : () -> Unit {
    override fun invoke() {
        fragment.webViewContainer?.setImageSelected(attachId, true, null)
    }
}
