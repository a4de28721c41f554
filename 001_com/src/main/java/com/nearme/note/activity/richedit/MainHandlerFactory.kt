/*
 * Supplies a new Handler bound to the main looper on each call.
 */
package com.nearme.note.activity.richedit

import android.os.Handler
import android.os.Looper

internal class MainHandlerFactory : () -> Handler {
    override fun invoke() = Handler(Looper.getMainLooper())
}
