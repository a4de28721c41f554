/*
 * Pairs a note's export data with its document path and change flag.
 */
package com.oplus.note.export.doc

data class ExportDocData(
    val data: ExportNoteData,
    val docPath: String,
    val authority: String = "com.ixlalor.note.fileprovider",
    val isChanged: Boolean
)
