/*
 * Carries the drag flag as a DiffUtil change payload, and equality follows isDrag.
 */
package com.nearme.note.drag

data class DragStatePayload(
    val isDrag: Boolean
)
