/*
 * Converts AttachmentExtra to and from JSON for Gson. On reading, it sets the object's source to
 * its attachmentExtra serialized back to JSON. An inner Gson handles the object itself and sends
 * each nested AttachmentFileMetaData through a CommonKeepSourceGsonAdapter, so the nested metadata
 * keeps its own source too. Errors in either direction are logged and give null instead of
 * throwing.
 */
package com.oplus.note.repo.note.util

import androidx.room.a_2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.AttachmentExtra
import com.oplus.note.repo.note.entity.AttachmentFileMetaData
import java.lang.reflect.Type

class AttachmentExtraGsonAdapter :
    CommonKeepSourceGsonAdapter<AttachmentExtra>(AttachmentExtra::class.java) {

    companion object {
        private const val TAG = "AttachmentExtraGsonAdapter"
    }

    /**
     * This Gson does not register this adapter, so parsing AttachmentExtra with it does not call
     * back into deserialize.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            AttachmentFileMetaData::class.java,
            CommonKeepSourceGsonAdapter(AttachmentFileMetaData::class.java)
        )
        .create()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AttachmentExtra? =
        json?.let { element ->
            runCatching {
                // A JSON null element parses to null here, so the apply block is skipped and null
                // is returned.
                val extra = gson.fromJson(element, AttachmentExtra::class.java)
                // The source holds only the attachmentExtra part serialized again, not the raw
                // input element.
                extra?.apply {
                    // execute this line to generate 'source'
                    source = gson.toJson(this.attachmentExtra)
                }
            }.onFailure { e ->
                a_2.c(
                    "deserialize error, ",
                    e,
                    NoteLoggers.untitledLogger,
                    3,
                    TAG
                )
            }.getOrNull()
        }

    override fun serialize(
        src: AttachmentExtra?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return src?.let { extra ->
            runCatching {
                // If asJsonObject throws because the tree is not an object, the error is caught
                // and null is written.
                gson.toJsonTree(extra).asJsonObject
            }.onFailure { e ->
                a_2.c(
                    "serialize error, ",
                    e,
                    NoteLoggers.untitledLogger,
                    3,
                    TAG
                )
            }.getOrNull()
        }
    }
}
