/*
 * Receives each saved screenshot attachment plus an optional area rectangle.
 */
package com.nearme.note.paint

import android.graphics.Rect
import com.oplus.note.repo.note.entity.PaintAttachment

interface ScreenshotCallback {

    fun onScreenshotReceived(paintAttachment: PaintAttachment, saveRect: Rect?)
}
