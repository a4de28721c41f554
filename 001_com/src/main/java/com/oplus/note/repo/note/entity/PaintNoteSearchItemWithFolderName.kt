/*
 * Joins a paint note search row with its folder's name column and gives a display title.
 */
package com.oplus.note.repo.note.entity

import android.content.Context
import androidx.room.ColumnInfo
import androidx.room.Embedded
import com.oplus.note.baseres.R

data class PaintNoteSearchItemWithFolderName(
    @ColumnInfo(name = "name")
    var folderName: String,
    @Embedded
    val paintNoteSearchItem: PaintNoteSearchItem
) {

    fun getTitle(context: Context): String {
        val title = paintNoteSearchItem.title
        // Null or empty titles fall back to the localized handwriting label.
        if (title.isNullOrEmpty()) {
            return context.getString(R.string.memo_handwriting)
        }
        return title
    }

    companion object {
        const val NOTE_TYPE_PAINT_NOTE = 1
        const val NOTE_TYPE_RICH_NOTE = 0
    }
}
