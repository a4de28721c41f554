/*
 * Holds an application-wide Context that is set through init. Reading context before init throws,
 * because the property is lateinit, and only this object can assign it.
 */
package com.nearme.note.util

import android.annotation.SuppressLint
import android.content.Context
import kotlin.jvm.JvmStatic

@Suppress("RedundantVisibilityModifier")
@SuppressLint("StaticFieldLeak")
public object MyAppUtil {

    @JvmStatic
    public lateinit var context: Context
        private set

    @JvmStatic
    public fun init(context: Context) {
        this.context = context
    }

    /**
     * Call form of [context] that Kotlin callers write.
     */
    @JvmName("getContextCall")
    public fun getContext(): Context = context
}
