/*
 * Supplies the item count, selection, visibility and drag state that DragDiffCallBack reads.
 */
package com.nearme.note.drag

interface DragDiffDataProvider {
    fun itemCount(): Int

    fun isItemSelected(pos: Int): Boolean

    fun isVisible(pos: Int): Boolean

    fun isDrag(): Boolean
}
