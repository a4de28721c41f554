/*
 * Holds one piece of shared content: a type code plus optional text, image URI, share result, size
 * and media file info. It also has helpers to classify the item and to test whether it carries
 * anything.
 */
package com.nearme.note.activity.richedit

import android.net.Uri
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.nearme.note.model.ShareResult
import com.oplus.note.external.MediaFileInfo

data class ShareData(
    var type: Int = TYPE_TEXT,
    var text: Editable? = null,
    val img: Uri? = null,
    val dataResult: ShareResult? = null,
    val width: Int = 0,
    val height: Int = 0,
    val mediaFile: MediaFileInfo? = null
) {
    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMG = 1
        const val TYPE_CARD = 2
        const val TYPE_VIDEO = 3
        const val TYPE_AUDIO = 4
        const val TYPE_DOCUMENT = 5

        /**
         * Text is an empty builder rather than null, so isEmpty() is true and text can be edited
         * without a null check.
         */
        fun emptyInstance(): ShareData {
            return ShareData(TYPE_TEXT, SpannableStringBuilder.valueOf(""))
        }
    }

    /**
     * TYPE_TEXT and TYPE_CARD return false here, as does any code not declared above.
     */
    fun isAttachmentType(): Boolean {
            return type == TYPE_IMG ||
                type == TYPE_AUDIO ||
                type == TYPE_VIDEO ||
                type == TYPE_DOCUMENT
    }

    /**
     * Whitespace-only text counts as empty because it is trimmed first; type, width and height are
     * not checked.
     */
    fun isEmpty(): Boolean {
        return TextUtils.isEmpty(text?.trim()) && img == null && dataResult == null && mediaFile == null
    }

    override fun toString(): String {
        return "ShareData(type=$type, text=$text, img=$img, dataResult=$dataResult,mediaFile=$mediaFile)"
    }
}
