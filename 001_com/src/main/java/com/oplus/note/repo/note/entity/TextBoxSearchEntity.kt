/*
 * Pairs an ItemEntity with a text string, and @Keep protects the class from code shrinking.
 */
package com.oplus.note.repo.note.entity

import androidx.annotation.Keep

@Keep
data class TextBoxSearchEntity(
    val item: ItemEntity,
    val text: String
)
