/*
 * Opens the app's private shared preferences file, named from its package name plus "_sync_info",
 * where the voice guide keeps its seen flag.
 */
package com.oplus.note.speech.wrapper.guide.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import kotlin.jvm.JvmStatic

object GuidePrefsUtils {
    @JvmStatic
    fun getSyncPreferences(context: Activity): SharedPreferences? {
        return context.getSharedPreferences(
            context.packageName + "_sync_info",
            Context.MODE_PRIVATE
        )
    }
}
