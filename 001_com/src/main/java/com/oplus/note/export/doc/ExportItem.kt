/*
 * Closed set of note body pieces: editable text, a path with position, or a blank.
 */
package com.oplus.note.export.doc

import android.text.Editable

sealed class ExportItem {
    class TextItem2(val text: Editable) : ExportItem()
    class PathItem(val path: String, val position: Int) : ExportItem()
    class BlankItem() : ExportItem()
}
