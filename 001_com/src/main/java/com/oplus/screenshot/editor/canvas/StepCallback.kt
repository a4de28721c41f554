/*
 * Single-method interface, so a lambda can stand for a step sink.
 */
package com.oplus.screenshot.editor.canvas

fun interface StepCallback {
    fun onStep(step: Int, tag: String)
}
