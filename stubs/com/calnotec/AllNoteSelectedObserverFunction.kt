// Stand-in for the account SDK's preference stores (outside SDK, not in the tree), under the name its init
// provider calls: a() gives the store for values that must be kept encrypted, c() the plain one. Each keeps
// its values in the app's private preferences under the file name (the encrypted one in a file of its own);
// the device's keystore-backed encryption is not rebuilt.
package com.calnotec

import android.content.Context
import android.content.SharedPreferences

object AllNoteSelectedObserverFunction {
    class Store(private val prefs: SharedPreferences) {
        fun b(key: String, value: String): Boolean = prefs.edit().putString(key, value).commit()

        fun a(key: String, defaultValue: String): String? = prefs.getString(key, defaultValue)

        fun a(key: String): Boolean = prefs.edit().remove(key).commit()

        fun a(context: Context): Boolean = prefs.edit().clear().commit()
    }

    @JvmStatic
    fun a(fileName: String?, context: Context): Store? =
        fileName?.let { Store(context.getSharedPreferences(it + "_encrypted", Context.MODE_PRIVATE)) }

    @JvmStatic
    fun c(fileName: String?, context: Context): Store? =
        fileName?.let { Store(context.getSharedPreferences(it, Context.MODE_PRIVATE)) }
}
