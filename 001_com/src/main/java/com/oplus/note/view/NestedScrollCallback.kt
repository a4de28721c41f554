/*
 * Implemented by child views that NestedScrollHelper attaches to a slot and then asks to consume
 * vertical pre-scroll.
 */
package com.oplus.note.view

interface NestedScrollCallback {
    fun onNestedChildAttached()
    fun onNestedPreScroll(yOffset: Int, consumed: IntArray)
}
