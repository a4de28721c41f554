/*
 * Merges JSON objects that hold extra fields. Each update key adds or replaces the matching
 * top-level key of the original, and keys found only in the original are kept. Typed values are
 * serialised with Gson before the merge. A parse failure inside the try block gives an empty
 * string instead of an exception.
 */
package com.oplus.note.todo.repository

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

object ExtraJsonHelper {
    // 关闭 HTML 转义，避免 ' = < >  " 等字符在json中被转义
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()


    /**
     * The merge is shallow, so a nested object under a shared key is replaced whole. Example:
     * original {"a":1,"b":2} with update {"b":3,"c":4} gives {"a":1,"b":3,"c":4}. When one side is
     * empty, the other is returned without being parsed.
     */
    private fun updateExtraMapJson(originalJson: String?, updateJson: String?): String {
        if (originalJson.isNullOrEmpty()) {
            return updateJson.orEmpty()
        }
        if (updateJson.isNullOrEmpty()) {
            return originalJson
        }
        return try {
            val originalMap = JsonParser.parseString(originalJson).asJsonObject
            val updateMap = JsonParser.parseString(updateJson).asJsonObject
            for ((key, value) in updateMap.entrySet()) {
                originalMap.add(key, value)
            }
            originalMap.toString()
        } catch (e: Exception) {
            ""
        }
    }

    fun <T> fromJson(json: String, clazz: Class<T>): T {
        return gson.fromJson(json, clazz)
    }


    fun <T> updateExtraMapJson(
        originalJson: String?,
        map: Map<String, T>,
    ): String {
        // An empty map returns the original unchanged, with null turned into an empty string.
        if (map.isEmpty()) return originalJson ?: ""
        if (originalJson.isNullOrEmpty()) {
            return gson.toJson(map)
        }
        return try {
            val originalMap = JsonParser.parseString(originalJson).asJsonObject
            for ((key, value) in map) {
                originalMap.add(key, gson.toJsonTree(value))
            }
            originalMap.toString()
        } catch (e: Exception) {
            ""
        }
    }

    fun <T> updateExtraMapJson(
        originalJson: String?,
        extra: T
    ): String {
        // The value is serialised first, so its fields become the update keys. Gson leaves out
        // transient fields, and by default it also leaves out null fields.
        return updateExtraMapJson(originalJson, gson.toJson(extra))
    }

    fun <T> updateExtraJson(
        original: T,
        update: T
    ): String {
        // Because null fields are left out, a null field in update keeps the original's value for
        // that key.
        return updateExtraMapJson(gson.toJson(original), gson.toJson(update))
    }
}
