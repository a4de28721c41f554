/*
 * Holds one handwriting search result: its item entities and their text.
 */
package com.oplus.note.repo.note.entity

import androidx.annotation.Keep

@Keep
data class HandwritingSearchEntity(
    val itemList: List<ItemEntity>,
    val text: String
)
