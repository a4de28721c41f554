/*
 * Moves the adapter's selection by redrawing the new and previous items, then storing the new
 * position as selected.
 */
package com.oplus.note.notebook.internal

internal class SelectionRefreshCallback(
    private val adapter: FolderListAdapter,
    private val curPosition: Int,
    private val prePosition: Int
) : () -> Unit {
    override fun invoke() {
        adapter.notifyItemChanged(curPosition)
        adapter.notifyItemChanged(prePosition)
        adapter.selectedPosition = curPosition
    }
}
