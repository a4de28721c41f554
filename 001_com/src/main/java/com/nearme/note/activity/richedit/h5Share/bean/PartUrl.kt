/*
 * Pairs a signUrl with its partNumber; equality and copy come from the data class.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class PartUrl(
    val signUrl: String,
    val partNumber: Int
)
