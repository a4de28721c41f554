/*
 * Parses a string into MimeType by exact match; for example "text/html" or "Text/Plain" become
 * UNKNOWN.
 */
package com.oplus.interconnect.share.sdk.data

fun String.toMimeType(): MimeType = when(this) {
    "link/*" -> MimeType.APP_LINK
    "text/plain" -> MimeType.TEXT
    "file/*" -> MimeType.FILE
    "image/*" -> MimeType.IMAGE
    "video/*" -> MimeType.VIDEO
    "exchange_info/*" -> MimeType.EXCHANGE_INFO
    "parameters/*" -> MimeType.PARAMETERS
    "audio/*" -> MimeType.AUDIO
    else -> MimeType.UNKNOWN
}
