/*
 * Sets grid item offsets for a RecyclerView laid out by a GridLayoutManager. Every item gets the
 * same horizontal spacing on both edges. Rows get half the vertical spacing above and below,
 * except above the first row and below the last row. The per-edge horizontal spacing is computed
 * once and cached, and it is recomputed only when the parent's width minus its padding changes.
 */
package com.nearme.note.paint.share

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.util.Injector
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

class HandPaintItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    companion object {
        private const val TAG = "HandPaintItemDecoration"
        private const val DOUBLE = 2
    }

    private val verticalSpacing: Int
    private var cachedAvailableWidth: Int = 0
    private var cachedSpacingPerEdge: Int = 0

    init {
        val res = context.resources
        verticalSpacing = res.getDimensionPixelSize(R.dimen.dp_12)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Layout managers other than GridLayoutManager keep the offsets set by the super call.
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val spanCount = layoutManager.spanCount
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            NoteLoggers.untitledLogger.log(
                5,
                TAG,
                "getItemOffsets position:$position is illegal position."
            )
            return
        }

        val column = position % spanCount
        val row = position / spanCount
        val itemCount = state.itemCount
        // Ceiling division gives the row count. Example: 7 items over 3 spans gives (7 + 2) / 3 =
        // 3 rows, so the last row index is 2.
        val lastRowIndex = ((itemCount + spanCount - 1) / spanCount) - 1
        val isLastRow = row == lastRowIndex

        val contentWidth = parent.width - parent.paddingLeft - parent.paddingRight

        // A new content width clears the cached spacing, so the block below recomputes it for the
        // new width.
        if (cachedAvailableWidth != contentWidth) {
            cachedSpacingPerEdge = 0
            cachedAvailableWidth = contentWidth
        }

        if (cachedSpacingPerEdge <= 0) {
            val context = Injector.context
            val displaySpaceDimen = context.resources.getDimensionPixelSize(R.dimen.dp_12)
            // Example: content width 1000, 3 spans, dimen 36. Total item width is 108 and the
            // extra space is 892, or 297 per item. The remainder is 892 - 891 = 1, and 1 / 6 gives
            // 0, so each edge gets 18.
            val totalItemWidth = spanCount * displaySpaceDimen
            val totalExtraSpace = contentWidth - totalItemWidth
            val extraSpacePerItem = totalExtraSpace / spanCount
            // Leftover width that does not divide evenly is shared over both edges of every item
            val additionalSpacePerItem = totalExtraSpace - (extraSpacePerItem * spanCount)
            val addSpace = if (DOUBLE * spanCount > 0) additionalSpacePerItem / (DOUBLE * spanCount) else 0
            val spacingPerEdge = (displaySpaceDimen / DOUBLE) + addSpace
            cachedSpacingPerEdge = spacingPerEdge
        }

        val left = cachedSpacingPerEdge
        val right = cachedSpacingPerEdge

        outRect.left = left
        outRect.right = right
        // Half the vertical spacing on each side of a row boundary adds up to one full spacing
        // between rows.
        outRect.top = if (row == 0) 0 else verticalSpacing / DOUBLE
        outRect.bottom = if (isLastRow) 0 else verticalSpacing / DOUBLE

        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "getItemOffsets position:$position column:$column left:$left right:$right sum:${left + right} spacingPerEdge:$cachedSpacingPerEdge"
        )
    }
}
