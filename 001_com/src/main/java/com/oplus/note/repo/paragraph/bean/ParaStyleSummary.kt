/*
 * Room entity for one row of note_paragraph_style; the composite key of id plus condition lets one
 * style id appear once per condition, with condition defaulting to "1080P". detail, condition,
 * data1 and data2 are marked @Transient, which keeps their fields out of serializers that skip
 * transient fields.
 */
package com.oplus.note.repo.paragraph.bean

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore

@Entity(tableName = "note_paragraph_style", primaryKeys = ["id", "condition"])
data class ParaStyleSummary(
    @ColumnInfo
    val aid: String = "",
    @ColumnInfo
    val id: String = "",
    @ColumnInfo
    val md5: String = "",
    @ColumnInfo
    val name: String = "",
    @ColumnInfo
    val preview: String = "",
    @ColumnInfo
    val url: String = "",
    @ColumnInfo
    val versionCode: Int = 0,
    @ColumnInfo
    val structVersion: String = "",
    @ColumnInfo
    val section: String = "",
    @ColumnInfo
    @Transient
    val detail: String? = null,
    @ColumnInfo
    @Transient
    val condition: String = "1080P",
    @ColumnInfo
    val thumbnail: String = "",
    @ColumnInfo
    val thumbnailBlack: String = "",
    @ColumnInfo
    @Transient
    val data1: String = "",
    @ColumnInfo
    @Transient
    val data2: String = ""
) {
    /**
     * No-arg constructor that Room ignores; it yields an instance with every default.
     */
    @Ignore
    constructor() : this("")

    /** Font and doodle styles are stored and downloaded under their style id. */
    val fontId: String
        get() = id

    /**
     * True only when detail is neither null nor empty.
     */
    fun hasDetail(): Boolean {
        return !TextUtils.isEmpty(detail)
    }
}
