package com.oplus.note.utils

import android.content.Context

/**
 * Reads and writes values in the app's named shared preferences files. Without a context a read
 * answers its default and a write does nothing; putValue applies in the background, the *Commit
 * forms write before they return.
 */
class NoteSpHelper private constructor() {

    companion object {
        private val sInstance by lazy { NoteSpHelper() }

        @JvmStatic
        fun getInstance(): NoteSpHelper = sInstance
    }

    fun getInt(name: String, key: String, default: Int, context: Context?): Int =
        context?.getSharedPreferences(name, Context.MODE_PRIVATE)?.getInt(key, default) ?: default

    fun getBoolean(name: String, key: String, default: Boolean, context: Context?): Boolean =
        context?.getSharedPreferences(name, Context.MODE_PRIVATE)?.getBoolean(key, default) ?: default

    /** Stores an Int or a Boolean; a value of another type is not stored. */
    fun putValue(name: String, key: String, value: Any, context: Context?) {
        val editor = context?.getSharedPreferences(name, Context.MODE_PRIVATE)?.edit() ?: return
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> return
        }
        editor.apply()
    }

    fun putIntCommit(name: String, key: String, value: Int, context: Context?): Boolean =
        context?.getSharedPreferences(name, Context.MODE_PRIVATE)?.edit()?.putInt(key, value)?.commit() ?: false

    fun putBooleanCommit(name: String, key: String, value: Boolean, context: Context?): Boolean =
        context?.getSharedPreferences(name, Context.MODE_PRIVATE)?.edit()?.putBoolean(key, value)?.commit() ?: false
}
