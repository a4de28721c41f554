package com.oplus.note.export.doc

import android.content.Context
import com.oplus.note.export.ExportAgent

/**
 * Export agent taking ExportDocData and yielding an Int code paired with a String.
 */
interface DocExportAgent : ExportAgent<ExportDocData, Pair<Int, String>> {
    fun startExport(context: Context, export: String)
    fun cancelExport()
}
