package com.oplus.note.repo.note.entity

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A bean read from JSON that keeps the JSON it was read from in source, so that keys the bean
 * does not model survive a read and write round trip.
 */
abstract class KeepSourceBean {
    @Transient
    open var source: String? = null

    /**
     * Writes the bean's non-null fields over the kept JSON, keeps the result as source and
     * returns it.
     */
    open fun updateSourceFromFields(): String {
        val merged = runCatching { JsonParser.parseString(source).asJsonObject }.getOrNull() ?: JsonObject()
        Gson().toJsonTree(this).asJsonObject.entrySet().forEach { merged.add(it.key, it.value) }
        val json = merged.toString()
        source = json
        return json
    }

    override fun toString(): String = updateSourceFromFields()
}
