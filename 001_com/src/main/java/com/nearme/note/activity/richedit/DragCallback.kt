/*
 * Contract for a drag host: it says whether dragging is allowed, inserts dropped content in a
 * suspend call, and handles interception.
 */
package com.nearme.note.activity.richedit

import android.net.Uri
import android.view.DragEvent

interface DragCallback {
    fun canDrag(): Boolean

    suspend fun doDragInsertPic(type: Int, uri: Uri?, isMulti: Boolean, event: DragEvent?, isTargetTitle: Boolean = false, isFromBitchImageFinal:Boolean = false)

    fun doDragIntercept()
}
