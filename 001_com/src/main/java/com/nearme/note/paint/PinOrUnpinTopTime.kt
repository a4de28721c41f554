/*
 * Saves the current paint note, then returns the view model's pin-or-unpin result.
 */
package com.nearme.note.paint

class PinOrUnpinTopTime(private val fragment: HandPaintNoteFragment) {
    suspend operator fun invoke(): Long {
        fragment.savePaintAndPaintNote()
        return fragment.viewModel.pinOrUnpin()
    }
}
