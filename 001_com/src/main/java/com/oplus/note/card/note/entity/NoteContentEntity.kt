/*
 * Title, content and image fields that default to empty; imgPaths defaults to null.
 */
package com.oplus.note.card.note.entity

data class NoteContentEntity(
    val title: String = "",
    val content: String = "",
    val imgPath: String = "",
    val imgPaths: MutableList<String>? = null
)
