package com.nearme.note.paint.share

/**
 * Declares a callback for one item's chosen state changing, given its index, position and new
 * state.
 */
interface ItemChooseStateListener {
    fun chooseStateChange(index: Int, position: Int, state: Boolean)
}
