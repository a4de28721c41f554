/*
 * A timestamped mark with optional text, an optional image URI and a number.
 */
package com.oplus.note.repo.note.entity

import androidx.annotation.Keep

@Keep
data class MarkItem(
    val timestamp: Long = 0L,
    val markText: String? = null,
    val imageUri: String? = null,
    var defaultNo: Int = 0
)
