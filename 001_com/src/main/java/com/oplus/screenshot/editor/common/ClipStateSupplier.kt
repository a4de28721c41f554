/*
 * Builds the adjustCanvasClip state line for lazy debug logging; as a () -> String, it can be
 * handed to the logger and formatted only when called. showAnim and showLagerAnim are held as Ref
 * boxes and read at call time, whereas showScrollBackAnim is copied at construction.
 */
package com.oplus.screenshot.editor.common

import android.graphics.RectF
import com.oplus.screenshot.editor.data.ImageEditorInfo
import kotlin.jvm.internal.Ref

class ClipStateSupplier(
    val canvasInfo: ImageEditorInfo,
    val showAnim: Ref.BooleanRef,
    val showScrollBackAnim: Boolean,
    val showLagerAnim: Ref.BooleanRef,
    val preBitmapImageRect: RectF,
    val showBitmapRect: RectF,
) : () -> String {
    override fun invoke(): String {
        val displayRect = canvasInfo.graphicsInfo.clipRectInDisplay
        val showAnim = showAnim.element
        val showLagerAnim = showLagerAnim.element
        return StringBuilder().apply {
            append("mClipDisplayRect:${displayRect}")
            append(",showAnim:${showAnim}")
            append(",showScrollBackAnim:${showScrollBackAnim}")
            append(",showLagerAnim:${showLagerAnim}")
            append(",preBitmapImageRect:${preBitmapImageRect}")
            append(",showBitmapRect:${showBitmapRect}")
        }.toString()
    }
}
