/*
 * Immutable style record: id, condition, version code and three path strings, all defaulting
 * empty.
 */
package com.oplus.note.repo.paragraph.bean

import androidx.annotation.Keep

@Keep
data class ParaStyle(
    val id: String = "",
    val cssPath: String = "",
    val naiPath: String = "",
    val naiConfPath: String = "",
    val condition: String = "",
    val versionCode: String = ""
)
