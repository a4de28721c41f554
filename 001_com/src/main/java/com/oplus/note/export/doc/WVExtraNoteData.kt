/*
 * Holds a note's raw title and text, plain text, page result URLs, attachment root and two string
 * maps.
 */
package com.oplus.note.export.doc

data class WVExtraNoteData(
    val rawTitle: String?,
    val rawText: String?,
    val plainText: String?,
    val pageResultUrl: List<String>?,
    val attachmentRootPath: String,
    val captureData: Map<String, String>,
    val combinedCardData: Map<String, String>
)
