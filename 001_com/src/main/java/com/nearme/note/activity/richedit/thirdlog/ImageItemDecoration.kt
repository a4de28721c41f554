package com.nearme.note.activity.richedit.thirdlog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * The gaps of a paragraph's image grid: [size] pixels between columns and between rows, painted in
 * [color]. The first row has no gap above it and the last column none on its right, so a grid of
 * n rows is n images plus n - 1 gaps high.
 */
class ImageItemDecoration private constructor(private val size: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? StaggeredGridLayoutManager)?.spanCount ?: 1
        val spanIndex = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex ?: 0
        val position = parent.getChildAdapterPosition(view)
        outRect.set(
            0,
            if (position >= spanCount) size else 0,
            if (spanIndex < spanCount - 1) size else 0,
            0
        )
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val offsets = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, offsets)
            canvas.drawRect(child.right.toFloat(), offsets.top.toFloat(), offsets.right.toFloat(), offsets.bottom.toFloat(), paint)
            canvas.drawRect(offsets.left.toFloat(), offsets.top.toFloat(), offsets.right.toFloat(), child.top.toFloat(), paint)
        }
    }

    /** Collects the gap's colour and size. */
    class Builder(private val context: Context) {
        private var color = 0
        private var size = 0

        fun color(@ColorRes colorRes: Int): Builder = apply { color = context.getColor(colorRes) }

        fun size(sizePx: Int): Builder = apply { size = sizePx }

        fun build(): ImageItemDecoration = ImageItemDecoration(size, color)
    }
}
