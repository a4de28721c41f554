package com.oplus.note.export.doc

import android.app.Activity
import android.content.Context
import com.oplus.note.export.ExportAgent

/**
 * Export agent taking ExportDocData and yielding an Int code paired with a String.
 */
interface DocExportAgent : ExportAgent<ExportDocData, Pair<Int, String>> {
    fun startExport(context: Context, export: String, updateTime: Long)
    fun cancelExport()

    /** Whether notes may be dragged out of [activity] as documents; null when it cannot tell. */
    fun checkPermission(activity: Activity): Boolean?
}
