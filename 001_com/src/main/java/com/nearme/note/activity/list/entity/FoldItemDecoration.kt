/*
 * Sets the horizontal start offset of each cell in a grid RecyclerView so that columns of
 * fixed-width notebook covers spread across a panel. The constructor derives the spacing values
 * once, from panel width, span count, padding and the cover width dimension. getItemOffsets then
 * picks one of these values by column and writes it to the left edge, or to the right edge in RTL.
 */
package com.nearme.note.activity.list.entity

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.nearme.note.util.DensityHelper
import com.ixlalor.note.R
import com.oplus.richtext.core.utils.RichUiHelper

open class FoldItemDecoration(
    val mPanelWidth: Int,
    var recyclerViewPadding: Int,
    private val mSpanCount: Int,
    var mHeaderCount: Int = 0) :
    RecyclerView.ItemDecoration() {

    var mItemSpace = 0
    var mTwoItemSpacing = 0
    var  mFirstOffSize = 0 // 最后一列的偏移

    init {
        val notebookItemWidth = DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_width)
       val itemSpace = mPanelWidth / mSpanCount - notebookItemWidth
        mFirstOffSize = itemSpace - recyclerViewPadding
        mItemSpace = mPanelWidth / mSpanCount - notebookItemWidth
        // 去掉两侧 padding 后每列剩余的间隙
        var twoItemSpace = (mPanelWidth - recyclerViewPadding * 2) / mSpanCount - notebookItemWidth
        // Example: panel 1000, 4 spans, cover 200 and padding 20 give mItemSpace 50, mFirstOffSize
        // 30, twoItemSpace 40 and mTwoItemSpacing 40 + 40/3 = 53.
        mTwoItemSpacing = twoItemSpace + twoItemSpace / (mSpanCount - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (mSpanCount > 5)
            return
        // Header positions give negative values, and Kotlin's % keeps the sign, so they fall to
        // the else branch with offset 0.
        val i = parent.getChildAdapterPosition(view) - mHeaderCount

        val index = i % mSpanCount
        // 按所在列计算水平偏移
        val offset = when (index) {
            FOLDER_ITEM_INDEX_0 -> recyclerViewPadding
            // This is matched before indices 1 to 3, so with 4 spans index 3 takes this branch.
            // The example above then yields offsets 20, 23, 26 and 30.
            mSpanCount - 1 -> mFirstOffSize
            FOLDER_ITEM_INDEX_1 -> mTwoItemSpacing - mFirstOffSize
            FOLDER_ITEM_INDEX_2 -> mTwoItemSpacing - (mItemSpace - (mTwoItemSpacing - mFirstOffSize))
            FOLDER_ITEM_INDEX_3 -> {
                val mFirstOff3Size: Int = mItemSpace - (mTwoItemSpacing - mFirstOffSize)
                mTwoItemSpacing - (mItemSpace - (mTwoItemSpacing - mFirstOff3Size))
            }
            else -> 0
        }
        if (RichUiHelper.isRtl) {
            outRect.right = offset
        } else {
            outRect.left = offset
        }

    }

    companion object {
        private const val FOLDER_ITEM_INDEX_0 = 0
        private const val FOLDER_ITEM_INDEX_1 = 1
        private const val FOLDER_ITEM_INDEX_2 = 2
        private const val FOLDER_ITEM_INDEX_3 = 3
    }
}
