/*
 * Wraps a nullable list of text items and joins their labels into one string.
 */
package com.oplus.note.repo.note.entity

import androidx.annotation.Keep

@Keep
data class ItemDataEntity(
    var textList: MutableList<ItemEntity>?
) {
    fun isValid(): Boolean = !textList.isNullOrEmpty()

    /**
     * Labels are joined in list order with no separator; a null label or a null list adds nothing.
     */
    fun getItemText(): String {
        val stringBuilder = StringBuilder()
        textList?.forEach {
            stringBuilder.append(it.label ?: "")
        }
        return stringBuilder.toString()
    }
}
