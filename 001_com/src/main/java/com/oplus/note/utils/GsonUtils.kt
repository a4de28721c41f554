/*
 * Shares one Gson built without HTML escaping and offers JSON helpers. mergeJsonWithObject
 * serializes an object with that Gson and passes it to mergeJsonStrings. There, the second input's
 * keys override the first's, except a nested speechLogExtra object, which is merged key by key.
 * mergeJsonObject shallow-merges two parsed objects.
 */
package com.oplus.note.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oplus.note.logger.NoteLoggers

object GsonUtils {
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    fun toJsonString(value: Any): String {
        return gson.toJson(value)
    }

    fun <T> fromJson(json: String, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }

    @JvmStatic
    fun isEmptyJsonArray(jsonStr: String): Boolean = runCatching {
        val jsonElement = JsonParser.parseString(jsonStr)
        val jsonArr: JsonArray? = jsonElement?.asJsonArray
        jsonArr != null && jsonArr.size() == 0
    }.getOrDefault(false)

    fun mergeJsonStrings(jsonStr1: String?, jsonStr2: String?, maybeHasExtra: Boolean = true): String {
        // An empty side returns the other one unparsed; only two non-empty inputs are parsed.
        if (jsonStr1.isNullOrEmpty()) {
            return jsonStr2 ?: ""
        }
        if (jsonStr2.isNullOrEmpty()) {
            return jsonStr1
        }
        return try {
            val json1 = JsonParser.parseString(jsonStr1).asJsonObject
            val json2 = JsonParser.parseString(jsonStr2).asJsonObject
            for (key in json2.entrySet()) {
                // Example: json1 {"a":1,"speechLogExtra":{"x":1,"y":2}} and json2
                // {"speechLogExtra":{"y":3}} give {"a":1,"speechLogExtra":{"x":1,"y":3}}; with
                // maybeHasExtra false the nested x would be lost.
                if (maybeHasExtra && key.key == "speechLogExtra") {
                    var speechLogExtra1 = key.value?.toString()
                    if (speechLogExtra1.isNullOrEmpty()) {
                        continue
                    }
                    var speechLogExtra2 = json1.get(key.key)?.toString()
                    if (speechLogExtra2.isNullOrEmpty()) {
                        json1.add(key.key, JsonObject().let { jsonObject ->
                            for (key2 in JsonParser.parseString(speechLogExtra1).asJsonObject.entrySet()) {
                                jsonObject.add(key2.key, key2.value)
                            }
                            jsonObject
                        })
                    } else {
                        json1.add(key.key, JsonParser.parseString(speechLogExtra2).asJsonObject.let { jsonObject ->
                            for (key2 in JsonParser.parseString(speechLogExtra1).asJsonObject.entrySet()) {
                                jsonObject.add(key2.key, key2.value)
                            }
                            jsonObject
                        })
                    }
                } else
                    json1.add(key.key, key.value)
            }
            // Any parse failure or non-object value, at the top level or under speechLogExtra,
            // returns an empty string.
            json1.toString()
        } catch (tr: Exception) {
            ""
        }
    }


    fun mergeJsonWithObject(origin: String?, obj: Any): String {
        return mergeJsonStrings(origin, toJsonString(obj), true)
    }

    fun JsonObject?.mergeJsonObject(origin: JsonObject?): String =
        if (this == null) "$origin" else if (origin == null) this.toString() else run {
            kotlin.runCatching {
                origin.entrySet().forEach {
                    this.add(it.key, it.value)
                }
                this.toString()
            }.onFailure {
                NoteLoggers.untitledLogger.debug("ExtraJsonHelper", "error ,${it.message}")
            }.getOrDefault("")
        }
}
