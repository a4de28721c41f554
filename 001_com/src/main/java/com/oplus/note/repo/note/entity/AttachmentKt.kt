/*
 * Returns the word characters after the file name's last dot, e.g. "a.b.mp3" gives "mp3"; only
 * null or empty names fall back to type.
 */
@file:JvmName("AttachmentKt")

package com.oplus.note.repo.note.entity

fun Attachment.getFileFormat(): String =
    fileName.takeIf { !it.isNullOrEmpty() }
        ?.run {
            val matchResult = Regex("\\.(\\w+)$").find(this)
            matchResult?.groupValues?.getOrNull(1) ?: ""
        } ?: run {
            when (type) {
                5 -> "mp3"
                else -> ""
            }
        }
