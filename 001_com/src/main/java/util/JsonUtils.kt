package util

import com.google.gson.Gson

/**
 * JSON text of a value, or null when it cannot be written.
 */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String? = runCatching { gson.toJson(value) }.getOrNull()
}
