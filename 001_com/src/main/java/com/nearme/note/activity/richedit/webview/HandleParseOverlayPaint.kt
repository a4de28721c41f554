/*
 * Forwards a dropped clip item and its drop point to the helper's overlay-paint text handling.
 */
package com.nearme.note.activity.richedit.webview

import android.content.ClipData
import android.graphics.PointF

internal fun handleParseOverlayPaint(receiver: WVDragAndDropHelper, item: ClipData.Item, pointF: PointF) {
    receiver.handleOverlayPaintText(item, pointF)
}
