/*
 * Base for events that gather string pairs in data and report them through track.
 */
package com.heytap.nearx.net.track

abstract class TrackEvent() {
    companion object {
        @JvmField
        var apiInitialized = false
    }

    /**
     * LinkedHashMap keeps keys in the order they were first put.
     */
    val data = LinkedHashMap<String, String>()

    fun putIfNotNull(key: String, value: String?) {
        // A null value leaves any earlier value for that key in place.
        if (value != null) {
            data[key] = value
        }
    }

    abstract fun track()

}
