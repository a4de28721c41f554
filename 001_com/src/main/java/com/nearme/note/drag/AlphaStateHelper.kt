/*
 * Applies drag-related looks to a View according to a TYPE value: it lowers the alpha, clears the
 * foreground, or lays a translucent cover over the view. setViewAlpha builds its cover as a
 * full-size bitmap filled with the mask color. setViewDragForeground instead builds a
 * rounded-rectangle drawable that copies the view's own corner radius. In both methods the restore
 * type only clears the foreground, so it removes a cover set by either method. Neither method
 * keeps any state between calls.
 */
package com.nearme.note.drag

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.View
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

object AlphaStateHelper {

    private const val TAG = "AlphaStateHelper"

    const val ALPHA_SHADOW_PAINT = 90

    private const val ALPHA_SHADOW_VIEW = 0.9f

    fun setViewAlpha(view: View, type: TYPE) {
        when (type) {
            TYPE.TYPE_SHADOW_VIEW -> {
                view.alpha = ALPHA_SHADOW_VIEW
            }
            TYPE.TYPE_RESTORE_ATTACHMENT_VIEW -> {
                view.foreground = null
            }
            TYPE.TYPE_CHECK_ATTACHMENT_VIEW -> {
                // Posted so the size is read after layout. A width or height of zero makes
                // createBitmap throw, and runCatching turns that into a log entry, leaving the
                // foreground unchanged.
                view.post {
                    runCatching {
                        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        val paint = Paint().apply {
                            color = view.context.getColor(R.color.drag_mask_color)
                            // Paint alpha runs from 0 to 255, so 90 draws the mask color at about
                            // 35% opacity (90 / 255 ≈ 0.35).
                            alpha = ALPHA_SHADOW_PAINT
                        }
                        canvas.drawRect(0f, 0f, view.width.toFloat(), view.height.toFloat(), paint)
                        view.foreground = BitmapDrawable(view.resources, bitmap)
                    }.onFailure {
                        NoteLoggers.untitledLogger
                            .log(Log.ERROR, TAG, "setViewAlpha error $it")
                    }
                }
            }
        }
    }

    fun setViewDragForeground(view: View, type: TYPE, pxRadio: Float? = null) {
        when (type) {
            TYPE.TYPE_SHADOW_VIEW -> {
                view.foreground = null
            }
            TYPE.TYPE_RESTORE_ATTACHMENT_VIEW -> {
                view.foreground = null
            }
            TYPE.TYPE_CHECK_ATTACHMENT_VIEW -> {
                // An explicit pxRadio skips the lookup. Otherwise a GradientDrawable background
                // gives its cornerRadius, a StateListDrawable gives the radius of its current
                // state when that is a GradientDrawable, and anything else (including no
                // background) gives -1f.
                var tmpPxRadio = pxRadio
                if (tmpPxRadio == null) {
                    tmpPxRadio = if (view.background is GradientDrawable) {
                        (view.background as GradientDrawable).cornerRadius
                    } else if (view.background is StateListDrawable) {
                        (view.background.current as? GradientDrawable)?.cornerRadius
                    } else {
                        -1f
                    } ?: -1f
                }
                (if (tmpPxRadio > 0) {
                    // Any radius of 0 or less, including the -1f fallback, yields null, so views
                    // without a positive radius get no cover at all.
                    tmpPxRadio!!
                } else null)?.let { radius ->
                    val drawable = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = radius
                        setColor(
                            view.resources.getColor(
                                R.color.drag_cover_color, view.context.theme
                            )
                        )
                    }
                    view.foreground = drawable
                }
            }
        }
    }

    enum class TYPE {
        TYPE_SHADOW_VIEW,
        TYPE_RESTORE_ATTACHMENT_VIEW,
        TYPE_CHECK_ATTACHMENT_VIEW
    }

}
