/*
 * A parcelable note row with its id, type and recycle time read from the named Room columns.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class NoteSimpleItem(
    @ColumnInfo(name = "local_id")
    var id: String,
    @ColumnInfo(name = "type")
    val type: Int,
    @ColumnInfo(name = "recycle_time")
    var recycleTime: Long,
) : Parcelable {

    /**
     * Any type other than TYPE_TEXT or TYPE_PAINT makes both checks false.
     */
    fun isTextNote(): Boolean = type == TYPE_TEXT
    fun isPaintNote(): Boolean = type == TYPE_PAINT

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_PAINT = 1
    }
}
