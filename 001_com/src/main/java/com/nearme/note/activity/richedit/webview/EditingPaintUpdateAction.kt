/*
 * Reconciles the fragment's paint view with a new visible paint rectangle sent by the web editor.
 * While the paint view is scrolling, it may scroll the view so that an off-screen rect comes back
 * into the rendered area. Otherwise it copies a changed rect into the presenter, the editing info
 * and the paint view, then re-lays out the paint content.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import android.graphics.RectF
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.PaintInfo
import kotlin.math.abs

/**
 * Wraps lambda captured from [onEditingPaintUpdated]
 */
internal class EditingPaintUpdateAction(
    private val updatedPaintInfo: PaintInfo,
    private val fragment: WVNoteViewEditFragment,
    private val currEditingPaintInfo: PaintInfo
) {

    fun run() {
        // The float rect is rounded outward to whole pixels, so the integer Rect fully covers it.
        // The value is null when the update carries no rect.
        val newRect = updatedPaintInfo.visibleRect?.let {
            Rect().apply { it.roundOut(this) }
        }

        val paintView = fragment.mPaintView
        if (paintView == null) {
            return
        }
        // The scrolling branch scrolls the view only when the rect is off-screen, the canvas is
        // not being touched and nothing is selected.
        if (fragment.mPaintView?.isScrolling == true) {
            if (newRect != null) {
                if (fragment.mPaintView?.isRectVisible(newRect) == false) {
                    val newPaintPresenter = fragment.newPaintPresenter
                    if (fragment.mPaintView?.isScrolling == true && newPaintPresenter != null && !newPaintPresenter.touchCanvas) {
                        val rendRect = fragment.mPaintView?.rendRect
                        // Distance needed to bring the new rect back inside the rendered area
                        val scroll = if (rendRect != null) {
                            // The value is negative when the rect sits above the rendered area and
                            // positive when it sits below. For example, newRect.top 100 and
                            // rendRect.top 120 give -20.
                            if (newRect.top < rendRect.top) {
                                (newRect.top - rendRect.top).toInt()
                            } else if (newRect.bottom > rendRect.bottom) {
                                (newRect.bottom - rendRect.bottom).toInt()
                            } else 0
                        } else 0

                        // Shifts of 5 pixels or less leave the view unchanged. A value of -20
                        // passes, and the view scrolls by -20.
                        if (scroll != 0 && abs(scroll) > 5) {
                            val paintView2 = fragment.mPaintView
                            if (paintView2?.getSelectedRect() == null) {
                                NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "onEditingPaintUpdated, newRect:$newRect, currRect:${currEditingPaintInfo.visibleRect}, rend: $rendRect")
                                fragment.mPaintView?.apply {
                                    scrollFromGesture(scroll)
                                    paintVisibleRect = newRect
                                    redraw(newRect, fromScroll = true)
                                }
                            }
                        }
                    }
                }
                // This runs whenever a rect arrived during scrolling, whether or not a scroll
                // happened.
                fragment.mPaintView?.setScroRect(false)
            }
        } else if (newRect != null && fragment.mPaintView != null) {
            // A missing rendered rect becomes an empty RectF, so any rect with a top or height
            // beyond 1 counts as changed.
            val rendRect2 = fragment.mPaintView?.rendRect ?: RectF()
            // Differences of up to 1 pixel in height or top count as equal. For example, a height
            // of 300 against 299.5 triggers no update.
            if (Math.abs(newRect.height() - rendRect2.height()) > 1.0f || Math.abs(newRect.top - rendRect2.top) > 1.0f) {
                NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "onEditingPaintUpdated, newRect:$newRect, currRect:${currEditingPaintInfo.visibleRect}, rend: $rendRect2")

                // The new rect is mirrored into the presenter and the fragment's editing info
                // before the paint view is re-laid out.
                fragment.newPaintPresenter?.newPaintRect?.set(newRect)
                fragment.editingPaintInfo?.visibleRect?.set(newRect)
                fragment.newPaintPresenter?.updatePaintVisibleRect(newRect)

                // The scale is read before calculateBlockScaleRatio runs.
                val scaleRatio = fragment.scaleUtils.currentScaleValue
                fragment.mPaintView?.apply {
                    fragment.calculateBlockScaleRatio(this)
                    fragment.insertPaintRectAndScale(this, newRect, !this.isSpanEditing())
                    fragment.mRichRecyclerView?.let {
                        // This stores the rect's top in unscaled content coordinates. For example,
                        // scrollY 400, top 200 and scale 2 give 300.
                        fragment.newPaintPresenter?.lastRectTopDistance = (it.scrollY + newRect.top) / scaleRatio
                    }
                    updatePaintContent(
                        newRect, fragment.editingPaintInfo?.topContentInfo, fragment.editingPaintInfo?.bottomContentInfo, isNewInserted = fragment.editingPaintInfo?.isNewInserted
                    )
                }
            }
        }
    }
}
