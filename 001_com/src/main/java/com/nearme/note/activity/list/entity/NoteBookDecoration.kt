/*
 * Extends the column spacing with one footer cell, which gets symmetric side margins instead of a
 * column offset. Footer detection counts header rows, the entries of mList and, when isMove is
 * true, one extra slot before the footer. All other cells use the parent's offsets.
 */
package com.nearme.note.activity.list.entity

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.nearme.note.MyApplication
import com.nearme.note.util.DensityHelper
import com.ixlalor.note.R

class NoteBookDecoration(panelWidth: Int, recyclerViewPadding: Int, spanCount: Int, headerCount: Int = 1,
    private val isMove:Boolean = true)
    : FoldItemDecoration(panelWidth, recyclerViewPadding, spanCount, headerCount) {

    var mFooterCount: Int = 0

    private var mFooterMargin = 0

    var mList: List<*>? = null

    init {

        mFooterCount = 1
        val pxSmallCircle = MyApplication.application.resources
                .getDimensionPixelSize(R.dimen.dp_3)
        // This runs after the parent's init, so the spacing already derived there keeps the
        // unreduced padding. Only the first column's offset, which reads the padding live, sees
        // this smaller value.
        this.recyclerViewPadding -= pxSmallCircle
    }

    private fun getNewNoteBookCount(): Int {
        return if (isMove) {
            1
        } else {
            0
        }
    }

    private fun getStartMargin(context: Context?): Int {
        context ?: return 0
        val w = DensityHelper.px2dip(context, mPanelWidth.toFloat())
        if (mFooterMargin <= 0) {
            // The margin is the pixel size of dp_8 above 360dp of panel width, else 0. A result of
            // 0 is not cached, so narrow panels recompute it on every call.
            mFooterMargin = if (w > DP_360) {
                context.resources.getDimensionPixelSize(R.dimen.dp_8)
            } else 0
        }
        return mFooterMargin
    }

    private fun isFooter(position: Int): Boolean {
        val size = mList?.size ?: 0
        // Example: with 1 header, 5 entries and isMove true, position 7 gives 0, which is a
        // footer.
        val i = position - mHeaderCount - size - getNewNoteBookCount()
        return i in 0 until mFooterCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isFooter(parent.getChildAdapterPosition(view))) {
            val margin = getStartMargin(view.context)
            outRect.left = margin
            outRect.right = margin
        } else super.getItemOffsets(outRect, view, parent, state)
    }

    companion object {
        private const val DP_360 = 360
    }
}
