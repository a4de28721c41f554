/*
 * Delegates to the fragment's refreshButtonsMenuState.
 */
package com.nearme.note.paint

fun NewPaintFragment.refreshPaintMenuState() {
    refreshButtonsMenuState()
}
