/*
 * Rewrites uuid values inside a JSON file. replaceUuidsInLrc reads and parses the whole file,
 * replaceUuids swaps the mapped values in place throughout the tree, and the file is then
 * overwritten with compact default Gson output.
 */
package com.oplus.note.utils

import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.IOException
import kotlin.jvm.JvmStatic

object LrcUuidUtil {

    /**
     * 将uuid替换为新的uuid
     * 替换原文件
     */
    @JvmStatic
    @Throws(IOException::class)
    fun replaceUuidsInLrc(
        lrcPath: String,
        uuidMap: Map<String, String?>
    ) {
        val file = java.io.File(lrcPath)
        // Read, parse and write errors reach the caller, and a parse failure leaves the file
        // untouched.
        val fileContent = file.readText()
        val jsonElement: JsonElement = JsonParser.parseString(fileContent)
        replaceUuids(jsonElement, uuidMap)
        val updatedContent = Gson().toJson(jsonElement)
        java.io.File(lrcPath).writeText(updatedContent)
    }

    @VisibleForTesting
    @JvmStatic
    fun replaceUuids(jsonElement: JsonElement, uuidMap: Map<String, String?>) {
        when {
            jsonElement.isJsonObject -> {
                val jsonObject = jsonElement.asJsonObject
                for (entry in jsonObject.entrySet()) {
                    val key = entry.key
                    val value = entry.value
                    // A primitive of any kind, numbers included, matches by its string form, and a
                    // key mapped to null writes a JSON null. For example, with a→b,
                    // {"id":"a","x":[{"id":"a"}]} gets b in both places.
                    if (value.isJsonPrimitive && uuidMap.keys.contains(value.asString)) {
                        jsonObject.addProperty(key, uuidMap[value.asString])
                    } else {
                        replaceUuids(value, uuidMap)
                    }
                }
            }
            jsonElement.isJsonArray -> {
                val jsonArray = jsonElement.asJsonArray
                // Only object property values are replaced, so primitives that sit directly inside
                // an array stay as they are.
                for (item in jsonArray) {
                    replaceUuids(item, uuidMap)
                }
            }
        }
    }
}
