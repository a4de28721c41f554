/*
 * Merges JSON arrays of attachment extras, where each element carries a fileMetaData object with a
 * type and an id, and reads one element's fileMetaData back out. updateExtraJsonArray serializes
 * the new extra with a Gson that keeps source on AttachmentFileMetaData, then passes the old and
 * new strings to updateExtraArrayJson. That method groups both arrays by type and replaces each
 * type's group with the new one. It drops an old type that the new array lacks only if its number
 * is at most attachmentMaxSupportType. For ids present in both arrays, it merges the metadata
 * through GsonUtils.mergeJsonObject.
 */
package com.oplus.note.repo.note.util

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.AttachmentFileMetaData
import com.oplus.note.utils.GsonUtils

object AttachmentExtraJsonHelper {

    private const val TAG = "AttachmentExtraJsonHelper"

    /**
     * Returns the element's fileMetaData as JSON text. Input that is not an array, an index out of
     * range, or a missing field all yield an empty string.
     */
    fun deliverFileMetaDataSource(totalSource: String, index: Int): String =
        runCatching {
            JsonParser.parseString(totalSource)?.asJsonArray?.get(index)?.asJsonObject?.get(
                "fileMetaData"
            )?.toString() ?: ""
        }.onFailure { e ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deliverFileMetaDataSource:error_" + e.message)
        }.getOrDefault("")

    fun <T> updateExtraJsonArray(
        attachmentMaxSupportType: Int,
        sourceExtra: String?,
        extra: T?,
        recovery: Boolean = false
    ): String {
        // disableHtmlEscaping keeps characters such as < and = literal in the stored string
        // instead of escaping them as unicode.
        val gson = GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(
                AttachmentFileMetaData::class.java,
                CommonKeepSourceGsonAdapter<AttachmentFileMetaData>(AttachmentFileMetaData::class.java)
            )
            .create()

        return updateExtraArrayJson(
            attachmentMaxSupportType, sourceExtra, extra?.let {
                gson.toJson(it)
            },
            recovery
        )
    }

    private fun updateExtraArrayJson(
        attachmentMaxSupportType: Int,
        sourceExtra: String?,
        newExtra: String?,
        recovery: Boolean
    ): String {
        // With no old extras, the new array is taken as it is, or "[]" if there is none.
        if (sourceExtra.isNullOrEmpty() || GsonUtils.isEmptyJsonArray(sourceExtra)) {
            return newExtra ?: "[]"
        }

        // With no new extras, recovery clears the list to "[]"; otherwise the old array stays
        // unchanged.
        if (newExtra.isNullOrEmpty() || GsonUtils.isEmptyJsonArray(newExtra)) {
            return if (recovery) "[]" else sourceExtra
        }

        return runCatching {
            val oldJsonArray = JsonParser.parseString(sourceExtra)?.asJsonArray
            val newJsonArray = JsonParser.parseString(newExtra)?.asJsonArray

            // group the new extras by their file type
            val newExtraMap: MutableMap<String, ArrayList<JsonElement>> = mutableMapOf()
            // Elements that are not JSON objects are not grouped, so they do not appear in the
            // result.
            newJsonArray?.forEach { jsonElement ->
                if (jsonElement.isJsonObject) {
                    jsonElement.asJsonObject.get("fileMetaData").let { fileMetaDataElement ->
                        if (fileMetaDataElement.isJsonObject) {
                            // The type is a numeric string, because it is parsed with toInt below.
                            val type = fileMetaDataElement.asJsonObject.get("type").asString
                            newExtraMap.getOrPut(type) { ArrayList() }.add(jsonElement)
                        }
                    }
                }
            }

            // group the source extras by their file type
            val sourceExtraMap: MutableMap<String, ArrayList<JsonElement>> = mutableMapOf()
            oldJsonArray?.forEach { jsonElement ->
                if (jsonElement.isJsonObject) {
                    jsonElement.asJsonObject.get("fileMetaData").let { fileMetaDataElement ->
                        if (fileMetaDataElement.isJsonObject) {
                            val type = fileMetaDataElement.asJsonObject.get("type").asString
                            sourceExtraMap.getOrPut(type) { ArrayList() }.add(jsonElement)
                        }
                    }
                }
            }

            // drop supported types that are missing from the new extras; unsupported ones are kept
            val newMap = sourceExtraMap.toMutableMap()
            // Example with attachmentMaxSupportType 2, old types {1, 3} and new types {2}: type 1
            // is missing and supported, so it is removed; type 3 is above the limit, so it is
            // kept; type 2 is added below. The result holds groups 3 and 2.
            newMap.keys.minus(newExtraMap.keys).filter { type ->
                type.toInt() <= attachmentMaxSupportType
            }.forEach { type ->
                newMap.remove(type)
            }
            newExtraMap.forEach { (type, extraArray) ->
                val containsKey = newMap[type] != null
                // The whole group is replaced, so old elements whose id does not appear in the new
                // group are discarded.
                newMap[type] = extraArray

                // containsKey is read before the assignment, so it tells whether the old array
                // already had this type.
                if (containsKey) {
                    // associateBy keys the metadata by id and keeps the last entry when an id
                    // repeats.
                    val sourceFileMetaDataMap =
                        sourceExtraMap[type]?.map { it.asJsonObject["fileMetaData"].asJsonObject }
                            ?.associateBy { it["id"].asString }

                    val newFileMetaDataMap =
                        newMap[type]?.map { it.asJsonObject["fileMetaData"].asJsonObject }
                            ?.associateBy { it["id"].asString }?.toMutableMap()

                    newFileMetaDataMap?.forEach { (key, value) ->
                        if (sourceFileMetaDataMap?.containsKey(key) == true) {
                            // For an id found in both arrays, the old and new metadata are merged
                            // by mergeJsonObject, and its string result is parsed back into an
                            // object.
                            newFileMetaDataMap[key] = JsonParser.parseString(
                                with(GsonUtils) {
                                    sourceFileMetaDataMap[key].mergeJsonObject(value)
                                }
                            ).asJsonObject
                        }
                    }

                    // Writes the merged metadata back into each new element in place. These are
                    // the same objects stored in newMap, so the output sees the change.
                    newMap[type]?.forEach { jsonElement ->
                        val id = jsonElement.asJsonObject["fileMetaData"]?.asJsonObject?.get("id")
                            ?.asString
                        val metaData = id?.let { newFileMetaDataMap?.get(it) }
                        metaData?.let {
                            jsonElement.asJsonObject.add("fileMetaData", it)
                        }
                    }
                }
            }
            // The output follows map order: surviving old types first, in their old order, then
            // the types first seen in the new array.
            JsonArray().apply {
                newMap.values.forEach { extraArray ->
                    extraArray.forEach { jsonElement ->
                        add(jsonElement)
                    }
                }
            }.toString()
        }.onFailure { e ->
            NoteLoggers.untitledLogger.error(
                "updateExtraArrayJson",
                "error, " + e.message
            )
        }.getOrNull() ?: ""
    }
}
