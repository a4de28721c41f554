/*
 * Shows the attachment guide bubble next to a node. The JSON rect from the web editor is parsed,
 * scaled by screen density, and passed to the bubble tip manager with the recycler view and a
 * callback that holds the attachment id.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.Gson
import com.nearme.note.view.helper.UiHelper
import com.oplus.notes.webview.container.api.NodeRect

fun WVNoteViewEditFragment.handlePictureGuideTips(rect: String, attachId: String) {
    // An empty string gives a zero-size rect instead of being parsed.
    val rectJson =
        if (rect.isEmpty()) NodeRect(0f, 0f, 0f, 0f) else Gson().fromJson<NodeRect>(
            rect,
            NodeRect::class.java
        )
    val convertNodeRect = rectJson.convertNodeRect2Rect(UiHelper.getDensity())
    // Nothing is shown if the recycler view or the context is null.
    mRichRecyclerView?.apply {
        this@handlePictureGuideTips.context?.let {
            mBubbleTipManager.showBubbleTip(
                it,
                this,
                convertNodeRect,
                AttachmentGuideCallback(this@handlePictureGuideTips, attachId)
            )
        }
    }
}
