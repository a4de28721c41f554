/*
 * Parses a JSON string into a given class with Gson. It returns null for null or empty input and
 * logs a warning when Gson itself yields null.
 */
package com.oplus.aiunit.aikit.base.utils

import android.util.Log
import com.google.gson.Gson

/**
 * @主要功能：JSON 解析
 */
object ParserUtil {

    @JvmStatic
    fun <T> parseJson(clazz: Class<T>, jsonSource: String?): T? {
        if (jsonSource.isNullOrEmpty()) {
            Log.e("LogUtil--ParserUtil", "jsonSource is empty or null")
            return null
        }
        return try {
            val gson = Gson()
            val result = gson.fromJson(jsonSource, clazz)
            if (result == null) {
                Log.w("LogUtil--ParserUtil", "json parsing returned null for class: ${clazz.simpleName}")
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(
                "LogUtil--ParserUtil",
                "Failed to parse JSON for class ${clazz.simpleName}: ${e.message}"
            )
            // Parse failures are logged and then rethrown, so callers must catch malformed JSON
            // themselves; null comes back only for empty input or a null Gson result.
            throw e
        }
    }
}
