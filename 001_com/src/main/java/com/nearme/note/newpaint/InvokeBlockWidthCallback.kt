/*
 * Parses a width string to Float for the callback; non-numeric text throws NumberFormatException.
 */
package com.nearme.note.newpaint

internal fun invokeBlockWidthCallback(callback: (Float) -> Unit, widthStr: String) {
    callback(widthStr.toFloat())
}
