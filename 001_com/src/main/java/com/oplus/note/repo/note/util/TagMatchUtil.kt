/*
 * Provides stateless matchers for space-separated class strings and semicolon-separated style
 * strings, and derives tag names from an attachment list. Class matching needs every exact class
 * and every prefix to be present. Style matching compares key and value with all spaces removed.
 * Attachment parsing returns at most two distinct tags.
 */
package com.oplus.note.repo.note.util

import com.oplus.note.repo.note.entity.Attachment
import kotlin.jvm.JvmStatic

object TagMatchUtil {
    @JvmStatic
    fun matchClasses(classString: String, exactClasses: List<String> = listOf(), fuzzyPrefixes: List<String> = listOf()): Boolean {
        val classes = classString.split(" ")
        // all() on an empty list is true, so with the default arguments any string matches; "item
        // active" with exact ["active"] and prefix ["it"] gives true.
        val exactMatch = exactClasses.all { classes.contains(it) }
        val fuzzyMatch = fuzzyPrefixes.all { prefix -> classes.any { it.startsWith(prefix) } }
        return exactMatch && fuzzyMatch
    }

    @JvmStatic
    fun matchStyleProperty(styleString: String, targetProperty: String, expectedValue: String): Boolean {
        val properties = styleString.split(";")
        for (property in properties) {
            // A value that itself contains a colon splits into more than two parts and is skipped;
            // the comparison is case-sensitive.
            val keyValue = property.split(":")
            if (keyValue.size == 2) {
                val key = keyValue[0].replace(" ", "")
                val value = keyValue[1].replace(" ", "")
                if (key == targetProperty.replace(" ", "") && value == expectedValue.replace(" ", "")) return true
            }
        }
        return false
    }

    @JvmStatic
    fun parseAttachmentTypes(attachments: List<Attachment>?): List<String> {
        val attachmentTags = mutableListOf<String>()
        // A null list yields an empty result, and each tag is added at most once.
        attachments?.forEach { attachment ->
            when {
                attachment.type == 7 || attachment.type == 8 -> {
                    // Types 7 and 8 are tagged only when their extra data holds card data.
                    if (attachment.extra?.cardData != null) {
                        if (!attachmentTags.contains("copyCombinedCard")) attachmentTags.add("copyCombinedCard")
                    }
                }

                attachment.type == 21 ||
                        attachment.type == 22 -> {
                    // 类型21的附件若其关联附件在列表中则不标记
                    if (attachment.type == 21 &&
                        attachments.any { it.attachmentId == attachment.subAttachment?.associateAttachmentId }
                    ) {
                        // Acts as continue for this attachment; type 22 is always tagged.
                        return@forEach
                    }
                    if (!attachmentTags.contains("record_mark")) attachmentTags.add("record_mark")
                }
            }
        }
        return attachmentTags
    }
}
