/*
 * Pairs an attachment's orgSrc and newSrc with optional asrId and noteId.
 */
package com.nearme.note.past

import androidx.annotation.Keep

@Keep
data class PasteAttachInfo(val orgSrc: String, val newSrc: String) {
    var asrId: String? = null
    var noteId: String? = null
}
