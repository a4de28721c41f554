package com.heytap.common.bean

import java.util.Locale

/**
 * Provide an expirable item list object.
 */
class ExpirableList<T> {

    /**
     * List of [T].
     */
    var items: MutableList<out T>? = null

    /**
     * Whether wrapped data are expired.
     */
    var expired: Boolean = false

    /**
     * A null list is reported as size 0; Locale.US keeps the digits ASCII regardless of device
     * locale.
     */
    override fun toString(): String {
        val size = items?.size ?: 0
        return String.format(Locale.US, "size:%d, expired:%b", size, expired)
    }
}
