/*
 * Adds a derived file extension to PaintAttachment and converts attachments to and from Gson
 * JsonObject. The JSON keys match the Room column names. md5 is not written, so a round trip
 * through toJsonObject and toPaintAttachment leaves md5 null.
 */
@file:JvmName("PaintAttachmentKt")

package com.oplus.note.repo.note.entity

import com.google.gson.JsonObject

val PaintAttachment.fileFormat: String
    get() = fileName.run {
        if (isEmpty()) {
            // audio attachments without a file name default to mp3
            if (type == 5) "mp3" else ""
        } else {
            "\\.(\\w+)$".toRegex().find(fileName)
                ?.groupValues
                ?.getOrNull(1)
                ?: ""
        }
    }

fun PaintAttachment.toJsonObject(): JsonObject {
    val attachJson = JsonObject()
    attachJson.addProperty("id", id)
    attachJson.addProperty("paint_note_id", paintNoteId)
    attachJson.addProperty("type", type)
    attachJson.addProperty("file_name", fileName)
    attachJson.addProperty("state", state)
    // Gson stores a null url, checkPayload or extra as JsonNull, which toPaintAttachment reads
    // back as null.
    attachJson.addProperty("url", url)
    attachJson.addProperty("checkPayload", checkPayload)
    attachJson.addProperty("extra", extra)
    return attachJson
}

/**
 * The keys id, paint_note_id, type, file_name and state must be present, because Gson's get
 * returns null for a missing key and the following asString or asInt call then throws. The last
 * three keys may be absent or JSON null.
 */
fun JsonObject.toPaintAttachment(): PaintAttachment {
    val id = get("id").asString
    val paintNoteId = get("paint_note_id").asString
    val type = get("type").asInt
    val fileName = get("file_name").asString
    val state = get("state").asInt
    val url = get("url")?.takeUnless { it.isJsonNull }?.asString
    val checkPayload = get("checkPayload")?.takeUnless { it.isJsonNull }?.asString
    val extra = get("extra")?.takeUnless { it.isJsonNull }?.asString
    return PaintAttachment(
        id = id,
        paintNoteId = paintNoteId,
        type = type,
        fileName = fileName,
        state = state,
        url = url,
        checkPayload = checkPayload,
        extra = extra,
    )
}
