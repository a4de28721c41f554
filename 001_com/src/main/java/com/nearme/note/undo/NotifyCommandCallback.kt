/*
 * Callback through which a command reports a single boolean state flag.
 */
package com.nearme.note.undo

interface NotifyCommandCallback {
    fun notifyCommandState(start: Boolean)
}
