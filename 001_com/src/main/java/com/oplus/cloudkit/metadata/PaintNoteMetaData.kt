/*
 * Holds a paint note's metadata as read-only data class fields; attachments stay raw Gson
 * JsonObject values.
 */
package com.oplus.cloudkit.metadata

import com.google.gson.JsonObject

/**
 * Every field has a default, so an empty constructor call is valid.
 */
data class PaintNoteMetaData(
    val id: String? = null,
    val title: String? = null,
    val contentId: String? = null,
    val folderId: String? = null,
    val createTime: Long = 0,
    val topTime: Long = 0,
    val recycleTime: Long = 0,
    val version: Int = 0,
    val extra: String? = null,
    val encrypted: Boolean = false,
    val firstImg: String? = null,
    val attachments: List<JsonObject>? = null,
    val updateTime: Long = 0
)
