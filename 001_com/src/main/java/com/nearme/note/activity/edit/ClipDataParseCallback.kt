/*
 * Declares the callbacks that parsed clipboard or drag data uses to insert text or a picture, and
 * to warn when the note's image limit is reached.
 */
package com.nearme.note.activity.edit

import android.net.Uri
import android.view.DragEvent

interface ClipDataParseCallback {
    fun insertClipDataText(text: CharSequence?)

    suspend fun insertClipDataPic(
        type: Int,
        uri: Uri?,
        isMulti: Boolean,
        event: DragEvent?,
        isTargetTitle: Boolean = false,
        isFromBitchImageFinal: Boolean = false
    )

    fun showToastNoteReachMaximumImageNumber()
}
