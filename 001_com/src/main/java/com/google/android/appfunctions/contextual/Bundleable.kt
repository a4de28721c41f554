package com.google.android.appfunctions.contextual

import android.os.Bundle

/** Represents a type that can be serialized to a [Bundle] */
interface Bundleable {
    /**
     * Serializes the object to the given bundle.
     *
     * @param bundle The bundle to which the object will be serialized.
     * @param key The key under which the object will be stored in the bundle.
     */
    fun writeToBundle(bundle: Bundle, key: String)
}
