/*
 * Links a part number to its eTag; data-class equality compares both fields.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class PartTag(
    val partNumber: Int,
    val eTag: String
)
