/*
 * Holds whether a selection exists, whether its animation started, and its bounds.
 */
package com.oplus.screenshot.editor.data

import android.graphics.Rect

class SelectionState {
    var selected = false
    var animStarted = false
    val bounds = Rect()
}
