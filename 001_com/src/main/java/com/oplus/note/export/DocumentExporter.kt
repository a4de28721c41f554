package com.oplus.note.export

import java.io.File

/** Renders an export into [targetFile]; 0 is success. */
interface DocumentExporter {
    fun processExport(targetFile: File): Int?
}
