/*
 * Identifies a chosen item by its page index and its position within that page, and orders items
 * by page first, then position.
 */
package com.nearme.note.paint.share

data class HandPaintChooseItemInfo(var pageIndex: Int, var itemPosition: Int) :
    Comparable<HandPaintChooseItemInfo> {
    companion object {
        private const val TAG = "HandPaintChooseItemInfo"
    }

    override fun compareTo(other: HandPaintChooseItemInfo): Int {
        if (this == other) return 0
        // Example: (1, 5) against (2, 0) gives -1, so the page decides before the position does.
        if (pageIndex - other.pageIndex != 0) {
            return pageIndex - other.pageIndex
        }
        return itemPosition - other.itemPosition
    }

}
