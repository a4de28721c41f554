/*
 * Reads a string value, giving an empty string when the key is absent.
 */
package com.nearme.note.util

import android.content.ContentValues

fun ContentValues.safeGetString(key: String): String {
    return if (containsKey(key)) {
        getAsString(key)!!
    } else {
        ""
    }
}
