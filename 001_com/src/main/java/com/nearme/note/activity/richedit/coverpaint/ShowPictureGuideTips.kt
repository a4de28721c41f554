/*
 * Shows the picture guide bubble tip at a node's position, converting the web rectangle with the
 * screen density first.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.google.gson.Gson
import com.nearme.note.view.helper.UiHelper
import com.oplus.notes.webviewcoverpaint.container.api.NodeRect

internal fun WVNoteViewEditFragmentCoverPaint.showPictureGuideTips(
    rectJson: String,
    attachId: String,
) {
    // An empty string gives an all-zero rectangle instead of a parse.
    val jsonObj = if (rectJson.isEmpty()) {
        NodeRect(0f, 0f, 0f, 0f)
    } else {
        Gson().fromJson(rectJson, NodeRect::class.java)
    }
    val rect = jsonObj.convertNodeRect2Rect(UiHelper.getDensity())
    // The tip is shown only when both the recycler view and context exist.
    mRichRecyclerView?.let { recyclerView ->
        context?.let { context ->
            mBubbleTipManager.showBubbleTip(context, recyclerView, rect, imageBubbleTipListener(attachId))
        }
    }
}
