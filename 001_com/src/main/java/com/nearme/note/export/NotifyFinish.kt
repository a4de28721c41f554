/*
 * Callback through which an uncaught-exception handler tells the PDF export to end.
 */
package com.nearme.note.export

interface NotifyFinish {
    fun exportPdfFinish()
}
