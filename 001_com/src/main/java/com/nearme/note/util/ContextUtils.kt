package com.nearme.note.util

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData

/** The application context the app set up at start. */
fun getAppContext(): Context = MyAppUtil.context

/** The folder the app keeps cached files in. */
fun getCacheDir(): String = FileUtilKt.sCacheDir

/** The string with its arguments formatted in the locale of the given resources. */
fun getLocaleString(resources: Resources, resId: Int, vararg formatArgs: Any?): String =
    String.format(resources.configuration.locales[0], resources.getString(resId), *formatArgs)

/** The current value, or 0 before one is set. */
fun LiveData<Long>.getValueWithDefault(): Long = value ?: 0L
