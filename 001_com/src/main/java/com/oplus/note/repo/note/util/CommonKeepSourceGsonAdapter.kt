/*
 * Gson adapter for any KeepSourceBean type. On reading, it stores the full input JSON in the
 * bean's source. On writing, it emits the JSON text returned by updateSourceFromFields. It uses
 * its own plain Gson, which does not have this adapter registered, so it does not recurse into
 * itself. Errors are logged and give null. AttachmentExtraGsonAdapter extends it.
 */
package com.oplus.note.repo.note.util

import androidx.room.a_2
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.KeepSourceBean
import java.lang.reflect.Type

open class CommonKeepSourceGsonAdapter<T : KeepSourceBean>(private val tClass: Class<T>) :
    JsonSerializer<T>, JsonDeserializer<T> {

    companion object {
        private const val TAG = "CommonKeepSourceGsonAdapter"
    }

    private val gson = Gson()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): T? =
        json?.let { element ->
            runCatching {
                // A JSON null element parses to null, and then no source is set.
                val bean = gson.fromJson(element, tClass)
                bean?.apply {
                    // execute this line to generate 'source'
                    source = gson.toJson(json)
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
        src: T?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? =
        src?.let { bean ->
            runCatching {
                // updateSourceFromFields must return valid JSON text; otherwise the parse fails,
                // the error is logged, and null is written.
                JsonParser.parseString(bean.updateSourceFromFields())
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
