/*
 * One-shot layout listener that reapplies a size change to the item being edited once the list
 * lays out again. It unregisters itself, stops if the fragment is gone, then passes the item's
 * rect when it is not empty. Otherwise it scrolls to the item and waits one more layout before
 * retrying by position. The skin window is refreshed with the current page whenever the outer
 * checks pass.
 */
package com.nearme.note.paint

import android.util.Log
import android.view.View
import com.oplus.note.logger.NoteLoggers

internal class SizeChangeOnNextLayoutListener(
    private val fragment: HandPaintNoteFragment,
    private val editPosition: Int,
    private val scale: Float,
    private val oldWidth: Int,
    private val newWidth: Int,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, l: Int, t: Int, r: Int, b: Int,
        oldL: Int, oldT: Int, oldR: Int, oldB: Int
    ) {
        // Removing the listener first keeps it from firing on later layouts, including ones its
        // own work triggers.
        v.removeOnLayoutChangeListener(this)
        val rv = fragment.recyclerView ?: return
        if (!fragment.isAdded || fragment.isDetached || fragment.activity?.isFinishing == true) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "HandPaintNoteFragment",
                "sizeChange doOnNextLayout skip isAdded=${fragment.isAdded} isDet=${fragment.isDetached} fin=${fragment.activity?.isFinishing}"
            )
            return
        }
        val rect = fragment.getItemRect(editPosition)
        if (!rect.isEmpty) {
            fragment.performSizeChangeAndRestore(rect, scale, oldWidth, newWidth)
        } else {
            // 内层 OnLayoutChangeListener：scrollToPosition 触发的滚动布局完成后，再测量一次子 View
            rv.scrollToPosition(editPosition)
            rv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v2: View, l2: Int, t2: Int, r2: Int, b2: Int,
                    oldL2: Int, oldT2: Int, oldR2: Int, oldB2: Int
                ) {
                    v2.removeOnLayoutChangeListener(this)
                    if (!fragment.isAdded || fragment.isDetached || fragment.activity?.isFinishing == true) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG, "HandPaintNoteFragment",
                            "sizeChange doOnNextLayout(inner) skip unavailable"
                        )
                        return
                    }
                    // The position overload is used here, because the rect was empty before the
                    // scroll.
                    fragment.performSizeChangeAndRestore(editPosition, scale, oldWidth, newWidth)
                }
            })
        }
        fragment.skinWindow?.handleConfigurationChange(fragment.getCurrentPageNumber())
    }
}
