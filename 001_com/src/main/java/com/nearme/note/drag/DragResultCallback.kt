/*
 * Receives the boolean outcome of a drag through onDragResult.
 */
package com.nearme.note.drag

interface DragResultCallback {
    fun onDragResult(success: Boolean)
}
