/*
 * Widens each item by twice the cover start margin and then applies an equal negative offset on
 * both sides, so the item's layout footprint stays the cover width.
 */
package com.nearme.note.activity.notebook

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.util.DensityHelper
import com.ixlalor.note.R

class NoteBookItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val itemWidth =
            DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_width)
        val marginStart =
            parent.context.resources.getDimensionPixelOffset(R.dimen.book_cover_item_margin_start)
        // Negative offsets cancel out the margin added on both sides of the item width
        val offset = -marginStart
        outRect[offset, 0, offset] = 0
        // For example, with a width of 60 and a margin of 8, the view is 76 wide and the offsets
        // of -8 on each side leave a footprint of 60.
        view.layoutParams.width = itemWidth + 2 * marginStart
    }
}
