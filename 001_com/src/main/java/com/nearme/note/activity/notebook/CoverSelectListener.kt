/*
 * Reacts to a cover tap: ignores the already selected position, otherwise has the fragment show
 * that cover, records the position and redraws every item.
 */
package com.nearme.note.activity.notebook

class CoverSelectListener(
    private val adapter: NoteBookCoverAdapter,
    private val fragment: NoteBookEditPanelFragment
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        if (position == adapter.selectedPosition) {
            return
        }
        val binding = fragment.binding
        fragment.updateSelectedView(binding?.root, position)
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
    }
}
