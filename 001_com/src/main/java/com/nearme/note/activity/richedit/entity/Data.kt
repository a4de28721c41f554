/*
 * Holds one entry of rich-note content: a type code plus the payload for that type (text,
 * attachment or card) and display flags. Construction checks that the type carries the payload it
 * needs, and deepCopy produces a copy whose text and attachment are independent of the original.
 */
package com.nearme.note.activity.richedit.entity

import android.text.Editable
import android.text.SpannableStringBuilder
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PageResult

data class Data(
    var type: Int,
    var text: Editable? = null,
    var attachment: Attachment? = null,
    var card: PageResult? = null,
    var isSummary: Boolean = false,
    var isReplacing: Boolean = false,
    var isSelected: Boolean = false,
    var pageResultChanged : Boolean = false,
    var isHonrizontalRuler : Boolean = false,
    var backgroundType: String? = null
) {

    init {
        // The check runs only at construction, which includes copy(); reassigning the var fields
        // afterwards is not re-checked.
        checkIfValid()
    }

    private fun checkIfValid() {
        when {
            type == TYPE_TEXT && text != null -> {}
            type == TYPE_PHONE_HINT_TEXT && text != null -> {}
            type == TYPE_ATTACHMENT && attachment != null -> {}
            // The ruler flag accepts any type, even one with no payload.
            isHonrizontalRuler -> {}
            type == TYPE_CARD && card != null -> {}
            type == TYPE_OCR_HINT && text != null -> {}
            // The summary and loading types need no payload.
            type == TYPE_SUMMAY -> {}
            type == TYPE_COMBINED_CARD_LOADING -> {}
            else -> {
                // For example, Data(TYPE_ATTACHMENT) with a null attachment throws, and type 3,
                // which has no constant, always throws unless the ruler flag is set.
                throw IllegalArgumentException("Wrong init info with RichData.Data! type is $type")
            }
        }
    }

    fun deepCopy(): Data {
        // copy() alone would share the same Editable. SpannableStringBuilder copies both the
        // characters and the spans, while card is passed through unchanged and stays shared.
        val newText = text?.let { SpannableStringBuilder(it) }
        val newAttachment = attachment?.copy()
        // 返回新的 Data 对象
        return copy(
            text = newText,
            attachment = newAttachment
        )
    }

    fun isAttachment() : Boolean{
        return this.type == TYPE_ATTACHMENT
    }

    companion object {
        const val TYPE_TEXT = 0 //text
        const val TYPE_PHONE_HINT_TEXT = 1 //text
        const val TYPE_ATTACHMENT = 2 //attachment
        const val TYPE_CARD = 4 //card
        const val TYPE_OCR_HINT = 5 //text
        const val TYPE_SUMMAY = 6 //无数据,只做占位
        const val TYPE_COMBINED_CARD_LOADING = 7

        /**
         * Passes validation because the text is non-null even though it is empty.
         */
        fun emptyInstance() = Data(TYPE_TEXT, SpannableStringBuilder())
    }
}
