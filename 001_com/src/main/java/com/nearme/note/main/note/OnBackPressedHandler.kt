/*
 * Contract for reacting to a back press with a Boolean result.
 */
package com.nearme.note.main.note

interface OnBackPressedHandler {
    fun onBackPressed(): Boolean
}
