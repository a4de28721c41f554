/*
 * Records hash codes in a synchronized list that only grows, and isLastHashCode reports whether a
 * given code was the one added most recently.
 */
package com.oplus.note.utils

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import java.util.Collections

object FocusViewHelper {

    private val hashCodeList by lazy { Collections.synchronizedList(ArrayList<Int>(10)) }

    @JvmStatic
    fun recordHashCode(hashCode: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FocusViewHelper", "isLastWebView hashCode=$hashCode")
        hashCodeList.add(hashCode)
    }

    @JvmStatic
    fun isLastHashCode(hashCode: Int): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FocusViewHelper", "isLastWebView hashCode=$hashCode")
        // On an empty list lastOrNull gives null, so the result is false; matches earlier in the
        // list don't count.
        return hashCodeList.lastOrNull() == hashCode
    }
}
