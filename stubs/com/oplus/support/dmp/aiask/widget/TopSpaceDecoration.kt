// Stand-in for the AI ask SDK's top space decoration (com.oplus.support.dmp.aiask.widget.TopSpaceDecoration), written from its
// caller: the first row of the list keeps the given space (in pixels) above it.
package com.oplus.support.dmp.aiask.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TopSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space
        }
    }
}
