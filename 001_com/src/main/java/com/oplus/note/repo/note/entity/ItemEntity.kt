/*
 * Describes one text item: its label, page and word indexes, position and size, with every field
 * nullable.
 */
package com.oplus.note.repo.note.entity

import androidx.annotation.Keep

@Keep
data class ItemEntity(
    var id: Long?,
    var label: String?,
    var pageIndex: Long?,
    var wordIndex: Long?,
    var width: Float?,
    var height: Float?,
    var x: Float?,
    var y: Float?
)
