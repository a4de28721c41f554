package com.oplus.note.export

import android.content.Context

/** Exports a note in one format: [I] is the note's data, [O] the result (a code and the file's path). */
interface ExportAgent<I, O> {
    /** Whether this export is offered here; [newStyle] asks for the current form of the export. */
    suspend fun isSupported(context: Context, newStyle: Boolean): Boolean

    /** Writes [input] out, named as [exportInfo] says; [exporter], where given, renders the file. */
    fun export(input: I, exportInfo: ExportInfo, exporter: DocumentExporter?): O
}
