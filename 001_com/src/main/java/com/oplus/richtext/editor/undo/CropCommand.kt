/*
 * Undoable crop of a paint view between two rectangles. processUndoRedo picks the rectangle it
 * leaves and the one it goes to, and may restore the paint content through the view's undo or
 * redo. It then runs a 300 ms decelerating animation from the start rectangle to the end
 * rectangle. When the animation ends, its listener gets an UndoRedoCommand built from the same
 * rectangles and direction. UndoManager2 calls processUndoRedo as it moves commands between its
 * stacks.
 */
package com.oplus.richtext.editor.undo

import android.animation.ValueAnimator
import android.graphics.Rect
import android.util.Log
import android.view.animation.DecelerateInterpolator
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.AnimationEndListener
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.PaintAnimationUpdateListener

class CropCommand(
    @JvmField val paintView: CoverPaintView?,
    val oldRect: Rect,
    val newRect: Rect,
    callback: UndoManager2,
) {
    /**
     * Commands that share this id form one step, and UndoManager2 undoes or redoes adjacent
     * commands with the same id together.
     */
    var commandId: Int = 0
    @JvmField val callback: CommandStateListener = callback

    fun processUndoRedo(
        isUndo: Boolean,
    ) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "CropCommand",
            "Start processUndoRedo $isUndo, oldRect $oldRect, newRect $newRect"
        )
        if (isUndo) {
            this.callback.notifyCommandState(true)
        } else {
            this.callback.notifyCommandState(true)
        }
        // Undo goes from newRect back to oldRect, and redo goes from oldRect to newRect.
        val startRect =
            if (isUndo) {
                this.newRect
            } else {
                this.oldRect
            }
        val endRect =
            if (isUndo) {
                this.oldRect
            } else {
                this.newRect
            }
        // For example, undo with oldRect.bottom 800 and newRect.bottom 600 gives 800 - 600 = 200 >
        // 0, so the restore is skipped. Redo of the same command gives 600 - 800 = -200, so it
        // restores at once.
        val endBottom: Int = endRect.bottom
        val bottom: Int = startRect.bottom

        // The paint content is restored up front unless the crop area grows downwards
        if ((endBottom - bottom) <= 0) {
            if (isUndo) {
                this.paintView?.undo()
            } else {
                this.paintView?.redo()
            }
        }

        val paintView = this.paintView

        // Without a paint view nothing is animated and no UndoRedoCommand is created.
        if (paintView != null) {
            // The end rectangle is passed first and the start rectangle second.
            val undoRedoCommand = UndoRedoCommand(endRect, startRect, this, isUndo)
            ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                this.duration = 300L
                interpolator = DecelerateInterpolator()
                addUpdateListener(PaintAnimationUpdateListener(startRect, endRect, paintView, 0))
                addListener(AnimationEndListener(undoRedoCommand))
                start()
            }
        }
    }
}
