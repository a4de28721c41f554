/*
 * Callback that reports a change from one integer state to another.
 */
package com.oplus.richtext.editor.view

interface StateChangeListener {
    fun onStateChange(oldState: Int, newState: Int)
}
