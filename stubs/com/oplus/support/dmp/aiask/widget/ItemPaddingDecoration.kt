// Stand-in for the AI ask SDK's result panel padding (com.oplus.support.dmp.aiask.widget.ItemPaddingDecoration), written from its
// caller: rows keep a 16dp gap to the panel's sides, and picture cells (view type 7) a 2dp gap to their neighbours.
package com.oplus.support.dmp.aiask.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.support.dmp.aiask.utils.AIAskUtils

class ItemPaddingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val type = parent.adapter?.getItemViewType(position) ?: return
        if (type == PICTURE_TYPE) {
            val gap = AIAskUtils.dipToPxInt(2)
            outRect.left = gap
            outRect.right = gap
            outRect.bottom = 2 * gap
        } else {
            val side = AIAskUtils.dipToPxInt(16)
            outRect.left = side
            outRect.right = side
        }
    }

    private companion object {
        const val PICTURE_TYPE = 7
    }
}
