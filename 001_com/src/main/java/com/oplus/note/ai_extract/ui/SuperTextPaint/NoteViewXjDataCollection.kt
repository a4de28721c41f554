package com.oplus.note.ai_extract.ui.SuperTextPaint

import org.json.JSONObject

/**
 * Packs recognized text as a reference that a chat can take.
 */
object NoteViewXjDataCollection {
    /** The OCR text and where it comes from, as a JSON reference. */
    @JvmStatic
    fun transOcrDataFromOcrToChat(text: String, source: String): String =
        JSONObject().put("source", source).put("content", text).toString()
}
