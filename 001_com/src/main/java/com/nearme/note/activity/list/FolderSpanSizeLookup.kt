/*
 * Makes header and footer rows of the folder grid span the full row, while every other item takes
 * one column. It reads the fragment's adapter, so it needs initView to have run.
 */
package com.nearme.note.activity.list

import androidx.recyclerview.widget.GridLayoutManager

class FolderSpanSizeLookup(
    private val fragment: ChooseFolderPanelFragment,
    private val gridManager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (fragment.mAdapter.isHeaderView(position) || fragment.mAdapter.isFooterView(position)) {
            gridManager.spanCount
        } else {
            1
        }
    }
}
