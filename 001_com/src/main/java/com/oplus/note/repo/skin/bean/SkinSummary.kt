/*
 * Room entity and Gson model for one skin, keyed by id plus condition so one skin id can be stored
 * once per condition, with detail holding the skin's JSON detail.
 */
package com.oplus.note.repo.skin.bean

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore

/**
 * Transient fields stay Room columns, but default Gson settings skip them.
 */
@Entity(tableName = "note_skin", primaryKeys = ["id", "condition"])
data class SkinSummary(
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
    val thumbnail: String = "",

    @ColumnInfo
    val url: String = "",

    @ColumnInfo
    val versionCode: Int = 0,

    @ColumnInfo
    @Transient
    var detail: String? = null,

    /**
     * 换肤资源匹配条件
     */
    @ColumnInfo
    @Transient
    var condition: String = "1080P",

    // 预留
    @ColumnInfo
    @Transient
    val data1: String = "",

    // 预留
    @ColumnInfo
    @Transient
    val data2: String = ""
) {
    @Ignore
    constructor() : this("")

    /**
     * True only when detail is neither null nor empty.
     */
    fun hasDetail(): Boolean {
        return !TextUtils.isEmpty(detail)
    }
}
