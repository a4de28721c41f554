/*
 * Callback contract with a single method, onClipExit, taking no arguments.
 */
package com.oplus.richtext.editor.view

interface ClipExitListener {
    fun onClipExit()
}
