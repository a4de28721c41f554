/*
 * Wraps a no-argument lambda as a ContentObserver and invokes it on every onChange.
 */
package com.oplus.note.aigc.util

import android.database.ContentObserver
import android.os.Handler

class CallbackContentObserver(private val callback: () -> Unit, handler: Handler?) :
    ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        callback.invoke()
    }
}
