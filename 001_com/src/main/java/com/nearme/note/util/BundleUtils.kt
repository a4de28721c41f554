package com.nearme.note.util

import android.os.Bundle

// Values read from a bundle that another app sent: a missing key, a value of another type or a
// bundle that cannot be unparcelled gives the default instead of an exception.

fun getString(key: String, bundle: Bundle, defaultValue: String?): String? =
    runCatching { bundle.getString(key) ?: defaultValue }.getOrDefault(defaultValue)

fun getInt(key: String, bundle: Bundle, defaultValue: Int): Int =
    runCatching { bundle.getInt(key, defaultValue) }.getOrDefault(defaultValue)

fun getLong(key: String, bundle: Bundle, defaultValue: Long): Long =
    runCatching { bundle.getLong(key, defaultValue) }.getOrDefault(defaultValue)

fun getBoolean(key: String, bundle: Bundle, defaultValue: Boolean): Boolean =
    runCatching { bundle.getBoolean(key, defaultValue) }.getOrDefault(defaultValue)

fun getStringArrayList(key: String, bundle: Bundle, defaultValue: ArrayList<String>?): ArrayList<String>? =
    runCatching { bundle.getStringArrayList(key) ?: defaultValue }.getOrDefault(defaultValue)
