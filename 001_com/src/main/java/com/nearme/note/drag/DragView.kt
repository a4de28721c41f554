/*
 * Lets a view expose itself for dragging and toggle its drag-state UI.
 */
package com.nearme.note.drag

import android.view.View

interface DragView {

    val dragView: View

    fun updateDragUi(drag: Boolean)
}
