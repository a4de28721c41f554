/*
 * A function object that forwards the bind result unchanged to the wrapped callback.
 */
package com.oplus.aipaint.open

internal class AttachPanelConnCallback(private val callback: (Boolean) -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        callback(p1)
    }
}
